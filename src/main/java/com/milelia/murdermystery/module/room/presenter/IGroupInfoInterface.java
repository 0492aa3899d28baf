/*
 * Callback contract that delivers either a list of group members or an error code with a message.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.module.room.model.GroupMemberModel;

import java.util.List;

public interface IGroupInfoInterface {

    void onGroupInfoSuccess(List<GroupMemberModel> groupMemberModelList);

    void onGroupInfoError(int code, String msg);
}
