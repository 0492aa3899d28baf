package com.milelia.murdermystery.module.room.model;

public class ClueBaseModel {

    /**
     * id : 1
     * script_id : 1
     * name : XXXXX
     * content : 线索内容1
     * image :
     * related_id : 0
     * relate_name : 线索名称
     * level : 4
     * open_role_id : 1
     * role_id : 1
     * type : 1
     */

    public String id;
    public String script_id;
    public String name;
    public String content;
    public String content_self;

    public String image;
    public String related_id;
    public String root_related_id;
    public String relate_name;
    public int level;
    public String open_role_id;
    public String role_id;
    public int type;
    /**
     * Nests another clue of the same type, so clues can chain.
     */
    public ClueBaseModel deep_clue;

    /**
     * isMyselfLook and look default to 0 and are absent from the sample.
     */
    public int isMyselfLook = 0;

    public int look = 0;
}
