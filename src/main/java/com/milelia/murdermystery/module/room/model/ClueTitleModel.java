/*
 * Pairs two role entries, each with a role name, a role id as a string and an int type.
 */
package com.milelia.murdermystery.module.room.model;

/**
 * 线索标题 dialog  转发
 */

public class ClueTitleModel {

    public ClueBaseBean firstBean;
    public ClueBaseBean secondBean;

    public static class ClueBaseBean {
        public String role_name;
        public String role_id;
        public int type;

    }
}
