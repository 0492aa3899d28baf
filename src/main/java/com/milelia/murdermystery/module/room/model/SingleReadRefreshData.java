package com.milelia.murdermystery.module.room.model;

/**
 * 确认阅读线索刷新
 */
public class SingleReadRefreshData {

}
