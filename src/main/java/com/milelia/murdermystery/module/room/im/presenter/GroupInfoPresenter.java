package com.milelia.murdermystery.module.room.im.presenter;

import com.milelia.murdermystery.module.room.im.viewfeatures.GroupInfoView;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the details of IM groups for a GroupInfoView. The IM service here keeps no group
 * profiles, so the answer is an empty list.
 */
public class GroupInfoPresenter {

    private final GroupInfoView view;

    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
    }

    public void getGroupDetailInfo() {
        view.showGroupInfo(new ArrayList<TIMGroupDetailInfo>());
    }
}
