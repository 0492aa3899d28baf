/*
 * Stands alone rather than extending BaseModel and holds rank, score and profile fields;
 * SearchFriendModel also uses its nested StatusInfoBean type.
 */
package com.milelia.murdermystery.friend.model;

public class RankUserModel {
    public int rank;
    public int id;
    public String nickname;
    public String avatar;
    public int lv;
    public int score;
    public int cycle_score;
    public String birthday;
    public int age;
    public int sex;
    public String avatar_frame;
    public StatusInfoBean statusInfo;

    public static class StatusInfoBean {
        public int is_author;
    }
}
