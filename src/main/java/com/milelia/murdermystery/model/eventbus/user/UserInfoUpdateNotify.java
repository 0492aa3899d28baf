/*
 * Carries one user profile change: infoType says which field changed, and the two-argument
 * constructor puts the new value into the matching string field and leaves the others null. The
 * two attention flags are set only through their setters, because that constructor never touches
 * them. toString prints every field, including the ones left null.
 */
package com.milelia.murdermystery.model.eventbus.user;

public class UserInfoUpdateNotify {


    private String img_url;
    private String nickname;
    private String content;
    private boolean isAttention;
    private boolean isFansAttention;
    private String sex;
    private String birthday;
    private int infoType;//0 更换头像 1 修改昵称 2 修改个人签名 3 修改性别 4 修改生日


    /**
     * Leaves every field at its default: null strings, false flags and infoType 0, so infoType
     * reads as 0 even though no image url is set.
     */
    public UserInfoUpdateNotify() {
    }

    /**
     * Routes info to exactly one field chosen by infoType. A value outside 0 to 4 matches no case,
     * so every string field stays null. Example: ("Bob", 1) sets only nickname to "Bob" and
     * infoType to 1.
     */
    public UserInfoUpdateNotify(String info, int infoType) {

        switch (infoType) {
            case 0://更换头像
                this.img_url = info;
                break;
            case 1://修改昵称
                this.nickname = info;
                break;
            case 2://修改个人签名
                this.content = info;
                break;
            case 3://修改性别
                this.sex = info;
                break;
            case 4://修改生日
                this.birthday = info;
                break;
        }
        // Stored after the switch whether or not a case matched, so an unmatched type such as 7 is
        // still recorded and returned by getInfoType.
        this.infoType = infoType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public boolean isFansAttention() {
        return isFansAttention;
    }

    public void setFansAttention(boolean fansAttention) {
        isFansAttention = fansAttention;
    }

    @Override
    public String toString() {
        return "UserInfoUpdateNotify{" +
                "img_url='" + img_url + '\'' +
                ", nickname='" + nickname + '\'' +
                ", content='" + content + '\'' +
                ", isAttention=" + isAttention +
                ", isFansAttention=" + isFansAttention +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", infoType=" + infoType +
                '}';
    }
}
