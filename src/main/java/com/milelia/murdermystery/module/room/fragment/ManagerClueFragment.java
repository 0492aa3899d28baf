/*
 * Shows a bottom-anchored dialog with three tabs of clues. The clue tree comes from the fragment
 * arguments and is merged with clues saved in the local database. onCreateDialog binds the views
 * and calls initDataFragment, which fills the own-clue and open-clue lists, copies saved state
 * onto the tree's nested clue objects, builds the adapters and the three pager pages, and wires
 * the tabs. The lists and the tree are edited in place, so refreshes clear and refill the same
 * objects the adapters hold before notifying them. Pressing open on an own clue sends an IM
 * message of type 12.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.db.MyDatabase;
import com.milelia.murdermystery.db.dao.ClueDao;
import com.milelia.murdermystery.module.room.adapter.ClueFromAdapter;
import com.milelia.murdermystery.module.room.adapter.ClueMyDetailsAdapter;
import com.milelia.murdermystery.module.room.model.ClueAllModel;
import com.milelia.murdermystery.module.room.model.ClueModel;
import com.milelia.murdermystery.module.room.protocal.OpenCluePortocalModel;
import com.milelia.murdermystery.module.room.view.ClueDialog;
import com.milelia.murdermystery.util.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ManagerClueFragment extends BaseIMDialogFragment {
    private ClueDialog mClueDialog;
    //关闭按钮
    private ImageView mCloseIv;
    //各tab的列表集合
    private List<XRecyclerView> mXRList;
    private TabLayout mTab;
    private ViewPager mVP;
    private ClueDao clueModelDao;
    private String mRoleId;
    private String mRoomId;
    private ClueMyDetailsAdapter mSelfAdapter;
    private ClueMyDetailsAdapter mOpenAdapter;
    private ClueFromAdapter mAllClueAdapter;
    /**
     * Backs mSelfAdapter: refreshes clear and refill this same list object, so the adapter never
     * needs a new reference.
     */
    private List<ClueModel> mSelfClueList;
    /**
     * Backs mOpenAdapter and is refilled in place the same way.
     */
    private List<ClueModel> mOpenClueList;
    /**
     * Clue tree from the arguments; initAllModel writes saved state into its nested ClueModel
     * objects, and all three adapters share its data.
     */
    private ClueAllModel mAllModel;
    /**
     * Root view of the dialog layout, recolored whenever the fragment is shown again.
     */
    private View mRootView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to the base class; the visible content is built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Incoming IM data is ignored by this screen.
     */
    @Override
    void parseData(String data) {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        //去掉dialog的标题，需要在setContentView()之前
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_manager_clue_fragment);
        // The layout set through setContentView becomes the first child of the
        // android.R.id.content frame.
        mRootView = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // Bottom gravity plus MATCH_PARENT width makes the dialog span the bottom edge of the
            // screen.
            attr.gravity = Gravity.BOTTOM;
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);
        }
        mTab = dialog.findViewById(R.id.manager_clue_fragment_tab);
        mVP = dialog.findViewById(R.id.manager_clue_fragment_vp);
        mCloseIv = dialog.findViewById(R.id.manager_clue_fragment_title_iv);
        // The tab, pager and close icon must be looked up first, because initDataFragment binds
        // adapters, pages and listeners to them.
        initDataFragment();
        return dialog;
    }

    public void closeDialog() {
        Dialog dialog = getDialog();
        dialog.dismiss();
    }

    /**
     * Order matters: the lists and the tree are filled before the adapters are created, the
     * adapters exist before initRecycler puts them on pages, and initRecycler runs before initTab,
     * since the pager's page count is mXRList's size.
     */
    public void initDataFragment() {
        //获取传递过来的参数
        Bundle bundle = getArguments();
        // Expects the keys role_all_clue, role_id and room_id in the arguments.
        mAllModel = bundle.getParcelable("role_all_clue");
        mRoleId = bundle.getString("role_id");
        mRoomId = bundle.getString("room_id");
        initChatPresent(mRoomId);

        //实例化各种集合
        mXRList = new ArrayList<>();
        mSelfClueList = new ArrayList<>();
        mOpenClueList = new ArrayList<>();
        //数据库的初始化
        clueModelDao = MyDatabase.getInstance(getActivity()).getClueDao();
        //第一个tab中的数据集合
        initMySelfClue();
        //第二个tab中的数据集合
        initOpenClue();
        //第三个tab中密信数据
        initAllModel();
        // Both list tabs use one adapter class, told apart by the first argument, 1 for the
        // own-clue tab and 2 for the open-clue tab, and both receive the shared tree and this role
        // id.
        mSelfAdapter = new ClueMyDetailsAdapter(1, mSelfClueList, mAllModel.data, mRoleId);
        mOpenAdapter = new ClueMyDetailsAdapter(2, mOpenClueList, mAllModel.data, mRoleId);
        mAllClueAdapter = new ClueFromAdapter(mAllModel.data, mRoleId);
        // Runs when an entry in the third tab's grid is tapped, with that entry's id, its type and
        // its title.
        mAllClueAdapter.setCallBack(new ClueFromAdapter.ClueFromCallBack() {
            @Override
            public void showClue(String id, final int types, String title) {
                // Re-syncs saved state into the tree first, so the popup shows the current look
                // and open values.
                refreshAllClue();
                // Type 1 lists the clues of the role whose id matches and type 2 those of the
                // matching area; any other type gives an empty list.
                List<ClueModel> mClueModelList =  getDialogClueList(id,types);
                mClueDialog = ClueDialog.getInstance(getActivity());
                mClueDialog.create(title, 0, mClueModelList, id, 1);
                mClueDialog.show();
                mClueDialog.setClickListener(new ClueDialog.OnDialogClickListener() {
                    @Override
                    public void onClickClue(ClueModel clue, boolean isItem) {

                    }

                    @Override
                    public void onClickClose() {
                        mClueDialog.close();
                    }
                });
            }
        });

        //将数据绑定到各个tab的Recycle中去
        initRecycler();
        //填充tab中的数据
        initTab();

        mSelfAdapter.setCallBack(new ClueMyDetailsAdapter.ClueOpenCallBack() {
            @Override
            public void buttonOpenClick(ClueModel mSaveClue) {
                OpenCluePortocalModel openCluePortocalModel = new OpenCluePortocalModel();
                openCluePortocalModel.type = 12;
                openCluePortocalModel.clueid = mSaveClue.id;
                openCluePortocalModel.open_role_id = mSaveClue.open_role_id;
                openCluePortocalModel.roleid = mSaveClue.role_id;
                openCluePortocalModel.id = mSaveClue.related_id;
                openCluePortocalModel.clueType = mSaveClue.type;
                openCluePortocalModel.userid = Integer.parseInt(UserManager.getUserId());
                openCluePortocalModel.root_related_id = mSaveClue.root_related_id;
                sendIMMessage(openCluePortocalModel);
            }
        });

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

    }

    /**
     * 填充数据
     */

    private void initAllModel() {
        //获取数据库中的完整数据
        List<ClueModel> saves = clueModelDao.getAllClues();
        // With nothing saved, the tree keeps the values it came with.
        if (saves == null || saves.size() <= 0) {
            return;
        }

        // For each saved clue, any type other than 3 is matched by id inside the role or area list
        // named by related_id. Type 3 is matched as a deep clue. For example, saved {id "c7", type
        // 2, related_id "a1"} scans area "a1" until the clue with id "c7" and copies look,
        // open_role_id, isMyselfLook and role_id onto it.
        for (int i = 0; i < saves.size(); i++) {
            ClueModel mSaveClue = saves.get(i);
            //1 2类型的线索
            if (mSaveClue.type != 3) {
                //同步1 2类型线索的状态
                List<ClueModel> mClueModelList = getDialogClueList(mSaveClue.related_id,mSaveClue.type);
                // The returned list is new, but its elements are the tree's own objects, so these
                // assignments update mAllModel in place. The break stops at the first clue with
                // the same id.
                for (int m = 0; m < mClueModelList.size(); m++) {
                    ClueModel mClue = mClueModelList.get(m);
                    if (mSaveClue.id.equals(mClue.id)) {
                        mClue.look = mSaveClue.look;
                        mClue.open_role_id = mSaveClue.open_role_id;
                        mClue.isMyselfLook = mSaveClue.isMyselfLook;
                        mClue.role_id = mSaveClue.role_id;
                        break;
                    }
                }

            } else {
                // Passes the saved clue's id as the deep-clue id to find and its root_related_id
                // as the role or area id to search in.
                ClueModel mSaveDeepClue = getDeepClueModel(mSaveClue.id,mSaveClue.root_related_id);
                mSaveDeepClue.root_related_id = mSaveClue.root_related_id;
                mSaveDeepClue.look = mSaveClue.look;
                mSaveDeepClue.open_role_id = mSaveClue.open_role_id;
                mSaveDeepClue.isMyselfLook = mSaveClue.isMyselfLook;
                mSaveDeepClue.role_id = mSaveClue.role_id;
            }
        }
    }

    /**
     * Looks first in roles, then in areas, for the entry whose id equals the second argument.
     * Inside it, returns the deep_clue of the first clue whose deep clue id equals the first
     * argument. A matching role without such a deep clue falls through to the area search.
     */
    private ClueModel getDeepClueModel(String mRootRelated,String mRelated) {
        ClueModel mClue = null;
        List<ClueAllModel.DataBean.RolesBean> mRoles = mAllModel.data.roles;
        for (int i = 0; i < mRoles.size(); i++) {
            if (mRoles.get(i).id.equals(mRelated)) {
                ClueAllModel.DataBean.RolesBean mRolesBean = mRoles.get(i);
                for (int r = 0; r < mRolesBean.clues.size(); r++) {
                    ClueModel mClueModel = mRolesBean.clues.get(r);
                    // Clues without a deep clue cannot match and are passed over.
                    if (mClueModel.deep_clue == null) {
                        continue;
                    }
                    if (mClueModel.deep_clue.id.equals(mRootRelated)) {
                        return mClueModel.deep_clue;
                    }

                }
                // Only the first role with a matching id is searched.
                break;
            }
        }


        List<ClueAllModel.DataBean.AreasBean> mAreas = mAllModel.data.areas;
        for (int i = 0; i < mAreas.size(); i++) {
            if (mAreas.get(i).id.equals(mRelated)) {
                ClueAllModel.DataBean.AreasBean mAreasBean = mAreas.get(i);
                for (int r = 0; r < mAreasBean.clues.size(); r++) {
                    ClueModel mClueModel = mAreasBean.clues.get(r);
                    if (mClueModel.deep_clue == null) {
                        continue;
                    }
                    if (mClueModel.deep_clue.id.equals(mRootRelated)) {
                        return mClueModel.deep_clue;
                    }

                }
                break;
            }
        }

        // Still null here when neither roles nor areas held a match.
        return mClue;
    }


    /**
     * Always returns a fresh list, so callers may keep or change it without affecting the tree's
     * lists.
     */
    private List<ClueModel> getDialogClueList(String mRelated, int types) {
        List<ClueModel> mBeanClue = new ArrayList<>();
        if (types == 1) {
            List<ClueAllModel.DataBean.RolesBean> mRoles = mAllModel.data.roles;
            mBeanClue = getClueListModelByRole(mRoles, mRelated);
        } else if (types == 2) {
            List<ClueAllModel.DataBean.AreasBean> mAreas = mAllModel.data.areas;
            mBeanClue = getClueListModelByArea(mAreas, mRelated);
        }
        return mBeanClue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the first tab each time the fragment resumes. This relies on mSelfAdapter,
        // which is created in onCreateDialog.
        refreshMyClue();
    }

    /**
     * 第一个tab数据初始化
     */
    public void initMySelfClue() {
        // Every role whose id equals mRoleId has role_id stamped on each of its clues before they
        // are added; the loop does not stop at the first match.
        for (int i = 0; i < mAllModel.data.roles.size(); i++) {
            ClueAllModel.DataBean.RolesBean mRole = mAllModel.data.roles.get(i);
            if (mRole.id.equals(mRoleId)) {
                for (int n = 0; n < mRole.clues.size(); n++) {
                    mRole.clues.get(n).role_id = mRoleId;
                }
                mSelfClueList.addAll(mRole.clues);
            }

        }

        //在密信管理第一个tab中,新增数据库的线索
        List<ClueModel> mClueModels = clueModelDao.getAllClues();
        if (mClueModels == null || mClueModels.size() <= 0) {
            return;
        }
        // Adds saved clues this player has looked at that are not yet open. For example,
        // {isMyselfLook 1, open_role_id ""} lands here, while open_role_id "r2" sends the clue to
        // the second tab instead. TextUtils.isEmpty treats null like "".
        for (int i = 0; i < mClueModels.size(); i++) {
            if (mClueModels.get(i).isMyselfLook == 1 && TextUtils.isEmpty(mClueModels.get(i).open_role_id)) {
                mSelfClueList.add(mClueModels.get(i));
            }

        }
    }

    /**
     * 第二个tab数据初始化
     */
    public void initOpenClue() {
        // Appends each saved clue with a non-empty open_role_id. It only appends, so callers clear
        // the list first.
        List<ClueModel> mClueModels = clueModelDao.getAllClues();
        if (mClueModels == null || mClueModels.size() <= 0) {
            return;
        }
        for (int i = 0; i < mClueModels.size(); i++) {
            if (!TextUtils.isEmpty(mClueModels.get(i).open_role_id)) {
                mOpenClueList.add(mClueModels.get(i));
            }
        }
    }

    /**
     * 刷新第一个tab中的数据
     */
    public void refreshMyClue() {
        // Clearing is needed because initMySelfClue only appends; without it, each refresh would
        // duplicate every entry.
        mSelfClueList.clear();
        initMySelfClue();
        mSelfAdapter.notifyDataSetChanged();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, both list tabs are rebuilt and the root is recolored.
        if(!hidden){
            updateClueModel();
            mRootView.setBackgroundColor(getResources().getColor(R.color.game_center_tab_indicator_color));
        }
    }

    /**
     * 公开密信的刷新
     */

    public void refreshOpenClue() {
        // Same clear, refill and notify steps as refreshMyClue, for the open-clue tab.
        mOpenClueList.clear();
        initOpenClue();
        mOpenAdapter.notifyDataSetChanged();
    }

    /**
     * Only re-syncs the shared tree; mAllClueAdapter is not notified here.
     */
    public void refreshAllClue() {
        initAllModel();
    }

    private void initTab() {
        final Resources resources = getResources();
        final String[] tabParms = resources.getStringArray(R.array.manager_clue_tab);
        // An offscreen limit equal to the tab count keeps every page attached while switching
        // tabs.
        mVP.setOffscreenPageLimit(tabParms.length);
        mVP.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count comes from mXRList, so initRecycler must have filled it before this
                // adapter is set.
                return mXRList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The pages themselves serve as the keys returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = mXRList.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The tabs are created from the pager's count, so the manager_clue_tab array may hold no
        // more entries than mXRList's pages, or getTabAt below returns null.
        mTab.setupWithViewPager(mVP);
        for (int i = 0; i < tabParms.length; i++) {
            // The first tab starts highlighted because it is the initially selected page.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_manager_clue_fragment_tab, null);
            TextView tabTv = tabView.findViewById(R.id.manager_clue_fragment_tab_tv);
            if (i == 0) {
                tabTv.setBackgroundColor(resources.getColor(R.color.choose_script_item_background_color));
            } else {
                tabTv.setBackgroundColor(resources.getColor(R.color.manager_clue_fragment_item_unable_click_color));
            }
            tabTv.setText(tabParms[i]);
            // The TextView itself becomes the custom view, so getCustomView in the listener
            // returns the view whose background is recolored.
            mTab.getTabAt(i).setCustomView(tabTv);
        }
        mTab.setTabTextColors(resources.getColor(R.color.choose_script_item_background_color), resources.getColor(R.color.manager_clue_fragment_item_unable_click_color));
        //Tab的选择监听
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Highlights the tab, moves the pager, and rebuilds the first or second tab; the
                // third tab's grid is not refreshed on selection.
                tab.getCustomView().setBackgroundColor(resources.getColor(R.color.choose_script_item_background_color));
                mVP.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 0) {
                    refreshMyClue();
                } else if (tab.getPosition() == 1) {
                    refreshOpenClue();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected color on the tab that lost selection.
                tab.getCustomView().setBackgroundColor(resources.getColor(R.color.manager_clue_fragment_item_unable_click_color));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initRecycler() {
        // Builds three pages: vertical lists for own and open clues and a three-column grid for
        // all clues. One LayoutParams object is shared by all three.
        XRecyclerView mFirstTab = new XRecyclerView(getActivity());
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mFirstTab.setLayoutParams(params);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mFirstTab.setLayoutManager(manager);
        mFirstTab.setPullRefreshEnabled(false);
        mFirstTab.setAdapter(mSelfAdapter);

        XRecyclerView mSecondTab = new XRecyclerView(getActivity());
        mSecondTab.setLayoutParams(params);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mSecondTab.setLayoutManager(manager1);
        mSecondTab.setPullRefreshEnabled(false);
        mSecondTab.setAdapter(mOpenAdapter);

        XRecyclerView mThirdTab = new XRecyclerView(getActivity());
        GridLayoutManager manager2 = new GridLayoutManager(getActivity(),3);
        manager2.setOrientation(OrientationHelper.VERTICAL);
        mThirdTab.setLayoutManager(manager2);
        mThirdTab.setLayoutParams(params);
        mThirdTab.setAdapter(mAllClueAdapter);

        // Adding order sets the page positions 0, 1 and 2 that the tab titles and the selection
        // listener refer to.
        mXRList.add(mFirstTab);
        mXRList.add(mSecondTab);
        mXRList.add(mThirdTab);
    }

    /**
     * Rebuilds the first two tabs; used when the fragment becomes visible again.
     */
    public void updateClueModel(){
        refreshMyClue();
        refreshOpenClue();
    }


    /**
     * 根据role筛选数据,获取列表
     */
    private List<ClueModel> getClueListModelByRole(List<ClueAllModel.DataBean.RolesBean> mClues, String name) {
        // Returns the clues of the first role whose id equals name, copied into a new list, or an
        // empty list when no role matches.
        List<ClueModel> mClueRole = new ArrayList<>();
        for (int i = 0; i < mClues.size(); i++) {
            if (mClues.get(i).id.equals(name)) {
                mClueRole.addAll(mClues.get(i).clues);
                break;
            }
        }
        return mClueRole;
    }

    /**
     * 根据area筛选数据,获取列表
     */
    private List<ClueModel> getClueListModelByArea(List<ClueAllModel.DataBean.AreasBean> mClues, String name) {
        // Same lookup as by role, but over areas.
        List<ClueModel> mClueRole = new ArrayList<>();
        for (int i = 0; i < mClues.size(); i++) {
            if (mClues.get(i).id.equals(name)) {
                mClueRole.addAll(mClues.get(i).clues);
                break;
            }
        }
        return mClueRole;
    }

}
