/*
 * Seven public int fields, such as is_public, with no behavior or validation.
 */
package com.milelia.murdermystery.module.room.protocal;

public class OpenCluePortocalModel {
    public int clueType;
    public int clueid;
    public int id;
    public int is_public;
    public int roleid;
    public int type;
    public int userid;
}
