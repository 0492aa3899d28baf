package com.milelia.murdermystery.model.eventbus.circle;

/**
 * Asks the find page to switch to the tab at position.
 */
public class JumpFindPagePostionNotify {
    private final int position;

    public JumpFindPagePostionNotify(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
