/*
 * Describes one script together with its game records. The script field carries the script's
 * details with its subject and author, and game_record lists per-player results, each linking a
 * role and a user. Nested classes are plain public-field holders whose names mirror the response
 * keys, and they hold no logic.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.friend.model.RankUserModel;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ScriptRecordModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public ScriptBean script;
        public List<GameRecordBean> game_record;

        public static class ScriptBean {

            public int id;
            public String name;
            public int subject_id;
            public String background;
            public String truth;
            public int init_ap_1;
            public int init_ap_2;
            public String cover;
            public int expected_time;
            /**
             * rate is a String rather than a number, so any numeric comparison needs parsing
             * first.
             */
            public String rate;
            public int is_new;
            public int age;
            public String age_name;
            public int difficulty;
            public int role_num;
            public String npc_chat_1;
            public String npc_chat_2;
            public String created_at;
            public String updated_at;
            public int is_show;
            /**
             * Flags such as is_new, is_show and is_recomment are ints, not booleans, so checks
             * compare against numbers.
             */
            public int is_recomment;
            public SubjectBean subject;
            public AuthorInfoBean author_info;

            public static class SubjectBean {
                /**
                 * id : 1
                 * name : 恐怖反转
                 */

                public int id;
                public String name;
            }

            public static class AuthorInfoBean {

                /**
                 * A String user id, whereas GameRecordBean.UserBean.id is an int, so comparing the
                 * two needs a conversion.
                 */
                public String user_id;
                public String avatar;
                public String sex;
                public String nickname;
            }
        }

        public static class GameRecordBean {

            public int id;
            /**
             * user_id is a String here while the nested user's id is an int.
             */
            public String user_id;
            /**
             * Both this and ScriptBean.id are ints, so a record can be matched to its script
             * directly.
             */
            public int script_id;
            public int role_id;
            public int room_id;
            public int status;
            public int score;
            public String created_at;
            public String updated_at;
            /**
             * script_score sits apart from score; they are separate ints, and this class derives
             * neither from the other.
             */
            public int script_score;
            public int is_success;
            public int is_murderer;  // 0 - 不是凶手， 1 - 是凶手
            public RoleBean role;
            public UserBean user;
            /**
             * script_evaluation is free text held as a String.
             */
            public String script_evaluation;

            public static class RoleBean {

                public int id;
                public int script_id;
                public String name;
                public String avatar;
                public String intro;
                public String mission;
                public String info;
                public String info_url;
                public String relation;
                /**
                 * The role's own murderer flag, kept separately from the record-level is_murderer
                 * above.
                 */
                public int is_murderer;
                public int is_npc;
                public String created_at;
                public String updated_at;
            }

            public static class UserBean {

                public int id;
                public String nickname;
                public String avatar;
                public String phone;
                public String province;
                public String city;
                public int sex;
                public String phone_model;
                public String introduction;
                public String birthday;
                public int script_num;
                public int like_count;
                public int score;
                public int escape_num;
                public int lv;
                public int success_num;
                public int is_simulation;
                public int like_num;
                public String created_at;
                public String updated_at;
                public String client_id;
                public String device_id;
                public String app_version;
                public String app_system;
                /**
                 * Typed with RankUserModel's status holder from the friend package, not with the
                 * StatusInfoBean declared just below.
                 */
                public RankUserModel.StatusInfoBean statusInfo;
                /**
                 * A boolean, unlike most of the int flags in this class.
                 */
                public boolean is_mvp;

                public static class StatusInfoBean {
                    /**
                     * is_author : 0
                     */

                    public int is_author;
                }
            }
        }
    }
}
