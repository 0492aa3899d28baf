/*
 * Describes a user profile returned in data: identity, balances, game counts, social flags, login
 * meta, author info, tags and daily-task progress. MetaBean, AuthorInfoBean and TagsBean are
 * declared on UserModel itself rather than inside DataBean, so they are referenced as
 * UserModel.MetaBean and so on. TagsBean is Parcelable, so tags can be written to an Android
 * Parcel and rebuilt from it.
 */
package com.milelia.murdermystery.module.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class UserModel extends BaseModel {

    public DataBean data;


    public static class DataBean {

        public String id;
        public String nickname;
        public String phone;
        public int sex;
        public String introduction;
        public int age;
        public String birthday;
        public String weixin_openid;
        public int coin_left;
        public int diamond_android;
        public int score;
        /**
         * Counts such as success_num, escape_num, achievement_count and script_num are Strings
         * while score and like_num are ints, so arithmetic on the String ones needs parsing.
         */
        public String success_num;
        public String escape_num;
        public String signName;
        public String achievement_count;
        /**
         * Holds the access-token block; its expires_in is a long, unlike the int in
         * UserTokenModel.
         */
        public MetaBean meta;
        public boolean is_focus;
        public boolean is_blacklist;
        public int unreadNum;
        public String script_num;
        public boolean is_sign;
        public AuthorInfoBean author_info;
        public int like_num;
        public String avatar;
        public String background;
        public String avatar_frame;
        public StatusInfoBean statusInfo;
        public ArrayList<TagsBean> tags;
        public int friend_status; //是否是好友，0不是好友，1是好友
        public int have_script_num;
        public DailyTaskInfoBean daily_task_info;


        public static class StatusInfoBean {
            public int is_guide;
            public int has_test_authority;
            public int is_modify_nickname;
            public int show_game_record;
            public int can_add_friend;  // 是否可以添加好友
            public int is_author;
            public int auto_publish_dynamic; // 是否默认发动态
        }

        public static class DailyTaskInfoBean {
            public int task_count;
            public int finish_count;
            public boolean has_daily_task;
        }


    }

    public static class MetaBean {
        /**
         * token_type : bearer
         */

        public String access_token;
        public long expires_in;
        public String token_type;
    }

    public static class AuthorInfoBean {
        /**
         * script_num : 888
         * focus_num : 0
         * hot_num : 2
         * all_script_num : 2
         */
        public String script_num;
        public String focus_num;
        public String hot_num;
        public String all_script_num;
    }


    public  static class TagsBean implements Parcelable {
        public String id;
        public String tag_name;
        /**
         * Reads id and then tag_name, the same order in which writeToParcel writes them; changing
         * one order without the other swaps the two values.
         */
        protected TagsBean(Parcel in) {
            id = in.readString();
            tag_name = in.readString();
        }
        public TagsBean() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(tag_name);
        }


        @Override
        public int describeContents() {
            // Zero signals that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        /**
         * Android uses this static CREATOR to rebuild TagsBean objects and arrays from a Parcel,
         * and a Parcelable class must provide it.
         */
        public static final Creator<TagsBean> CREATOR = new Creator<TagsBean>() {
            @Override
            public TagsBean createFromParcel(Parcel in) {
                return new TagsBean(in);
            }

            @Override
            public TagsBean[] newArray(int size) {
                return new TagsBean[size];
            }
        };
    }



}
