/*
 * Holds the answer sheet result: a success flag, the truth link, the scored task details and the
 * total score.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.List;

public class SingleTruthModel {

    public boolean is_success;
    public String truth_url;
    public List<TaskModel> result_detail;
    public int total_score;

}
