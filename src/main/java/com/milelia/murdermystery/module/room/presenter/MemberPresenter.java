/*
 * Keeps one process-wide list of seat entries for a room, each a GroupMemberModel keyed by its
 * string userid, where the userid "-1" marks an empty seat. A join notification only fills an
 * existing "-1" seat and never appends, so it lands only if an empty seat is already in the list.
 * The other methods then change speaker, mic, ready and owner flags in place on the shared models.
 * Most methods lock on the class object, and because that lock is reentrant, locked methods can
 * call lookups such as getGroupMember from inside. The getters hand out the live list itself, so
 * callers see every later change.
 */
package com.milelia.murdermystery.module.room.presenter;

import android.text.TextUtils;

import com.milelia.murdermystery.JoinRoomNotify;
import com.milelia.murdermystery.UserProfile;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberPresenter {
    /**
     * Seat list in display order. The same instance is returned by the getters and is only
     * cleared, never replaced, so references held by callers stay current.
     */
    private List<GroupMemberModel> groupMemberModels;

    private MemberPresenter() {
        groupMemberModels = new ArrayList<>();
    }

    private static MemberPresenter instance;

    /**
     * Creates the single instance lazily under the class lock, the same lock that the synchronized
     * blocks below use.
     */
    public static MemberPresenter getInstance() {
        synchronized (MemberPresenter.class) {
            if (instance == null) {
                instance = new MemberPresenter();
            }
            return instance;
        }
    }

    public List<GroupMemberModel> getGroupMemberModels() {
        return groupMemberModels;
    }

    /**
     * Sets voiceTurn on each seat from a comma-separated list of speaker ids: a listed seat gets
     * false and every other seat gets true. For example, "5,9" leaves seats 5 and 9 false and the
     * rest true. Empty or null input skips the marking and returns the list as it was.
     */
    public List<GroupMemberModel> getGroupMemberModels(String speaker_ids) {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);
                if (!TextUtils.isEmpty(speaker_ids)) {
                    if (speaker_ids.contains(",")) {
                        String[] speakers = speaker_ids.split(",");
                        boolean voice_turn = false;
                        for (String speaker_id : speakers) {
                            if (speaker_id.equals(model.userid)) {
                                groupMemberModels.get(i).voiceTurn = false;
                                voice_turn = true;
                                break;
                            }
                        }
                        if (!voice_turn) {
                            groupMemberModels.get(i).voiceTurn = true;
                        }
                    } else {
                        // Without a comma the whole string is compared to the userid, so "5"
                        // matches userid "5" but not "15".
                        if (speaker_ids.equals(model.userid)) {
                            groupMemberModels.get(i).voiceTurn = false;
                        } else {
                            groupMemberModels.get(i).voiceTurn = true;
                        }
                    }
                }
            }
            return groupMemberModels;
        }
    }

    public void addMemberData(GroupMemberModel model) {
        synchronized (MemberPresenter.class) {
            groupMemberModels.add(model);
        }
    }

    /**
     * A user who already has a seat causes no change. Otherwise the first "-1" seat is overwritten
     * with the profile fields, and when no empty seat is left the join is dropped without notice.
     * The numeric id is turned into a string so it compares equal to the userid values used
     * everywhere else.
     */
    public void addMemberData(JoinRoomNotify pkg) {
        synchronized (MemberPresenter.class) {
            UserProfile userProfile = pkg.getUser();
            String userid = String.valueOf(userProfile.getUserId());
            GroupMemberModel model = getGroupMember(userid);
            if (model == null) {
                model = getFirstEmptyMember();
                if (model != null) {
                    model.userid = userid;
                    model.name = userProfile.getNickname();
                    model.headurl = userProfile.getAvatar();
                    model.isPlayed = userProfile.isPlayed();
                    model.avatar_frame = userProfile.getAvatarFrame();
                }
            }
        }
    }

    /**
     * Scans from the front, so seats fill in list order; returns null when every seat is taken.
     */
    public GroupMemberModel getFirstEmptyMember() {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);
                if (model.userid.equals("-1")) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * Copies micStatus onto each seat from the first entry in models with the same userid. Seats
     * with no match keep their status, and entries in models with no seat are ignored. The cost is
     * seats × models comparisons.
     */
    public List<GroupMemberModel> mergeGroupMemberModelList(List<GroupMemberModel> models) {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                for (int j = 0; j < models.size(); j++) {
                    if (models.get(j).userid.equals(groupMemberModels.get(i).userid)) {
                        groupMemberModels.get(i).micStatus = models.get(j).micStatus;
                        break;
                    }
                }
            }
            return groupMemberModels;
        }
    }

    public void updataMemberData(GroupMemberModel model) {
        synchronized (MemberPresenter.class) {
            getGroupMember(model.userid);
        }
    }

    //静默更新当前房间内有麦的人的麦位静音情况
    public List<GroupMemberModel> updateMemMic(List<GroupMemberModel> models, List<GroupMemberModel> modelMic) {
        // Writes micStatus into the caller's models list, not into the shared seats, matching by
        // userid with the first match winning; an empty modelMic returns models unchanged.
        synchronized (MemberPresenter.class) {
            if (modelMic.size() > 0) {
                for (int i = 0; i < modelMic.size(); i++) {
                    for (int j = 0; j < models.size(); j++) {
                        if (modelMic.get(i).userid.equals(models.get(j).userid)) {
                            models.get(j).micStatus = modelMic.get(i).micStatus;
                            break;
                        }
                    }
                }
            }
        }
        return models;
    }

    /**
     * Moves the owner flag to uid. One pass finds the current owner and the target, both flags are
     * flipped, and then the two swap positions so the new owner takes the old owner's slot. For
     * example, with the owner at 0 and uid at 3, seat 0 afterwards holds uid as owner and seat 3
     * holds the former owner.
     */
    public void changeRoomMaster(String uid) {
        synchronized (MemberPresenter.class) {
            LogUtil.log("curphase", "delMember userid = " + uid);
            //将担任房主的那个角色的去掉
            int userIndex = -1;
            int ownerIndex = -1;
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);

                // No break here, so if several seats carry isOwner, the last one found is treated
                // as the owner.
                if (model.isOwner) {
                    ownerIndex = i;
                }

                if (model.userid.equals(uid)) {
                    userIndex = i;
                }
            }

            // The call does nothing if uid has no seat, if no owner exists, or if uid is already
            // the owner.
            if (userIndex == -1 || ownerIndex == -1 || userIndex == ownerIndex) {
                return;
            }

            groupMemberModels.get(userIndex).isOwner = true;
            GroupMemberModel model = groupMemberModels.get(ownerIndex);
            model.isOwner = false;
            groupMemberModels.set(ownerIndex, groupMemberModels.get(userIndex));
            groupMemberModels.set(userIndex, model);
        }
    }

    public GroupMemberModel getOwnerModel() {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);
                if (model.isOwner) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * An unknown uid is ignored.
     */
    public void updateReadyStatus(String uid) {
        synchronized (MemberPresenter.class) {
            GroupMemberModel model = getGroupMember(uid);
            if (model == null) return;
            model.phaseReady = 1;
        }
    }

    /**
     * Removes the seat outright rather than resetting it to "-1", so getFirstEmptyMember can never
     * hand this slot to a later join.
     */
    public void delMemberData(String userid) {
        synchronized (MemberPresenter.class) {
            int index = getGroupMemberIndex(userid);
            if (index == -1)
                return;
            groupMemberModels.remove(index);
        }
    }

    public int getGroupMemberIndex(String user_id) {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                if (groupMemberModels.get(i).userid.equals(user_id)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public GroupMemberModel getGroupMember(String user_id) {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);
                if (model.userid.equals(user_id)) {
                    return model;
                }
            }
            return null;
        }
    }

    /**
     * Sets micStatus to 0 when muted and 1 otherwise, then stores the model at position index,
     * replacing whatever sat there. An index outside 0..size-1 throws IndexOutOfBoundsException
     * from set. An unknown uid returns null and writes nothing.
     */
    public GroupMemberModel updateMicStatus(String uid, boolean mute, int index) {
        synchronized (MemberPresenter.class) {
            GroupMemberModel model = getGroupMember(uid);
            if (mute) {
                if (model != null)
                    model.micStatus = 0;
            } else {
                if (model != null)
                    model.micStatus = 1;
            }
            if (model != null)
                getGroupMemberModels().set(index, model);
            return model;
        }
    }

    public GroupMemberModel updateMicSoundStatus(String uid, boolean soundIf) {
        synchronized (MemberPresenter.class) {
            // The id "0" is replaced with the current user's id before the lookup.
            if (uid.equals("0")) {
                uid = CommonUtil.getUserId();
            }
            GroupMemberModel model = getGroupMember(uid);
            if (soundIf) {
                if (model != null)
                    model.sounding = true;
            } else {
                if (model != null)
                    model.sounding = false;
            }
            return model;
        }
    }

    /**
     * Empties the shared list in place, so every holder of the list sees it empty.
     */
    public void clear() {
        groupMemberModels.clear();
    }

    public int getGroupMemberSize() {
        return groupMemberModels.size();
    }

    /**
     * Counts only seats whose userid is not "-1"; getGroupMemberSize counts all seats, empty ones
     * included.
     */
    public int getRealMemberSize() {
        int count = 0;
        for (int i = 0; i < groupMemberModels.size(); i++) {
            GroupMemberModel model = groupMemberModels.get(i);
            if (!model.userid.equals("-1")) {
                count++;
            }
        }

        return count;
    }

    public GroupMemberModel getGroupMemberByIndex(int index) {
        synchronized (MemberPresenter.class) {
            // An index at or past the end returns null; a negative index throws from get.
            if (groupMemberModels.size() > index) {
                return groupMemberModels.get(index);
            }
            return null;
        }
    }

    /**
     * True only when the current user has a seat and its phaseReady is 1.
     */
    public boolean isSelfReady() {
        synchronized (MemberPresenter.class) {
            int index = getGroupMemberIndex(CommonUtil.getUserId());
            if (index == -1) {
                return false;
            }
            GroupMemberModel model = groupMemberModels.get(index);
            if (model.phaseReady == 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Counts every seat with phaseReady 1, with no leave check, unlike
     * RoleGroupPresenter.getReadyMembers.
     */
    public int getReadyRoles() {
        synchronized (MemberPresenter.class) {
            int count = 0;
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);
                if (model.phaseReady == 1) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * An unknown user counts as not owner.
     */
    public boolean isOwner(String userid) {
        GroupMemberModel model = getGroupMember(userid);
        if (model == null)
            return false;
        if (model.isOwner) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks every seat with the current user's id and returns true at the first one with isPlayed
     * set.
     */
    public boolean isSelfPlayed() {
        synchronized (MemberPresenter.class) {
            for (int i = 0; i < groupMemberModels.size(); i++) {
                GroupMemberModel model = groupMemberModels.get(i);
                if (model.userid.equals(CommonUtil.getUserId())) {
                    if (model.isPlayed)
                        return true;
                }
            }
            return false;
        }
    }
}
