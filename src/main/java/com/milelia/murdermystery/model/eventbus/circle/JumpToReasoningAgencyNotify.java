package com.milelia.murdermystery.model.eventbus.circle;

/**
 * 跳转到推理社
 */
public class JumpToReasoningAgencyNotify {
}
