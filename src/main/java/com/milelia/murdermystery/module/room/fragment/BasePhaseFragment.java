/*
 * Gives phase fragments shared group counters and an own-group flag, with no behavior of their
 * own.
 */
package com.milelia.murdermystery.module.room.fragment;

import com.milelia.murdermystery.base.activity.BaseFragment;

public abstract class BasePhaseFragment extends BaseFragment{
    public int member_count = 0;//组成员总数
    public int already_count = 0;//成员中投票或操作总数
    public boolean isSelf = false;//是否本人的组
}
