/*
 * Response holding a series id and an activity id as strings. ThemeBgFragment reloads its dresses
 * whenever one is posted on the EventBus.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class GetActionToolModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String series_id;
        public String activity_id;
    }
}
