package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/** One page of scripts (the repository, the user's own, played, or an author's): data.data, paged by last_page. */
public class ScriptRepositoryModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public List<ScriptModel> data;
        public int last_page;
        public int total;

        /** A script of the page; the same fields as {@link ScriptModel}. */
        public static class DataBean extends ScriptModel {
        }
    }
}
