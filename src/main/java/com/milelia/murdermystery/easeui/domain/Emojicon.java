/*
 * Holds one emoji or sticker entry: a numeric code, a drawable resource or file path for its icon,
 * a name, the text it stands for, and, for big expressions, a separate big icon path and URL. The
 * enum tells small emoji apart from big expressions. The two-argument constructor defaults the
 * type to NORMAL, while the no-argument one leaves it null until setType is called.
 * codePointToString turns a Unicode code point into the text that represents it.
 */
package com.milelia.murdermystery.easeui.domain;

public class Emojicon {

    public static enum EmojiconType {
        /**
         * 小的Emoji表情
         */
        NORMAL,
        /**
         * 大的表情
         */
        BIG_EXPRESSION
    }

    /**
     * id的编码
     */
    private int identityCode;
    /**
     * 默认显示的图标
     */
    private int iconRes;
    private String iconPath;
    /**
     * 图标的名称
     */
    private String name;
    /**
     * 表情的文本
     */
    private String emojiText;
    private EmojiconType type;
    /**
     * 大表情的图标名
     */
    private String bigIconPath;
    /**
     * 大图标
     */
    private String bigIconUrl;

    public Emojicon() {
    }

    public Emojicon(int identityCode, String name) {
        this.identityCode = identityCode;
        this.name = name;
        this.type = EmojiconType.NORMAL;
    }

    public Emojicon(int identityCode, String name, EmojiconType type) {
        this.identityCode = identityCode;
        this.name = name;
        this.type = type;
    }

    public int getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(int identityCode) {
        this.identityCode = identityCode;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public EmojiconType getType() {
        return type;
    }

    public void setType(EmojiconType type) {
        this.type = type;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * A code point in the Basic Multilingual Plane fits in one char, for example 0x263A gives a
     * one-char string. A supplementary one such as 0x1F600 has a char count of 2, so toChars
     * builds the surrogate pair and the result is two chars long.
     */
    public static String codePointToString(final int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

}
