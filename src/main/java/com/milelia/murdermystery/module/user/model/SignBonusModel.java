/*
 * Wraps a list of check-in awards, the same element type that WeekSignModel uses.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class SignBonusModel extends BaseModel {

    public List<CheckInAwardModel> data;
}
