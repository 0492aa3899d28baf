/*
 * Seven public int fields, ids and type codes among them, with no methods.
 */
package com.milelia.murdermystery.module.room.protocal;

public class LookClueProtocalModel {
    public int clueType;
    public int clueid;
    public int id;
    public int roleid;
    public int root_related_id;
    public int type;
    public int userid;
}
