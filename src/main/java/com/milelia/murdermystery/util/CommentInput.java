package com.milelia.murdermystery.util;

/**
 * A screen with a comment input: the text typed so far, kept while the input dialog comes and goes.
 */
public interface CommentInput {
    String getCommentText();

    void setCommentText(String commentText);
}
