/*
 * Holds a topicId string and an int isLike, which the constructor sets and the setters can change.
 */
package com.milelia.murdermystery.model.eventbus.circle;

public class TopicDetailLikeNotify {
    private String topicId;
    private int isLike;

    public TopicDetailLikeNotify(String topicId, int isLike) {
        this.topicId = topicId;
        this.isLike = isLike;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    @Override
    public String toString() {
        // Leaves topicId unquoted, so new TopicDetailLikeNotify("3", 1) prints
        // TopicDetailLikeNotify{topicId=3, isLike=1}.
        return "TopicDetailLikeNotify{" +
                "topicId=" + topicId +
                ", isLike=" + isLike +
                '}';
    }
}
