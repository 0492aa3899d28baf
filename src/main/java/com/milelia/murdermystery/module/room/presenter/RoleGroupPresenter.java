/*
 * Keeps one process-wide list of RoleGroupModel entries that pair users with script roles, plus
 * the script's role definitions and the current user's own entry. The list is built in one of two
 * ways. setSingleScriptRoleModel appends one entry per role and gives a user only to the current
 * user's role, while setRoleGroupList replaces the whole list with one built from server member
 * details. Later calls change leave, offline, ready, mic and speaking state in place, looking
 * entries up by string userid or int roleid. Entries may have a null userid, so the user lookups
 * skip them. Most methods lock on the class object; setRoleGroupModels and removeLeavePerson swap
 * in a new list, so lists returned earlier stop showing later updates.
 */
package com.milelia.murdermystery.module.room.presenter;

import android.text.TextUtils;

import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.RoomMemberDetailModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.view.RoomCommonBottomLayout;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupPresenter {
    /**
     * Live entry list. It is replaced rather than mutated by setRoleGroupModels and
     * removeLeavePerson, so a caller holding an older reference keeps the old list.
     */
    private List<RoleGroupModel> roleGroupModels;
    /**
     * Assigned only in setSingleScriptRoleModel; it stays null otherwise and is not reset by
     * clear().
     */
    private RoleGroupModel selfGroupModel;
    /**
     * Role definitions from the script details; starts empty, and setRoles stores the caller's
     * list reference as given.
     */
    private List<ScriptDetailModel.DataBean.RolesBean> roles;

    private RoleGroupPresenter() {
        roleGroupModels = new ArrayList<>();
        roles = new ArrayList<>();
    }

    private static RoleGroupPresenter instance;

    public static RoleGroupPresenter getInstance() {
        synchronized (RoleGroupPresenter.class) {
            if (instance == null) {
                instance = new RoleGroupPresenter();
            }
            return instance;
        }
    }

    public List<RoleGroupModel> getRoleGroupModels() {
        return roleGroupModels;
    }

    /**
     * Before marking speakers, the current user's micStatus is forced to 0 unless
     * AppConstants.isVoiceGranted is set. Speakers listed in speaker_ids get voiceTurn false, and all
     * others true. For "5,9", users 5 and 9 become false. An empty or null string leaves voiceTurn
     * untouched.
     */
    public List<RoleGroupModel> getRoleGroupModels(String speaker_ids) {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                // Entries with no player have a null userid and skip the mic rule. In the speaker
                // loop below such entries never match, so they always end with voiceTurn true when
                // speaker_ids is non-empty.
                if (model.userid != null && model.userid.equals(CommonUtil.getUserId()) && !AppConstants.isVoiceGranted) {
                    model.micStatus = 0;
                }
                if (!TextUtils.isEmpty(speaker_ids)) {
                    if (speaker_ids.contains(",")) {
                        String[] speakers = speaker_ids.split(",");
                        boolean voice_turn = false;
                        for (String speaker_id : speakers) {
                            if (speaker_id.equals(model.userid)) {
                                model.voiceTurn = false;
                                voice_turn = true;
                                break;
                            }
                        }
                        if (!voice_turn) {
                            model.voiceTurn = true;
                        }
                    } else {
                        if (speaker_ids.equals(model.userid)) {
                            model.voiceTurn = false;
                        } else {
                            model.voiceTurn = true;
                        }
                    }
                }
            }
            return roleGroupModels;
        }
    }

    public int getRoleGroupSize() {
        synchronized (RoleGroupPresenter.class) {
            return roleGroupModels.size();
        }
    }

    /**
     * Linear search by role id that returns null when nothing matches; it gives the same result as
     * getRolesByRoleId below.
     */
    public ScriptDetailModel.DataBean.RolesBean getRolesByRoleid(int roleid) {
        if (roles.size() > 0) {
            for (int i = 0; i < roles.size(); i++) {
                if (roles.get(i).id == roleid) {
                    return roles.get(i);
                }
            }
        }

        return null;
    }

    public void setRoles(List<ScriptDetailModel.DataBean.RolesBean> roles) {
        this.roles = roles;
    }

    public List<ScriptDetailModel.DataBean.RolesBean> getRoles() {
        return roles;
    }

    /**
     * Stores the given list directly, without copying or taking the lock.
     */
    public void setRoleGroupModels(List<RoleGroupModel> roleGroupModels) {
        this.roleGroupModels = roleGroupModels;
    }

    public ScriptDetailModel.DataBean.RolesBean getRolesByRoleId(int roleid) {
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).id == roleid) {
                return roles.get(i);
            }
        }

        return null;
    }

    /**
     * 重置各小队的group_id
     *
     * @param group_id
     */
    public void resetDeskRoom(String group_id) {
        // Gives every entry the same group_id, overwriting any per-member value that
        // setRoleGroupList took from the server.
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                model.group_id = group_id;
            }
        }
    }

    /**
     * Appends one entry per script role to the existing list without clearing it first, so calling
     * it twice doubles the entries. Only the entry whose role id equals self_roleid gets the
     * current user's id, avatar and nickname and becomes selfGroupModel. For example, roles 1, 2
     * and 3 with self_roleid 2 give three entries, and only role 2 has a userid. If no role
     * matches, selfGroupModel keeps its previous value.
     */
    public void setSingleScriptRoleModel(List<ScriptDetailModel.DataBean.RolesBean> rolesBeans, int self_roleid) {
        for (int i = 0; i < rolesBeans.size(); i++) {
            ScriptDetailModel.DataBean.RolesBean roleBean = rolesBeans.get(i);
            RoleGroupModel model = new RoleGroupModel();
            model.role_name = roleBean.name;
            model.intro = roleBean.intro;
            model.relation = roleBean.relation;
            model.mission = roleBean.mission;
            model.info_url = roleBean.info_url;
            model.role_avatar = roleBean.avatar;
            model.roleid = roleBean.id;
            if (roleBean.id == self_roleid) {
                model.userid = CommonUtil.getUserId();
                model.headurl = CommonUtil.getImgUrl();
                model.name = CommonUtil.getNickname();
                selfGroupModel = model;
            }
            // The lock covers each single add, not the whole loop, so readers can see a partly
            // filled list.
            synchronized (RoleGroupPresenter.class) {
                roleGroupModels.add(model);
            }
        }
    }

    public RoleGroupModel getSelfGroupModel() {
        return selfGroupModel;
    }

    /**
     * Builds a fresh list from the member details and swaps it in at the end, all under the lock,
     * so readers never see a half-built list.
     */
    public void setRoleGroupList(List<RoomMemberDetailModel.DataBean.RoomMemberBean> memberBeans, int roomGroup) {
        synchronized (RoleGroupPresenter.class) {
            List<RoleGroupModel> modelList = new ArrayList<>();
            for (int i = 0; i < memberBeans.size(); i++) {
                RoomMemberDetailModel.DataBean.RoomMemberBean memberBean = memberBeans.get(i);
                RoleGroupModel model = new RoleGroupModel();
                model.userid = memberBean.user_id;

                // The member's own group_id wins; when it is empty or null the room group is used
                // as a string, so roomGroup 3 gives "3".
                if (!TextUtils.isEmpty(memberBean.group_id)) {
                    model.group_id = memberBean.group_id;
                } else {
                    model.group_id = String.valueOf(roomGroup);
                }

                // is_leave 0 means the member is present, so the profile and ready state are
                // copied. Any other value only sets isLeave, leaving name, avatar and ready at
                // their defaults.
                if (memberBean.is_leave == 0) {
                    model.isOwner = memberBean.is_owner;
                    model.name = memberBean.nickname;
                    model.headurl = memberBean.avatar;
                    model.avatar_frame = memberBean.avatar_frame;
                    model.phaseReady = memberBean.is_ready;
                    model.isLeave = false;
                    model.is_played = memberBean.is_played;
                } else {
                    model.isLeave = true;
                }
                // Offline state is copied whether or not the member has left.
                model.is_offline = memberBean.is_offline;

                // The role is optional; without it roleid and the role text keep the model's
                // defaults.
                RoomMemberDetailModel.DataBean.RoomMemberBean.RoleBean rolesBean = memberBean.role;
                if (rolesBean != null) {
                    model.roleid = rolesBean.id;
                    model.role_name = rolesBean.name;
                    model.info_url = rolesBean.info_url;
                    model.relation = rolesBean.relation;
                    model.mission = rolesBean.mission;
                    model.intro = rolesBean.intro;
                    model.role_avatar = rolesBean.avatar;
                    model.avatar_frame = memberBean.avatar_frame;
                    model.task = rolesBean.task;
                    model.victory_score = rolesBean.victory_score;
                    model.scene_info = rolesBean.scene_info;
                    model.is_npc = rolesBean.is_npc;
                    model.can_vote = rolesBean.can_vote;
                }

                modelList.add(model);
            }

            setRoleGroupModels(modelList);
        }
    }

    public void deleteGroupMember(String userId) {
        synchronized (RoleGroupPresenter.class) {
            // Removal goes by the entry found, so an unknown id leaves the list unchanged.
            RoleGroupModel model = getGroupMemberModel(userId);
            if (model != null) {
                roleGroupModels.remove(model);
            }
        }
    }

    public boolean hasMemberLeave() {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (model.isLeave) {
                    return true;
                }
            }

            return false;
        }
    }

    public void updateGroupMemberLeave(String userId) {
        synchronized (RoleGroupPresenter.class) {
            RoleGroupModel model = getGroupMemberModel(userId);
            if (model != null) {
                model.isLeave = true;
            }
        }
    }

    public void updateGroupMemberOffLine(String userId, boolean is_offline) {
        synchronized (RoleGroupPresenter.class) {
            RoleGroupModel model = getGroupMemberModel(userId);
            if (model != null) {
                LogUtil.log("protocol", "updateGroupMemberOffLine model = " + model.userid);
                model.is_offline = is_offline;
            }
        }
    }

    /**
     * Entries with a null userid are skipped, so a null userId argument never matches.
     */
    public RoleGroupModel getGroupMemberModel(String userId) {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (model.userid == null) {
                    continue;
                }
                if (model.userid.equals(userId)) {
                    return model;
                }
            }

            return null;
        }
    }

    /**
     * Finds the position i of the current user's role id in the comma-separated speaking order of
     * role ids and compares it with groupSize: equal gives FINISH, lower gives ALREADY_TALKED and
     * higher gives NOT_TALKED. For example, with order "4,7,2" and groupSize 1, role 4 gives
     * ALREADY_TALKED, 7 gives FINISH and 2 gives NOT_TALKED. It returns 0 when the user has no
     * entry or the role is not in the order.
     */
    public int getCurrentRoleTalkingStatus(String speakingOrder, int groupSize) {
        synchronized (RoleGroupPresenter.class) {
            String[] talkOrder = speakingOrder.split(",");
            for (int i = 0; i < talkOrder.length; i++) {
                String order = talkOrder[i];
                RoleGroupModel model = getGroupMemberModel(CommonUtil.getUserId());
                if (model == null) {
                    return 0;
                }

                if (order.equals(String.valueOf(model.roleid))) {
                    if (i == groupSize) {
                        return RoomCommonBottomLayout.TALK_STATUS_FINISH;
                    } else if (i < groupSize) {
                        return RoomCommonBottomLayout.TALK_STATUS_ALREADY_TALKED;
                    } else {
                        return RoomCommonBottomLayout.TALK_STATUS_NOT_TALKED;
                    }
                }
            }

            return 0;
        }
    }

    public RoleGroupModel updateMicSoundStatus(String userId, boolean soundIf) {
        synchronized (RoleGroupPresenter.class) {
            // The id "0" is replaced with the current user's id before the lookup.
            if (userId.equals("0")) {
                userId = CommonUtil.getUserId();
            }
            RoleGroupModel model = getGroupMemberModel(userId);
            if (model != null) {
                if (soundIf) {
                    model.sounding = true;
                } else {
                    model.sounding = false;
                }
            }
            return model;
        }
    }

    /**
     * Sets micStatus to 0 when muted and 1 otherwise on the matching entry. Unlike
     * MemberPresenter.updateMicStatus, it writes nothing back into a list position, and an unknown
     * uid returns null.
     */
    public RoleGroupModel updateMicStatus(String uid, boolean mute) {
        synchronized (RoleGroupPresenter.class) {
            RoleGroupModel model = getGroupMemberModel(uid);
            if (mute) {
                if (model != null)
                    model.micStatus = 0;
            } else {
                if (model != null)
                    model.micStatus = 1;
            }
            return model;
        }
    }

    public RoleGroupModel getRoleGroupModel(int role_id) {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (model.roleid == role_id) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * Returns the userid of the first entry holding the role. That can be null for a role with no
     * player, which looks the same as a role not found.
     */
    public String getUserIdByRoleid(int roleid) {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (model.roleid == roleid) {
                    return model.userid;
                }
            }
            return null;
        }
    }

    public void updateReadyStatus(String uid) {
        synchronized (RoleGroupPresenter.class) {
            RoleGroupModel model = getGroupMemberModel(uid);
            if (model != null) {
                model.phaseReady = 1;
            }
        }
    }

    /**
     * Counts entries that are ready and have not left.
     */
    public int getReadyMembers() {
        synchronized (RoleGroupPresenter.class) {
            int count = 0;
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (model.phaseReady == 1 && !model.isLeave) {
                    count++;
                }
            }
            return count;
        }
    }

    public boolean isSelfReady() {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                // The first entry with the current user's id decides the result; with no such
                // entry the result is false.
                if (model.userid != null && model.userid.equals(CommonUtil.getUserId())) {
                    if (model.phaseReady == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            return false;
        }
    }

    /**
     * False when the current user has no entry.
     */
    public boolean isSelfRole(int roleid) {
        synchronized (RoleGroupPresenter.class) {
            RoleGroupModel model = getGroupMemberModel(CommonUtil.getUserId());
            if (model == null) {
                return false;
            }
            if (model.roleid == roleid) {
                return true;
            }
            return false;
        }
    }

    /**
     * Counts entries not flagged as left.
     */
    public int getRealLivingMemberSize() {
        synchronized (RoleGroupPresenter.class) {
            int count = 0;
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (!model.isLeave) {
                    count++;
                }
            }
            return count;
        }
    }

    public int getGroupMemberIndex(String user_id) {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                if (roleGroupModels.get(i).userid != null && roleGroupModels.get(i).userid.equals(user_id)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Changes only the first entry with that userid.
     */
    public void updateGroupMemberVoiceTurn(String userid, boolean voiceTurn) {
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (model.userid != null && model.userid.equals(userid)) {
                    model.voiceTurn = voiceTurn;
                    break;
                }
            }
        }
    }

    public void clear() {
        synchronized (RoleGroupPresenter.class) {
            roleGroupModels.clear();
        }
    }

    public void clearAllReadyStatus() {
        // Resets phaseReady to 0 on every entry, including entries that have left.
        synchronized (RoleGroupPresenter.class) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                roleGroupModels.get(i).phaseReady = 0;
            }
        }
    }


    /**
     * 返回清除后的list
     */
    public List<RoleGroupModel> removeLeavePerson() {
        // Builds a new list of the entries that have not left and makes it the field. The old list
        // object is left as it was, so earlier holders still see the members who left.
        synchronized (RoleGroupPresenter.class) {
            List<RoleGroupModel> newModelist = new ArrayList<>();
            for (int i = 0; i < roleGroupModels.size(); i++) {
                RoleGroupModel model = roleGroupModels.get(i);
                if (!model.isLeave) {
                    newModelist.add(model);
                }
            }
            roleGroupModels = newModelist;
            return roleGroupModels;
        }
    }

}
