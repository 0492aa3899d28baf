package com.milelia.murdermystery.module.room.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClueNewModel implements Comparable<ClueNewModel> {

    /**
     * id : 14
     * script_id : 23
     * role_id : 0
     * name : 人物信息
     * content : 姓名：Put
     * content_self :
     * image :
     * related_id : 0
     * level : 1
     * type : 1
     * related_name :
     * public : 1
     * task_props : 1
     * password :
     * clue_owner : 0
     * stage_id : 1
     * content_two_role : [{"id":28,"text":"开始时"},{"id":27,"text":"23:00"}]
     * is_my : 0
     * is_public : 0
     * is_look : 0
     */



    public int id;
    public int script_id;
    public int role_id;
    public String name;
    public String content;
    public String content_self;
    public String image;
    public int related_id;
    public int level;
    public int type;
    public String related_name;

    /**
     * "public" is a Java keyword, so that JSON key is mapped onto publicX.
     */
    @SerializedName("public")
    public int publicX;
    public String props_target;
    public int task_props; //是否随身携带   1  0 不携

    public String password;
    public String password_notice;//密码提示
    public String clue_owner;//零时线索 1  有主人
    public int stage_id;
    public int is_my = 0;
    public int is_public = 0;
    public int is_look = 0;
    public int is_explore = 0;

    /**
     * isSelected and tranSendingType default to false and 0 and are absent from the sample.
     */
    public boolean isSelected = false; //显示选框

    public int tranSendingType = 0;


    public ClueNewModel deep_clue;

    /**
     * Each entry has an id and a text; the sample holds ids 28 and 27.
     */
    public List<ContentTwoRoleBean> content_two_role;

    public static class ContentTwoRoleBean {
        /**
         * id : 28
         * text : 开始时
         */

        public int id;
        public String text;

    }


    /**
     * Clues with larger task_props sort first. Comparing 1 with 0 returns -1; comparing 0 with 1
     * returns 1; equal values return 0.
     */
    @Override
    public int compareTo(ClueNewModel cluePropsModel) {
        if (this.task_props > cluePropsModel.task_props) {
            return -1;
        } else if (this.task_props < cluePropsModel.task_props) {
            return 1;
        } else {
            return 0;
        }
    }
}
