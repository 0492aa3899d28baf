/*
 * Plain holder for one clue's id, texts, image, name and open state, with clue_id kept as a
 * string.
 */
package com.milelia.murdermystery.module.room.model;

public class ClueManagerModel {

    public String clue_id;

    public String title;

    public String content;

    public String image;

    public String name;

    //1开启 0未开启
    public int open;

    public String open_name;


}
