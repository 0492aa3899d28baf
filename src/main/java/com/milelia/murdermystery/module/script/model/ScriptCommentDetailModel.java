/*
 * Response for one comment and its replies: comment holds a ScriptCommentBean, and reply holds
 * last_page plus a list of ReplyCommentBean.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ScriptCommentDetailModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public ScriptCommentBean comment;
        public ReplyBean reply;


        public static class ReplyBean {
            public int last_page;
            public List<ReplyCommentBean> data;
        }

    }
}
