package com.milelia.murdermystery.module.room.model;

/**
 * 审查任务刷新
 */
public class SingleTaskRefreshData {

}
