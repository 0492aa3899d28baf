package com.milelia.murdermystery.utils;

/**
 * Implemented by the host of the comment input dialog: it keeps the unsent comment text.
 */
public interface CommentCallback {
    String getCommentText();

    void setCommentText(String text);
}
