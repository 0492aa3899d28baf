/*
 * Holds one vote option: its display name, its position and a selection flag that starts false.
 */
package com.milelia.murdermystery.module.room.model;

public class SingleVoteChildModel {

    public String  name;
    public boolean sel = false;
    public int index;

}
