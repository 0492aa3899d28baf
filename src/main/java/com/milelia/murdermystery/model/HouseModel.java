/*
 * Stores every field as a String, including all_people and now_people, so numbers need parsing
 * before any arithmetic.
 */
package com.milelia.murdermystery.model;

public class HouseModel extends BaseModel {

    public String all_people;
    public String house_content;
    public String house_name;
    public String house_scroe;
    public String house_url;
    public String now_people;

}
