/*
 * Push payload telling the user that someone invited them to a game. It carries the room to join
 * with its password, a summary of the script, and the inviting user's profile.
 */
package com.milelia.murdermystery.module.room.model;

/**
 * 通知有人邀请加入对局
 */
public class PushInviteJoinRoomModel {

    /**
     * data : {"room":{"room_no":1234,"password":""},"script":{"name":"脚本名称","role_num":1,"cover":"http://img.jpg","expected_time":60,"difficulty":5,"is_new":1,"rate":"8.28, 1209"},"user":{"id":4,"avatar":"http://img.jpg","avatar_frame":"boolean","nickname":"昵称"}}
     */

    public DataBean data;

    /**
     * Only the nested room, script and user objects are mapped, and each stays null if its key is
     * missing.
     */
    public static class DataBean {
        /**
         * room : {"room_no":1234,"password":""}
         * script : {"name":"脚本名称","role_num":1,"cover":"http://img.jpg","expected_time":60,"difficulty":5,"is_new":1,"rate":"8.28, 1209"}
         * user : {"id":4,"avatar":"http://img.jpg","avatar_frame":"boolean","nickname":"昵称"}
         */

        public RoomBean room;
        public ScriptBean script;
        public UserBean user;

        /**
         * room_no is an int, so the room is identified by its number here, not by a room id.
         */
        public static class RoomBean {
            /**
             * room_no : 1234
             * password :
             */

            public int room_no;
            public String password;
        }

        /**
         * rate is one string that can carry more than one value, as in the sample, and it is not
         * parsed here. expected_time, difficulty, role_num and is_new are ints.
         */
        public static class ScriptBean {
            /**
             * name : 脚本名称
             * role_num : 1
             * cover : http://img.jpg
             * expected_time : 60
             * difficulty : 5
             * is_new : 1
             * rate : 8.28, 1209
             */

            public String name;
            public int role_num;
            public String cover;
            public int expected_time;
            public int difficulty;
            public int is_new;
            public String rate;
        }

        /**
         * id is an int, while avatar, avatar_frame and nickname are kept as strings.
         */
        public static class UserBean {
            /**
             * id : 4
             * avatar : http://img.jpg
             * avatar_frame : boolean
             * nickname : 昵称
             */

            public int id;
            public String avatar;
            public String avatar_frame;
            public String nickname;
        }
    }
}
