/*
 * Keeps one shared list of blocked-user records behind a lazily created singleton. Callers replace
 * the list with setBlackList, append with addBlackData and test a user id against each record's
 * black_user_id. The list is stored and handed out by reference, so every holder of it sees later
 * additions and clearing.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.friend.model.BlackListModel;

import java.util.ArrayList;
import java.util.List;

public class BlackListPresenter {
    private static BlackListPresenter instance;
    private List<BlackListModel.DataBean> mBlackList = new ArrayList<>();

    /**
     * Creation and lookup both happen inside the class lock, so concurrent first calls still get
     * one instance.
     */
    public static BlackListPresenter getInstance() {
        synchronized (BlackListPresenter.class) {
            if (instance == null) {
                instance = new BlackListPresenter();
            }

            return instance;
        }
    }

    public void setBlackList(List<BlackListModel.DataBean> blackList) {
        mBlackList = blackList;
    }

    public List<BlackListModel.DataBean> getBlackList() {
        return mBlackList;
    }

    /**
     * Linear scan that returns on the first match; an empty list gives false.
     */
    public boolean isInBlackList(String user_id) {
        if (mBlackList.size() > 0){
            for (int i = 0; i < mBlackList.size(); i++) {
                if (mBlackList.get(i).black_user_id.equals(user_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addBlackData(BlackListModel.DataBean dataBean){
        mBlackList.add(dataBean);
    }

    /**
     * Drops the singleton before emptying the list it held, so the next getInstance builds a fresh
     * instance with a new empty list.
     */
    public void clear() {
        instance = null;
        mBlackList.clear();
    }

}
