/*
 * Pairs a VideoBean with an integer position.
 */
package com.milelia.murdermystery.vodplay;

public class VideoSlot {
    public VideoBean videoBean;
    public int position;
}
