/*
 * Wraps a single boolean flag, is_end, which reads false when it was never set.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class DynamicThemeIsEndModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public boolean is_end;
    }
}
