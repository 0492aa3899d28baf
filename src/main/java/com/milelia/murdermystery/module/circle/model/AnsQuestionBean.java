/*
 * Describes one quiz question with its options, answer and explanation, and lets both the question
 * and each option travel through an Android Parcel. Each class writes its fields in writeToParcel
 * and reads them back in its Parcel constructor in exactly the same order. The outer class hands
 * its option list to the inner class's CREATOR.
 */
package com.milelia.murdermystery.module.circle.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AnsQuestionBean implements Parcelable {

    public int id;
    public String question;
    public String picture;
    public String correct;
    public String analysis;

    public List<OptionsBean> options;

    public static class OptionsBean implements Parcelable {

        public String key;
        public String value;
        /**
         * Defaults to false and is parcelled as a single byte, so a selection made before
         * parcelling survives the trip. Any nonzero byte reads back as true.
         */
        public boolean isSelect = false;

        public OptionsBean() {
        }

        protected OptionsBean(Parcel in) {
            key = in.readString();
            value = in.readString();
            isSelect = in.readByte() != 0;
        }

        public static final Creator<OptionsBean> CREATOR = new Creator<OptionsBean>() {
            @Override
            public OptionsBean createFromParcel(Parcel in) {
                return new OptionsBean(in);
            }

            @Override
            public OptionsBean[] newArray(int size) {
                return new OptionsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
            dest.writeByte((byte) (isSelect ? 1 : 0));
        }
    }


    public AnsQuestionBean() {
    }

    /**
     * Reads in the order writeToParcel writes: id, question, picture, correct, analysis, then
     * options. Swapping two of the string reads would silently put, say, picture's text into
     * question, so a new field must go in the same place in both methods.
     */
    public AnsQuestionBean(Parcel in) {
        id = in.readInt();
        question = in.readString();
        picture = in.readString();
        correct = in.readString();
        analysis = in.readString();
        // A list written as null comes back as null rather than empty, so callers must handle
        // both.
        options = in.createTypedArrayList(OptionsBean.CREATOR);
    }

    public static final Creator<AnsQuestionBean> CREATOR = new Creator<AnsQuestionBean>() {
        @Override
        public AnsQuestionBean createFromParcel(Parcel in) {
            return new AnsQuestionBean(in);
        }

        @Override
        public AnsQuestionBean[] newArray(int size) {
            return new AnsQuestionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(picture);
        dest.writeString(correct);
        dest.writeString(analysis);
        dest.writeTypedList(options);
    }
}
