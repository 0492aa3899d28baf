/*
 * Maps a paged list reply: the outer data holds the page's scripts, along with the last page
 * number and the total count.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * One page of a script list.
 */
public class ScriptRepositoryModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public List<ScriptModel> data;
        public int last_page;
        public int total;
    }
}
