/*
 * Builds a screen of selectable options from the loaded script configs and returns the user's
 * picks to the calling activity. initData starts loadScriptConfigs, and when a ScriptPositionModel
 * reaches RequestSuccess, initViewFromData adds one GameScriptChooseLayout per entry with divider
 * lines between them. Each entry name is a key in mPositionMap, seeded with an empty string, and
 * selection callbacks rewrite that key's comma-separated id list. The sure button returns the map
 * as the "map_data" extra with RESULT_OK, so pressing it before the data arrives returns an empty
 * map.
 */
package com.milelia.murdermystery.module.room.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;
import com.milelia.murdermystery.util.DensityUtil;
import com.milelia.murdermystery.view.GameDetailsTitleLayout;
import com.milelia.murdermystery.view.GameScriptChooseLayout;
import com.milelia.murdermystery.view.RequestView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCenterMoreActivity extends BaseActivity implements RequestView {

    private GameDetailsTitleLayout mTitleGDT;
    /**
     * Kept so that listeners can be attached in a second pass once every layout exists.
     */
    private List<GameScriptChooseLayout> mChooseLayouts;
    private Context mContext;
    private LinearLayout mParentLL;
    private ScriptPositionModel mScriptPosition;
    private ScriptListPresenter mScriptPresenter;
    /**
     * Maps an entry name to its selected ids joined by commas, such as "3,7", or "" when none are
     * selected.
     */
    private HashMap<String, String> mPositionMap;
    private Button mSureBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center_more);
        initView();
        initData();
    }

    private void initView() {
        mTitleGDT = findViewById(R.id.game_center_more_title);
        mTitleGDT.setRightParentVisibleState(true);
        mTitleGDT.setMiddleTitle(getResources().getString(R.string.script_more_details));
        mSureBT = findViewById(R.id.game_center_more_sure);
        mParentLL = findViewById(R.id.game_center_more_linear_parent);
    }

    private void initData() {
        mContext = this;
        mPositionMap = new HashMap<>();
        mChooseLayouts = new ArrayList<>();
        mScriptPresenter = new ScriptListPresenter(this);
        mScriptPresenter.loadScriptConfigs();
        mTitleGDT.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // HashMap is Serializable, so the map can go into the result Bundle as it is.
                bundle.putSerializable("map_data", mPositionMap);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initViewFromData() {
        // Every entry gets a map key before any listener is attached, so callbacks find a starting
        // string. Entries with the same name share one key.
        for (int i = 0; i < mScriptPosition.data.size(); i++) {
            mPositionMap.put(mScriptPosition.data.get(i).name, "");
            GameScriptChooseLayout layout = new GameScriptChooseLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(this, 13.0f);
            params.bottomMargin = DensityUtil.dip2px(this, 13.0f);
            layout.setLayoutParams(params);
            layout.setData(mScriptPosition.data.get(i), false);
            mParentLL.addView(layout);
            mChooseLayouts.add(layout);
            // Dividers are 1dp tall with 15dp side insets and go only between layouts, never after
            // the last one.
            if (i != mScriptPosition.data.size() - 1) {
                View view = new View(this);
                LinearLayout.LayoutParams parMiddle = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(this, 1.0f));
                parMiddle.leftMargin = DensityUtil.dip2px(this, 15.0f);
                parMiddle.rightMargin = DensityUtil.dip2px(this, 15.0f);
                view.setLayoutParams(parMiddle);
                view.setBackgroundColor(getResources().getColor(R.color.choose_script_choose_middle_line_color));
                mParentLL.addView(view);
            }
        }

        // Each layout shares the one map, and updates are keyed by the positionName passed to the
        // callback.
        for (int i = 0; i < mChooseLayouts.size(); i++) {
            mChooseLayouts.get(i).setOnStateChangeListener(new GameScriptChooseLayout.OnStateChangeListener() {
                @Override
                public void onOptionStateChanged(int position, String positionName, boolean selected, int id) {
                    String idStr = "";
                    String seaStr = mPositionMap.get(positionName);
                    if (selected) {
                        // Selecting appends the id. For example, "" with 5 gives "5", and "5" with
                        // 9 gives "5,9". Whether the id is already present is not checked.
                        if (seaStr.length() >= 1) {
                            idStr = seaStr + "," + id;
                        } else {
                            idStr = seaStr + id;
                        }
                    } else {
                        // When the stored string is exactly this id, it becomes "". For example,
                        // deselecting 5 from "5" gives "".
                        if (seaStr.equals("" + id)) {
                            idStr = seaStr.replace("" + id, "");
                        } else {
                            // Otherwise the list is split and rebuilt. Deselecting 9 from "5,9,12"
                            // gives "5,12", and because whole tokens are compared, deselecting 1
                            // leaves "12" intact.
                            String idStrs = "" + id;
                            String temp = "";
                            // Rebuilds the stored string from its comma-separated ids, leaving out
                            // every id equal to this one.
                            for (String part : seaStr.split(",")) {
                                if (!part.equals(idStrs)) {
                                    temp += (temp.length() > 0 ? "," : "") + part;
                                }
                            }
                            idStr = temp;
                        }
                    }
                    // The rebuilt string replaces the old value under the same name.
                    mPositionMap.put(positionName, idStr);
                }
            });
        }
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        // Replies of any other type are ignored.
        if (data instanceof ScriptPositionModel) {
            mScriptPosition = (ScriptPositionModel) data;
            initViewFromData();
        }
    }
}
