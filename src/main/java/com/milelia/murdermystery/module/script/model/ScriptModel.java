/*
 * Plain data for one script, read by Gson with a custom adapter for is_evaluate. script_haved
 * starts true and is_evaluate starts at 1, and these values stay when the JSON omits those keys.
 */
package com.milelia.murdermystery.module.script.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;

public class ScriptModel {

    public int id;
    public int room_id;
    public int difficulty;
    public String hot_score;
    public String rate;
    public int is_new;
    public String name;
    public int expected_time;
    public int get_condition;
    public String background;
    public String role_num;
    public String published_at;
    public String created_at;
    public SubjectBean subject;
    public boolean script_haved = true;
    public String cover;
    public String get_condition_value;
    @JsonAdapter(GsonUtils.IntegerAdapter.class)
    public int is_evaluate = 1;

    public static class SubjectBean {

        public int id;
        public String name;
    }
}
