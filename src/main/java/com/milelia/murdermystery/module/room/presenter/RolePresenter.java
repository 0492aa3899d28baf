/*
 * Keeps one process-wide list of role seats for a room, where each RoleInfoModel pairs a fixed
 * roleId with an optional occupant (userId, name, headurl, phaseReady). Seats are appended with
 * addRoleInfo, then filled, moved or emptied as role-select, cancel and member-info events arrive,
 * and found by index, roleId or userId. Every method except getRoleInfoModels and the two
 * self-info helpers locks on the class object. Since Java monitors are reentrant, methods that
 * call other locked lookups while holding the lock do not deadlock. A user is kept in at most one
 * seat only by the select path clearing their old seat before filling the new one.
 */
package com.milelia.murdermystery.module.room.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.CancelRoleSelectNotify;
import com.milelia.murdermystery.RoleSelectNotify;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.RoleInfoModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RolePresenter {
    /**
     * Created lazily by getInstance and kept for the life of the process; only clearRoleData
     * empties its seats.
     */
    private static RolePresenter instance;

    public static RolePresenter getInstance() {
        synchronized (RolePresenter.class) {
            if (null == instance) {
                instance = new RolePresenter();
            }

            return instance;
        }
    }

    private RolePresenter() {

    }

    /**
     * Seat order is the order of addRoleInfo calls, and the indices returned below refer to this
     * order.
     */
    private List<RoleInfoModel> roleInfoModels = new ArrayList<>();


    /**
     * Returns the live list without taking the lock, so a caller that iterates it races with the
     * locked writers.
     */
    public List<RoleInfoModel> getRoleInfoModels() {
        return roleInfoModels;
    }

    public void addRoleInfo(RoleInfoModel roleInfoModel) {
        synchronized (RolePresenter.class) {
            roleInfoModels.add(roleInfoModel);
        }
    }

    public int getRoleSize() {
        synchronized (RolePresenter.class) {
            return roleInfoModels.size();
        }
    }

    /**
     * An out-of-range index, including the -1 that the index lookups return on a miss, gives null
     * instead of throwing.
     */
    public RoleInfoModel getRoleInfoModelByIndex(int index) {
        synchronized (RolePresenter.class) {
            if (roleInfoModels.size() > index && index >= 0) {
                return roleInfoModels.get(index);
            }

            return null;
        }
    }

    /**
     * Clears the occupant and their ready flag but keeps roleId, so the seat can be taken again;
     * an unknown user changes nothing.
     */
    public void releaseSeat(String userId) {
        synchronized (RolePresenter.class) {
            RoleInfoModel userModel = getRolesInfo(userId);
            if (null != userModel && userModel.userId != null) {
                userModel.userId = null;
                userModel.headurl = null;
                userModel.phaseReady = 0;
                userModel.name = null;
            }
        }
    }

    public void clearAllSeatHolders() {
        synchronized (RolePresenter.class) {
            for (int i = 0; i < roleInfoModels.size(); i++) {
                RoleInfoModel roleInfoModel = roleInfoModels.get(i);
                roleInfoModel.name = null;
                roleInfoModel.headurl = null;
                roleInfoModel.phaseReady = 0;
                roleInfoModel.userId = null;
            }
        }
    }

    /**
     * A roleId of 0 never matches, so asking for 0 gives -1 even when a seat has roleId 0.
     */
    public int getIndexByRoleId(int roleId) {
        synchronized (RolePresenter.class) {
            for (int index = 0; index < roleInfoModels.size(); ++index) {
                RoleInfoModel roleInfoModel = roleInfoModels.get(index);
                if (roleInfoModel.roleId != 0 && roleInfoModel.roleId == roleId) {
                    return index;
                }
            }

            return -1;
        }
    }

    public RoleInfoModel getRoleInfoByRoleId(int roleId) {
        synchronized (RolePresenter.class) {
            for (int index = 0; index < roleInfoModels.size(); ++index) {
                RoleInfoModel roleInfoModel = roleInfoModels.get(index);
                if (roleInfoModel.roleId != 0 && roleInfoModel.roleId == roleId) {
                    return roleInfoModel;
                }
            }

            return null;
        }
    }

    /**
     * Returns the first seat held by this user; a null user never matches because equals(null) is
     * false.
     */
    public RoleInfoModel getRolesInfo(String user) {
        synchronized (RolePresenter.class) {
            for (int i = 0; i < roleInfoModels.size(); ++i) {
                RoleInfoModel roleInfoModel = roleInfoModels.get(i);
                if (roleInfoModel.userId != null && roleInfoModel.userId.equals(user)) {
                    return roleInfoModel;
                }
            }

            return null;
        }
    }

    public int getRoleIndexInfo(String user) {
        synchronized (RolePresenter.class) {
            for (int i = 0; i < roleInfoModels.size(); ++i) {
                RoleInfoModel roleInfoModel = roleInfoModels.get(i);
                if (roleInfoModel.userId != null && roleInfoModel.userId.equals(user)) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Sets phaseReady to 1 on the user's seat; nothing resets it here except releaseSeat and
     * clearAllSeatHolders.
     */
    public void updateReadyStatus(String user) {
        synchronized (RolePresenter.class) {
            RoleInfoModel userModel = getRolesInfo(user);
            if (null == userModel) {
                return;
            }

            userModel.phaseReady = 1;
        }
    }

    /**
     * Returns the seat index of the requested role, or -1 when the role is unknown or the local
     * user picked a seat that is already taken. For example, with seats of roleIds [101, 102] and
     * the local user in seat 0, a notify for role 102 empties seat 0, fills seat 1 and returns 1.
     */
    public int updateRoleSelectData(RoleSelectNotify notify) {
        synchronized (RolePresenter.class) {
            String user = String.valueOf(notify.getUserId());
            int roleIndex = getIndexByRoleId(notify.getRoleId());
            // The local user's own selection shows a toast and returns -1 if the seat is taken.
            if (CommonUtil.getUserId().equals(user)) {
                RoleInfoModel userModel = getRoleInfoByRoleId(notify.getRoleId());
                if (null == userModel) {
                    return roleIndex;
                }

                LogUtil.log("debug_role", "model userId = " + userModel.userId);
                if (!TextUtils.isEmpty(userModel.userId)) {
                    ToastUtil.showToast(null, R.string.role_is_selected, Toast.LENGTH_SHORT);
                    return -1;
                }

                // Empties the seat the user held before, so they never occupy two seats;
                // phaseReady on that old seat is left as it was.
                RoleInfoModel user1 = getRoleInfoModelByIndex(getRoleIndexInfo(user));

                LogUtil.log("debug_role", "user = " + user1);
                if (null != user1) {
                    user1.name = null;
                    user1.headurl = null;
                    user1.userId = null;
                }

                userModel.name = notify.getName();
                userModel.headurl = notify.getHeadurl();
                userModel.userId = user;
                LogUtil.log("debug_role", "user = " + user1);

                return roleIndex;
            }

            //其他人选择角色
            RoleInfoModel userModel = getRoleInfoModelByIndex(getIndexByRoleId(notify.getRoleId()));
            // For another user, a seat that is already taken is left unchanged, yet the method
            // still returns the role's index rather than -1.
            if (null != userModel && TextUtils.isEmpty(userModel.userId)) {
                RoleInfoModel user2 = getRolesInfo(user);
                if (null != user2) {
                    user2.name = null;
                    user2.headurl = null;
                    user2.userId = null;
                }

                userModel.name = notify.getName();
                userModel.headurl = notify.getHeadurl();
                userModel.userId = user;
            }


            return roleIndex;
        }
    }

    public void updateUnSelectRole(CancelRoleSelectNotify notify) {
        synchronized (RolePresenter.class) {
            // Finds the seat by the cancelling user rather than by role; phaseReady is kept.
            RoleInfoModel roleInfoModel = getRoleInfoModelByIndex(getRoleIndexInfo(String.valueOf(notify.getUserId())));
            if (null != roleInfoModel) {
                roleInfoModel.userId = null;
                roleInfoModel.name = null;
                roleInfoModel.headurl = null;
            }
        }
    }

    /*
    * 更新角色信息
    * */
    public void updateRoleInfo(GroupMemberModel model) {
        // Unlike the roleId lookups, this has no zero check and does not stop at the first match:
        // every seat whose roleId equals model.roleid is overwritten, and an empty name or avatar
        // is replaced by a fixed placeholder.
        synchronized (RolePresenter.class) {
            for (int i = 0; i < roleInfoModels.size(); ++i) {
                RoleInfoModel roleInfoModel = roleInfoModels.get(i);
                if (roleInfoModel.roleId == model.roleid) {
                    roleInfoModel.userId = model.userid;

                    if (TextUtils.isEmpty(model.name)) {
                        roleInfoModel.name = "test";
                    } else {
                        roleInfoModel.name = model.name;
                    }

                    if (TextUtils.isEmpty(model.headurl)) {
                        roleInfoModel.headurl = "http://avatar.example/mmopen/default/132";
                    } else {
                        roleInfoModel.headurl = model.headurl;
                    }
                    roleInfoModel.avatar_frame = model.avatar_frame;
                    roleInfoModel.phaseReady = model.phaseReady;
                }
            }
        }
    }

    public void clearRoleData() {
        synchronized (RolePresenter.class) {
            if (roleInfoModels != null) {
                roleInfoModels.clear();
            }
        }
    }

    /**
     * Not locked, and writes straight into the given model with the local user's id, avatar and
     * nickname.
     */
    public void setSelfRoleInfo(RoleInfoModel selfModel) {
        selfModel.userId = CommonUtil.getUserId();
        selfModel.headurl = CommonUtil.getImgUrl();
        selfModel.name = CommonUtil.getNickname();
    }

    public void cancelSelfRoleInfo(RoleInfoModel selfModel) {
        selfModel.userId = null;
        selfModel.headurl = null;
        selfModel.name = null;
    }


}
