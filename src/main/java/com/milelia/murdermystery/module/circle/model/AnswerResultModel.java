/*
 * Holds the outcome of an answer round: right and wrong counts, time used and trophies in
 * ResultBean, plus each question's correct answer and analysis. Only ResultBean implements
 * Parcelable, so it alone can be passed through a Parcel; the outer DataBean and QuestionsBean
 * cannot.
 */
package com.milelia.murdermystery.module.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AnswerResultModel extends BaseModel {


    public DataBean data;

    public static class DataBean {

        public ResultBean result;
        public List<QuestionsBean> questions;

        public static class ResultBean implements Parcelable {
            public int answer_right;
            public int answer_wrong;
            public int used_time;
            public int trophy_num;

            /**
             * This is the only constructor declared. It reads the four ints in the order
             * writeToParcel writes them, so adding a field means adding it at the same place in
             * both methods.
             */
            protected ResultBean(Parcel in) {
                answer_right = in.readInt();
                answer_wrong = in.readInt();
                used_time = in.readInt();
                trophy_num = in.readInt();
            }

            public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
                @Override
                public ResultBean createFromParcel(Parcel in) {
                    return new ResultBean(in);
                }

                @Override
                public ResultBean[] newArray(int size) {
                    return new ResultBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(answer_right);
                dest.writeInt(answer_wrong);
                dest.writeInt(used_time);
                dest.writeInt(trophy_num);
            }
        }

        /**
         * Carries only the id, correct answer and analysis of a question, unlike the fuller
         * AnsQuestionBean.
         */
        public static class QuestionsBean {

            public int id;
            public String correct;
            public String analysis;

        }
    }
}
