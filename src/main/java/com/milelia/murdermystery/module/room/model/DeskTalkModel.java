/*
 * Groups role entries under one desk id; data starts as an empty list rather than null.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.ArrayList;
import java.util.List;

public class DeskTalkModel {
    public String desk_id;//桌子Id
    public List<RoleGroupModel> data = new ArrayList<>();
}
