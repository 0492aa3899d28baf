/*
 * Holds the state of the current game session as a singleton: room and script ids, the current
 * phase, the local player's role group (mSelfModel) and the clue list grouped by DataBean, each
 * with an id, a type and its clues. A clue may carry one nested deep_clue, and getClueModelById
 * searches both levels, so every update* method writes its flag changes onto the stored instance
 * it finds by id. The read methods build new lists from the stored clues by filtering on the
 * is_public, is_look, is_explore, level and task_props flags, often measured against
 * mSelfModel.roleid. setItemsBeanList and mSelfModel must be set before the self-clue and content
 * lookups give useful results.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.NoMurderConfig;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.ScriptTimesModel;
import com.milelia.murdermystery.module.room.model.SingleRoomData;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomPlayDataPresenter {
    private static RoomPlayDataPresenter instance;

    public static RoomPlayDataPresenter getInstance() {
        synchronized (RoomPlayDataPresenter.class) {
            if (null == instance) {
                instance = new RoomPlayDataPresenter();
            }
            return instance;
        }
    }

    public SingleRoomData roomInfo;
    public ScriptTimesModel timesModel;
    public RoleGroupModel mSelfModel;
    /**
     * Replaced as a whole by setItemsBeanList; clearData empties whatever list is held here at
     * that time.
     */
    private List<AllClueModel.DataBean> itemsBeanList = new ArrayList<>();
    /**
     * Compared numerically against RoomUtils phase constants in getDialogClueList, so the phase
     * values must grow as the game advances.
     */
    public int mCurPhase = RoomUtils.GAME_ROLE_SCRIPT_PHASE;
    public int mInitApOne = 6;
    public int mInitApTwo = 6;
    public int room_id;
    public int script_id;
    /**
     * getClueContent treats 2 as the two-role content mode and any other value as the single-text
     * mode.
     */
    public int player_num = 1;
    public NoMurderConfig noMurderConfig; //非剧本杀配置
    public int is_test = 0;

    private RoomPlayDataPresenter() {
        itemsBeanList = new ArrayList<>();
    }

    public List<AllClueModel.DataBean> getItemsBeanList() {
        return itemsBeanList;
    }

    /**
     * Stores the caller's list reference itself, so items added to or removed from that list later
     * show up here.
     */
    public void setItemsBeanList(List<AllClueModel.DataBean> dataBeans) {
        synchronized (RoomPlayDataPresenter.class) {
            itemsBeanList = dataBeans;
        }
    }

    public int getItemsBeanSize() {
        synchronized (RoomPlayDataPresenter.class) {
            return itemsBeanList.size();
        }
    }

    /**
     * Returns the first clue in the self list whose task_props is 2 or 3, or null; it relies on
     * getMySelfClueList for locking.
     */
    public ClueNewModel getSpecialClueModel() {
        List<ClueNewModel> models = getMySelfClueList();
        if (null != models && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                ClueNewModel model = models.get(i);
                if (model.task_props == 2 || model.task_props == 3) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Only flag values are copied onto stored clues matched by id; ids with no stored match are
     * ignored.
     */
    public void updateMySelfClueList(List<ClueNewModel> models) {
        synchronized (RoomPlayDataPresenter.class) {
            for (int i = 0; i < models.size(); i++) {
                ClueNewModel model = models.get(i);
                updateClueModel(model);
            }
        }
    }

    /**
     * Forces the three flags to 1 on the passed models before copying them, so the caller's
     * objects are changed too.
     */
    public void updateOpenClueList(List<ClueNewModel> models) {
        synchronized (RoomPlayDataPresenter.class) {
            for (int i = 0; i < models.size(); i++) {
                ClueNewModel model = models.get(i);
                model.is_public = 1;
                model.is_look = 1;
                model.is_explore = 1;

                updateClueModel(model);
            }
        }
    }

    /**
     * Returns a new list, empty when mSelfModel or the clue list is unset.
     */
    public List<ClueNewModel> getMySelfClueList() {
        synchronized (RoomPlayDataPresenter.class) {
            List<ClueNewModel> models = new ArrayList<>();
            if (mSelfModel == null) {
                return models;
            }

            if (itemsBeanList == null || itemsBeanList.size() <= 0) {
                return models;
            }
            for (int i = 0; i < itemsBeanList.size(); i++) {
                AllClueModel.DataBean dataBean = itemsBeanList.get(i);
                // First pass covers other roles' groups: only clues, and their deep clues, that
                // are already explored.
                if (null != dataBean.clues && dataBean.clues.size() > 0 && dataBean.id != mSelfModel.roleid) {
                    for (int j = 0; j < dataBean.clues.size(); j++) {
                        ClueNewModel newModel = dataBean.clues.get(j);
                        if (newModel.is_explore == 1) {
                            models.add(newModel);
                        }
                        if (newModel.deep_clue != null) {
                            if (newModel.deep_clue.is_explore == 1) {
                                models.add(newModel.deep_clue);
                            }
                        }
                    }
                }
            }

            // Second pass appends every clue of the first group whose id is the self role,
            // explored or not but without their deep clues, so own clues come after the others.
            // With other-role clues A (explored) and B (not) and own clues C and D, the result is
            // [A, C, D].
            for (int i = 0; i < itemsBeanList.size(); i++) {
                AllClueModel.DataBean dataBean = itemsBeanList.get(i);
                if (dataBean.id == mSelfModel.roleid) {
                    models.addAll(dataBean.clues);
                    break;
                }
            }
            return models;
        }
    }

    /**
     * Collects top-level and deep clues that are public by either of the two public flags, across
     * all groups.
     */
    public List<ClueNewModel> getOpenClueList() {
        synchronized (RoomPlayDataPresenter.class) {
            List<ClueNewModel> models = new ArrayList<>();
            if (itemsBeanList.size() > 0) {
                for (int i = 0; i < itemsBeanList.size(); i++) {
                    AllClueModel.DataBean dataBean = itemsBeanList.get(i);
                    if (null != dataBean.clues && dataBean.clues.size() > 0) {
                        for (int j = 0; j < dataBean.clues.size(); j++) {
                            ClueNewModel newModel = dataBean.clues.get(j);
                            if (newModel.is_public == 1 || newModel.publicX == 1) {
                                models.add(newModel);
                            }
                            if (newModel.deep_clue != null) {
                                if (newModel.deep_clue.is_public == 1 || newModel.deep_clue.publicX == 1) {
                                    models.add(newModel.deep_clue);
                                }
                            }
                        }
                    }
                }
            }
            return models;
        }
    }

    public ClueNewModel updateSpecialToolClueModel(int clueId) {
        synchronized (RoomPlayDataPresenter.class) {
            ClueNewModel model = getClueModelById(clueId);
            if (null == model) {
                return null;
            }

            model.is_look = 1;

            return model;
        }
    }

    /**
     * Because the self list holds only explored clues from other roles, any such clue makes this
     * true on its own; otherwise it depends on the self role's own clues.
     */
    public boolean hasLookBySelfClue() {
        List<ClueNewModel> models = getMySelfClueList();
        if (models.size() == 0) {
            return false;
        }

        for (int i = 0; i < models.size(); i++) {
            ClueNewModel model = models.get(i);
            if (model.is_explore == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * userId must not be null, as equals is called on it. An already explored clue is returned
     * untouched; otherwise it is marked looked at, and marked explored only when userId is the
     * local user.
     */
    public ClueNewModel updateLookClueModel(int clueId, String userId) {
        synchronized (RoomPlayDataPresenter.class) {
            ClueNewModel model = getClueModelById(clueId);
            if (null == model) {
                return null;
            }

            if (model.is_explore == 1) {
                return model;
            }

            if (userId.equals(CommonUtil.getUserId())) {
                model.is_explore = 1;
            }

            model.is_look = 1;

            return model;
        }
    }

    public ClueNewModel updateOpenClue(int clueId) {
        synchronized (RoomPlayDataPresenter.class) {
            ClueNewModel model = getClueModelById(clueId);
            if (null == model) {
                return null;
            }

            model.is_public = 1;

            return model;
        }
    }

    /**
     * Keeps level-1 clues with task_props 0; isAllHighLevelClue is true exactly when this would be
     * empty, including for an empty list.
     */
    public List<ClueNewModel> getSimpleLevelClue(List<ClueNewModel> models) {
        List<ClueNewModel> newModels = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            ClueNewModel model = models.get(i);
            if (model.level == 1 && model.task_props == 0) {
                newModels.add(model);
            }
        }

        return newModels;
    }

    public boolean isAllHighLevelClue(List<ClueNewModel> models) {
        for (int i = 0; i < models.size(); i++) {
            ClueNewModel model = models.get(i);
            if (model.level == 1 && model.task_props == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses only the first group matching both id and type. Before the second search phase it
     * returns level-1 clues with task_props 0, and from then on all clues with task_props 0; deep
     * clues are never included.
     */
    public List<ClueNewModel> getDialogClueList(int id, int type) {
        synchronized (RoomPlayDataPresenter.class) {
            List<ClueNewModel> models = new ArrayList<>();
            for (int i = 0; i < itemsBeanList.size(); i++) {
                AllClueModel.DataBean dataBean = itemsBeanList.get(i);
                if (id == dataBean.id) {
                    if (type == dataBean.type) {
                        if (mCurPhase < RoomUtils.GAME_SECODN_SEARCH_PHASE) {
                            for (int j = 0; j < dataBean.clues.size(); j++) {
                                ClueNewModel model = dataBean.clues.get(j);
                                if (model.level == 1 && model.task_props == 0) {
                                    models.add(dataBean.clues.get(j));
                                }

                            }
                        } else {
                            for (int j = 0; j < dataBean.clues.size(); j++) {
                                ClueNewModel model = dataBean.clues.get(j);
                                if (model.task_props == 0) {
                                    models.add(dataBean.clues.get(j));
                                }

                            }
                        }

                        break;
                    }
                }
            }

            return models;
        }
    }

    /**
     * Looks only at nested deep clues and skips top-level ids.
     */
    public ClueNewModel getDeepClueModel(int clueId) {
        synchronized (RoomPlayDataPresenter.class) {
            for (int i = 0; i < itemsBeanList.size(); i++) {
                AllClueModel.DataBean dataBean = itemsBeanList.get(i);
                for (int j = 0; j < dataBean.clues.size(); j++) {
                    ClueNewModel newModel = dataBean.clues.get(j);
                    if (newModel.deep_clue != null && newModel.deep_clue.id == clueId) {
                        return newModel.deep_clue;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Checks each top-level clue before its deep clue and returns the first id match, so an id
     * shared by both levels resolves to the top-level clue.
     */
    public ClueNewModel getClueModelById(int clueId) {
        synchronized (RoomPlayDataPresenter.class) {
            for (int i = 0; i < itemsBeanList.size(); i++) {
                AllClueModel.DataBean dataBean = itemsBeanList.get(i);
                for (int j = 0; j < dataBean.clues.size(); j++) {
                    ClueNewModel newModel = dataBean.clues.get(j);
                    if (newModel.id == clueId) {
                        return dataBean.clues.get(j);
                    } else if (newModel.deep_clue != null) {
                        if (newModel.deep_clue.id == clueId) {
                            return newModel.deep_clue;
                        }
                    }
                }
            }

            return null;
        }
    }

    public void updateClueModel(ClueNewModel model) {
        synchronized (RoomPlayDataPresenter.class) {
            ClueNewModel newModel = getClueModelById(model.id);
            if (null != newModel) {
                newModel.is_public = model.is_public;
                newModel.is_look = model.is_look;
                newModel.is_explore = model.is_explore;
            }
        }
    }

    /**
     * Resets only the clue list, self role, room and script ids and sets the phase to 0 rather
     * than its starting value; roomInfo, timesModel, player_num, noMurderConfig and the other
     * fields keep their values.
     */
    public void clearData() {
        synchronized (RoomPlayDataPresenter.class) {
            if (itemsBeanList != null) {
                itemsBeanList.clear();
            }
            mSelfModel = null;
            room_id = 0;
            script_id = 0;
            mCurPhase = 0;
        }
    }

    /**
     * Addresses clues by position, not id, and checks only the upper bound of each index, so both
     * indices must be non-negative.
     */
    public ClueNewModel getResourceClueModel(int taskId, int clueId) {
        synchronized (RoomPlayDataPresenter.class) {
            if (itemsBeanList.size() > taskId && itemsBeanList.get(taskId).clues != null
                    && itemsBeanList.get(taskId).clues.size() > clueId) {
                return itemsBeanList.get(taskId).clues.get(clueId);
            }

            return null;
        }
    }

    /**
     * 获得线索内容
     */
    public String getClueContent(ClueNewModel newModel) {
        // Needs mSelfModel to be set. In two-player mode the text of the content_two_role entry
        // for the self role is returned, or an empty string when no entry matches; otherwise
        // content_self is used when the clue relates to the self role.
        String content = "";
        if (player_num == 2) {
            if (newModel.content_two_role != null && newModel.content_two_role.size() > 0) {
                for (int i = 0; i < newModel.content_two_role.size(); i++) {
                    if (newModel.content_two_role.get(i).id == mSelfModel.roleid) {
                        return newModel.content_two_role.get(i).text;
                    }
                }
            }
        } else {
            content = newModel.related_id == mSelfModel.roleid ? newModel.content_self : newModel.content;
        }
        return content;
    }

}
