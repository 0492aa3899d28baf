package com.milelia.murdermystery.utils;

/**
 * Implemented by the host of the script comment input dialog: it sends the typed reply.
 */
public interface CommentSubmitCallback {
    void submitReply(int commentId, int userId, String text);
}
