package com.milelia.murdermystery.model.eventbus.room;

/**
 * After a game: offer to send a gift to the script's author.
 */
public class ShowSendGiftToAuthorTipDialogNotify {
    public String authorId;
    public String authorName;
    public String authorAvatar;
    public int gender;

    public ShowSendGiftToAuthorTipDialogNotify(String authorId, String authorName, String authorAvatar, int gender) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.authorAvatar = authorAvatar;
        this.gender = gender;
    }
}
