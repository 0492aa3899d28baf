/*
 * Holds a single action-point counter that defaults to zero.
 */
package com.milelia.murdermystery.module.room.model;

/**
 * 探索点计数
 */
public class ActionPointModel {

    public int action_point = 0;

}
