/*
 * Holds one script's detail: metadata, author, subject, unlock condition, the two init_ap values,
 * and the roles that can be played. Most flags stay as ints exactly as sent. script_haved is a
 * boolean, and is_played is read through GsonUtils.IntegerAdapter.
 */
package com.milelia.murdermystery.module.room.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ScriptDetailModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public int id;
        public String name;
        public String cover;
        public String background;
        public String truth; //真相的url

        public int difficulty;
        /**
         * rate is a String, not a number, so any numeric use must parse it first.
         */
        public String rate;
        public int role_num;
        public int get_condition; //解锁条件
        /**
         * A String paired with the int get_condition above; the two are read together as the
         * unlock rule.
         */
        public String get_condition_value;
        public String guide; //游戏指南

        public boolean script_haved; //是否拥有此剧本
        public int is_recomment;
        public int hot_score;
        public int is_new;
        public String age_name;
        public int is_test;

        public AuthorInfoBean author_info;
        public static class AuthorInfoBean {
            public String avatar;
            public String user_id;
            public String nickname;
            public int sex;
        }

        //无凶手模式配置，当该配置不为null时表示仅支持无凶手模式
        public NoMurderConfig no_murderer_config;

        public int play_way; //是否可以拼团： 0不可以组团。1可以组团
        public String subject_id; //脚本对应的题材id
        public SubjectBean subject;
        public static class SubjectBean {
            public String name;
        }

        public static class SeriesBean {
            public String id;
            public String name;
            public String cover_url;
        }

        public int user_have_call_num;

        /**
         * These keys use numbered names, unlike init_ap_one and init_ap_two in the room member
         * models, so the JSON shapes differ.
         */
        public int init_ap_1;
        public int init_ap_2;
        public int expected_time;


        public String author; //作者
        /**
         * comment_num comes as a String, so counting or comparing needs parsing.
         */
        public String comment_num; //评论总数

        public int is_riddle; //是否开启谜语抢答

        /**
         * Read through a custom adapter rather than Gson's default int handling, matching is_ready
         * in RoomMemberDetailModel.
         */
        @JsonAdapter(GsonUtils.IntegerAdapter.class)
        public int is_played;

        public List<RolesBean> roles;
        public static class RolesBean {
            public int id;
            public int script_id;
            public String name;
            public String avatar;
            public int is_murderer;
            public int is_npc;
            public String info; //该字段可为空
            public String info_url;
            public String mission;
            public String intro;
            public String relation;
            public int likeNum;
            public int get_like_num;
            /**
             * Defaults to 1 through the field initializer, which Gson runs via the implicit no-arg
             * constructor. A role whose JSON lacks can_vote therefore counts as voteable, while an
             * explicit 0 turns voting off.
             */
            public int can_vote = 1;

        }
    }



}
