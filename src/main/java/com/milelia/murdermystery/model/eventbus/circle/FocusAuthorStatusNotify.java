/*
 * Holds an int isFocus and an authorId string, which the constructor sets and the setters can
 * change.
 */
package com.milelia.murdermystery.model.eventbus.circle;

public class FocusAuthorStatusNotify {
    private int isFocus;
    private String authorId;

    public FocusAuthorStatusNotify(int isFocus, String authorId) {
        this.isFocus = isFocus;
        this.authorId = authorId;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public String toString() {
        // Quotes authorId, so new FocusAuthorStatusNotify(1, "5") prints
        // FocusAuthorStatusNotify{isFocus=1, authorId='5'}, and a null id prints as 'null'.
        return "FocusAuthorStatusNotify{" +
                "isFocus=" + isFocus +
                ", authorId='" + authorId + '\'' +
                '}';
    }
}
