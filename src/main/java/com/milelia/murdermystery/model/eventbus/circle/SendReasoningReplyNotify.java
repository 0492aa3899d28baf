/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.milelia.murdermystery.model.eventbus.circle;

public class SendReasoningReplyNotify {
}
