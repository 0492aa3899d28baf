/*
 * Shows one quiz question, with its text, an optional picture that opens a full-screen preview and
 * a list of options, in one of two phases. In phase 0 a tap selects exactly one option and, after
 * a delay, asks the host AnswerGameActivity for the next page. In phase 1 the adapter is switched
 * to result mode and the analysis text is shown. The host must call setQuestionData before
 * initDataFragment runs. showResult can later turn a phase-0 page into phase 1, and it does so
 * whether or not the views exist yet.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.circle.activity.AnswerGameActivity;
import com.milelia.murdermystery.module.circle.adapter.AnswerListAdapter;
import com.milelia.murdermystery.module.circle.model.AnsQuestionBean;
import com.milelia.murdermystery.module.circle.model.AnswerResultModel;
import com.milelia.murdermystery.module.circle.model.ContentImg;
import com.milelia.murdermystery.showpicture.ShowPictureActivity;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 脑力杀答题
 */
public class AnswerGameFragment extends BaseFragment {
    /**
     * Created once, on the first initDataFragment that has a question, so the click listener is
     * attached only once. showResult updates the views only when this is non-null.
     */
    private AnswerListAdapter adapter;
    /**
     * Aliases question.options, so the isSelect flags written in the click handler are stored on
     * the question's own option objects.
     */
    private List<AnsQuestionBean.OptionsBean> options;
    private TextView titleView;
    private TextView analysisTitleView;
    private TextView analysisView;
    private RecyclerView recyclerView;
    private ImageView pictureView;
    private View placeholderView;
    /**
     * Null until setQuestionData is called. While it is null, initDataFragment renders nothing.
     */
    private AnsQuestionBean question;
    /**
     * 0 accepts option taps, and 1 shows the correct answer and its analysis. showResult moves it
     * from 0 to 1.
     */
    private int phase;
    /**
     * Bound to the looper of the thread that constructs the fragment. It carries the delayed page
     * turn, and calling removeCallbacksAndMessages(null) on it drops a page turn that is still
     * pending.
     */
    private final Handler handler = new Handler();


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_answer_game, null);
    }


    @Override
    protected void initFindViewById(View rootView) {
        recyclerView = rootView.findViewById(R.id.recy_answer);
        analysisTitleView = rootView.findViewById(R.id.tv_answer_anyls_title);
        analysisView = rootView.findViewById(R.id.tv_answer_anyls);
        titleView = rootView.findViewById(R.id.tv_answer_title);
        pictureView = rootView.findViewById(R.id.iv_icon);
        // Must run after recyclerView has been looked up, or it would be null here.
        initRecyclerLayout();
    }

    @Override
    public void initDataFragment() {
        LogUtil.debug("Nora", "initDataFragment");
        if (question != null) {
            titleView.setText(question.question);
            // A null or empty picture URL hides the image, so no click listener is set on it.
            if (TextUtils.isEmpty(question.picture)) {
                pictureView.setVisibility(View.GONE);
            } else {
                pictureView.setVisibility(View.VISIBLE);
                // Loads the picture at a fixed height of 160 dp, converted to pixels.
                ImageLoader.loadUrlWithHeight(getActivity(), question.picture, pictureView, CommonUtil.dpToPx(160), false);
                pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the view's width and height at tap time, when layout has finished,
                        // for the preview's opening animation.
                        showPicturePreview(1,
                                question.picture, pictureView, pictureView.getWidth(), pictureView.getHeight(), 0);
                    }
                });
            }

            options = question.options;
            if (adapter == null) {
                adapter = new AnswerListAdapter(this.question);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                adapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        LogUtil.debug("answerListAdapter", " position = " + position);
                        // 只有答题阶段可以选择，选中后延时进入下一题
                        if (phase == 0) {
                            // Finds the index of the currently selected option, or -1 if none is
                            // selected. For options A, B and C with B selected, a tap on C gives
                            // curPos 1, clears B, sets C and refreshes both rows.
                            int curPos = -1;
                            for (int i = 0; i < options.size(); i++) {
                                if (options.get(i).isSelect) {
                                    curPos = i;
                                }
                            }

                            // Tapping the option that is already selected does nothing and does
                            // not restart the page-turn timer.
                            if (curPos == position) {
                                return;
                            }

                            if (curPos != -1) {
                                options.get(curPos).isSelect = false;
                                adapter.notifyItemChanged(curPos);
                            }

                            options.get(position).isSelect = true;
                            adapter.notifyItemChanged(position);

                            // Every accepted tap posts goToNextPage after 700 ms, and any earlier
                            // one still pending is cancelled first. The cast assumes the host is an
                            // AnswerGameActivity.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((AnswerGameActivity) getActivity()).goToNextPage();
                                }
                            }, 700);
                        }
                    }

                });
            }


            // Covers a page that is built directly in the result phase. Phase 0 leaves the adapter
            // mode and analysis views unchanged.
            if (phase == 1) {
                adapter.setMode(phase);
                adapter.setQuestion(this.question);
                analysisTitleView.setVisibility(View.VISIBLE);
                analysisView.setText(question.analysis);
                analysisView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the values and does not touch any view. It must come before initDataFragment for
     * the question to appear.
     */
    public void setQuestionData(AnsQuestionBean bean, int phase) {
        this.question = bean;
        this.phase = phase;
    }

    /**
     * Requires question to be set already. Setting phase to 1 makes later taps ignored. If the
     * views are not built yet, only the data changes, and initDataFragment later shows it because
     * phase is already 1.
     */
    public void showResult(AnswerResultModel.DataBean.QuestionsBean data) {
        phase = 1;
        question.correct = data.correct;
        question.analysis = data.analysis;
        if (adapter != null) {
            adapter.setMode(phase);
            adapter.setQuestion(question);
            analysisTitleView.setVisibility(View.VISIBLE);
            analysisView.setText(question.analysis);
            analysisView.setVisibility(View.VISIBLE);
        }

    }

    private void initRecyclerLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds picture_size preview entries, each using the same URL for full and thumbnail images,
     * and passes the view's window position and size for the transition. The bundle keys must
     * match exactly what ShowPictureActivity reads.
     */
    private void showPicturePreview(int picture_size, String picture, View view, int width, int height, int firstpos) {
        ArrayList<ContentImg> imgdatas = new ArrayList<>();
        for (int i = 0; i < picture_size; i++) {
            ContentImg img = new ContentImg();
            img.img_url = picture;
            img.min_img_url = picture;
            imgdatas.add(img);

        }
        Intent intent = new Intent(getActivity(), ShowPictureActivity.class);
        Bundle bundle = new Bundle();

        int[] location = new int[2];
        // Fills location with the view's x and y in window coordinates.
        view.getLocationInWindow(location);
        int locationX = location[0];
        int locationY = location[1];

        bundle.putInt("x", locationX);
        bundle.putInt("y", locationY);
        bundle.putInt("width", width);
        bundle.putInt("hight", height);
        // The firstpos key is always 0, and the firstpos argument goes under "position" instead.
        bundle.putInt("firstpos", 0);
        bundle.putParcelableArrayList("imgdatas", imgdatas);
        bundle.putBoolean("isgridview", true);


        bundle.putInt("position", firstpos);

        // Two columns for 2 or 4 pictures and three otherwise, so the single picture used here
        // gets 3.
        if (picture_size == 2 || picture_size == 4) {
            bundle.putInt("column_num", 2);
        } else {
            bundle.putInt("column_num", 3);
        }
        bundle.putInt("horizontal_space", CommonUtil.dpToPx(2));
        bundle.putInt("vertical_space", CommonUtil.dpToPx(2));
        intent.putExtras(bundle);

        startActivity(intent);

    }
}
