/*
 * Pairs each question with the answer the user gave, as a list; neither DataBean nor the list type
 * is Parcelable.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AnswerPhaseModel extends BaseModel {


    public List<DataBean> data;

    public static class DataBean {

        public AnsQuestionBean question;
        public String myAnswer;

    }
}
