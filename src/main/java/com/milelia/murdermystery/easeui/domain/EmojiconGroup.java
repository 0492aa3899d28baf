/*
 * Groups emojicons for one set: the list to show, the number of grid columns, a name and the type
 * shared by the group. The two-argument constructor sets the type to NORMAL, the three-argument
 * one takes it as given, and the no-argument one leaves every field at its default.
 */
package com.milelia.murdermystery.easeui.domain;

import java.util.List;

public class EmojiconGroup {

    /**
     * EmojiconGroup中列的数量
     */
    private int columns;

    /**
     * 本组中的所有表情
     */
    private List<Emojicon> emojicons;

    /**
     * 该组表情的名称
     */
    private String name;

    private Emojicon.EmojiconType type;

    public EmojiconGroup() {
    }

    public EmojiconGroup(int columns, List<Emojicon> emojicons) {
        this.columns = columns;
        // The list reference is stored as passed, not copied, so later changes by the caller show
        // through getEmojicons.
        this.emojicons = emojicons;
        this.type = Emojicon.EmojiconType.NORMAL;
    }

    public EmojiconGroup(int columns, List<Emojicon> emojicons, Emojicon.EmojiconType type) {
        this.columns = columns;
        this.emojicons = emojicons;
        this.type = type;
    }

    public List<Emojicon> getEmojicons() {
        return emojicons;
    }

    public void setEmojicons(List<Emojicon> emojicons) {
        this.emojicons = emojicons;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Emojicon.EmojiconType getType() {
        return type;
    }

    public void setType(Emojicon.EmojiconType type) {
        this.type = type;
    }
}
