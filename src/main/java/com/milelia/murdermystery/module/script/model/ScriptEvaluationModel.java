/*
 * One page of script comments; the list treats a null data.data as an empty page.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ScriptEvaluationModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public int last_page;
        public int total;
        public List<ScriptCommentBean> data;

    }
}
