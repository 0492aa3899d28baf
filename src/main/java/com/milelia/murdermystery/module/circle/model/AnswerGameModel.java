/*
 * Holds one answer game's remaining time and its questions, which are AnsQuestionBean items and so
 * can be parcelled one by one.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class AnswerGameModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public int left_time;
        public ArrayList<AnsQuestionBean> questions;
    }
}
