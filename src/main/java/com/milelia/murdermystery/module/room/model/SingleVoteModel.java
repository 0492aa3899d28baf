/*
 * Holds one vote question: its id, text and option strings, the chosen index, and optionList,
 * which keeps per-option SingleVoteChildModel entries for local use.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.List;

public class SingleVoteModel {

    public int question_id;
    public String question;
    public List<String> options;
    public int selectIndex;


    //自用
    public List<SingleVoteChildModel> optionList;

}
