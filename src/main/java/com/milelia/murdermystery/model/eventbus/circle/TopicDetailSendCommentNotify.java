package com.milelia.murdermystery.model.eventbus.circle;

/**
 * A comment typed in the comment dialog, to be sent by the topic page (commentId is the comment
 * it answers, or empty).
 */
public class TopicDetailSendCommentNotify {
    private final String commentText;
    private final String commentId;

    public TopicDetailSendCommentNotify(String commentText, String commentId) {
        this.commentText = commentText;
        this.commentId = commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getCommentId() {
        return commentId;
    }
}
