package com.milelia.murdermystery.model.eventbus.user;

/** Posted after the user adds a personality label of their own. */
public class AddAuthorLableNotify {
    private final String lableId;
    private final String lableName;

    public AddAuthorLableNotify(String lableId, String lableName) {
        this.lableId = lableId;
        this.lableName = lableName;
    }

    public String getLableId() {
        return lableId;
    }

    public String getLableName() {
        return lableName;
    }
}
