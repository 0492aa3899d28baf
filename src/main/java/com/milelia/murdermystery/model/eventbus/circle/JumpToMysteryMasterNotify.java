package com.milelia.murdermystery.model.eventbus.circle;

/**
 * 跳转到谜案大师组件
 */
public class JumpToMysteryMasterNotify {
}
