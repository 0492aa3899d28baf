/*
 * Secondary filter screen. From the script option groups passed in, it drops the two groups the
 * calling screen already shows and binds the first three remaining groups to three choice rows.
 * Each toggle edits a comma-separated index list in the shared filter map, keyed by group name,
 * and the confirm button returns the whole map as the result. The back arrow finishes without a
 * result.
 */
package com.milelia.murdermystery.module.script.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;
import com.milelia.murdermystery.view.GameDetailsTitleLayout;
import com.milelia.murdermystery.view.GameScriptChooseLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreScriptDetailsActivity extends BaseActivity {

    private GameDetailsTitleLayout titleLayout;
    private GameScriptChooseLayout firstLine;
    private GameScriptChooseLayout secondLine;
    private GameScriptChooseLayout thirdLine;
    private Button sureButton;

    //model
    private ScriptPositionModel positionModel;
    private List<GameScriptChooseLayout> chooseLayouts;
    private HashMap<String, String> mapData;
    private List<ScriptPositionModel.DataBean> dataBeans;
    private String secondText = "";

    private Context context;

    public static final String MEMBER_KEY = "member";
    public static final String DIFFICULTY_KEY = "difficulty";
    public static final String TIME_KEY = "time";

    public static final String[] TIME_OPTIONS = {"60", "90", "120", "200"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details_more);
        initViews();
        initListeners();
    }

    private void initViews() {
        chooseLayouts = new ArrayList<>();
        dataBeans = new ArrayList<>();
        // The extras come from ScriptChooseActivity under its key constants. The map must already
        // hold a key for every group name, because the toggle handler reads the value and uses it
        // directly.
        Bundle b = getIntent().getExtras();
        positionModel = (ScriptPositionModel) b.getParcelable("script_position_model");
        mapData = (HashMap<String, String>) b.getSerializable("map_data");
        String show_one = b.getString("show_one");
        String show_one_alt = b.getString("show_one_alt");
        titleLayout = (GameDetailsTitleLayout) findViewById(R.id.game_more_details_title);
        titleLayout.setRightParentVisibleState(true);
        titleLayout.setMiddleTitle(getResources().getString(R.string.script_more_details));
        sureButton = (Button) findViewById(R.id.game_more_details_sure);

        firstLine = (GameScriptChooseLayout) findViewById(R.id.more_script_first_line);
        secondLine = (GameScriptChooseLayout) findViewById(R.id.more_script_second_line);
        thirdLine = (GameScriptChooseLayout) findViewById(R.id.more_script_third_line);

        chooseLayouts.add(firstLine);
        chooseLayouts.add(secondLine);
        chooseLayouts.add(thirdLine);

        // Keeps every group whose desc matches neither excluded label, in the original order.
        for (int i = 0; i < positionModel.data.size(); i++) {
            String text = positionModel.data.get(i).desc;
            if (!text.equals(show_one) && !text.equals(show_one_alt)) {
                dataBeans.add(positionModel.data.get(i));
            }
        }
        // Needs at least three remaining groups, since the rows are filled by position, not by
        // name.
        for (int i = 0; i < chooseLayouts.size(); i++) {
            chooseLayouts.get(i).setData(dataBeans.get(i), false);
        }

    }

    private void initListeners() {
        context = this;
        titleLayout.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        for (int i = 0; i < chooseLayouts.size(); i++) {
            chooseLayouts.get(i).setOnStateChangeListener(new GameScriptChooseLayout.OnStateChangeListener() {
                @Override
                public void onOptionStateChanged(int position, String name, boolean isSelect, int index) {
                    String result = mapData.get(name);
                    if (isSelect) {
                        if (result.length() >= 1) {
                            result += "," + index;
                        } else {
                            result += index;
                        }
                    } else {
                        // A lone entry is emptied directly. A longer list is rebuilt by
                        // removeIndex, which compares whole tokens.
                        if (result.equals("" + index)) {
                            result = result.replace("" + index, "");
                        } else {
                            result = ScriptChooseActivity.removeIndex(result, index);
                        }
                    }
                    mapData.put(name, result);
                }
            });
        }

        // Only confirming returns the edits. The map travels back serialized, and the caller
        // copies each key into its own filters.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                bundle.putSerializable("map_data", mapData);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
