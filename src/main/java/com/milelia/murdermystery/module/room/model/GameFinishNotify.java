package com.milelia.murdermystery.module.room.model;

//游戏结束
public class GameFinishNotify {

}
