/*
 * Shows a popup in which a player rates a script with stars, writes a comment of up to 500
 * characters and marks whether it contains spoilers, then submits these through
 * OnPostClickListener. The constructor does all the setup: it inflates the layout, chooses the
 * title and whether the stars can change from the passed score, wires the rating, spoiler and
 * submit listeners, dims the host activity, and installs touch handling that dismisses the popup
 * on outside taps when outsideTouchable is set. The dim is a drawable added to the activity root
 * view's overlay and is cleared again by the dismiss listener.
 */
package com.milelia.murdermystery.module.room.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.view.ratingbar.BaseRatingBar;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.ToastUtil;

public class GiveScriptScorePopupWindow extends PopupWindow {

    private View mMenuView;
    private BaseRatingBar starView;
    private RadioGroup rg_group;
    private Activity activity;
    private Button btn_commit_and_quit;
    private EditText et_comment_script;
    private TextView tv_title;
    private TextView tv_content_limit;

    /**
     * Star rating truncated to an int; stays 0 until the user changes the rating.
     */
    private int mMark;
    private String reason = "";
    /**
     * 0 when the left radio button is checked (the default), 1 for the right one.
     */
    private int isSpoiler = 0;

    private boolean outsideTouchable;

    /**
     * 评论字数限制为500
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the text from the latest onTextChanged so afterTextChanged can count its
        // characters.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_comment_script.getSelectionStart();
            editEnd = et_comment_script.getSelectionEnd();
            // The counter is written before any trimming, so it can briefly show a length above
            // 500 until the rerun caused by setText below updates it.
            tv_content_limit.setText(temp.length() + "/500");
            if (temp.length() > 500) {
                // With the cursor at the very start there is no character before it to remove, so
                // the text is left over the limit.
                if (editStart == 0 && editEnd == 0) {
                    //光标在第一个字符左端 不处理
                } else {
                    // Removes the character just before the cursor, plus any selected range. For
                    // example, typing a 501st character at the end puts the cursor at 501 and
                    // deletes the range 500 to 501, which is the new character.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_comment_script.setText(s);
                    et_comment_script.setSelection(tempSelection);
                }
            }
        }
    };


    /**
     * score is the existing score for the script, with 0 meaning none yet; inRoom enables the
     * empty-submit shortcut in the commit handler.
     */
    public GiveScriptScorePopupWindow(final Context context, final boolean inRoom, final int score,
                                      final boolean outsideTouchable, final OnPostClickListener onPostClick) {
        super(context);
        // The context is cast to Activity for its window, so any other Context type fails here
        // with a ClassCastException.
        this.activity = (Activity) context;
        this.outsideTouchable = outsideTouchable;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            mMenuView = inflater.inflate(R.layout.dialog_give_script_score, null);
            btn_commit_and_quit = (Button) mMenuView.findViewById(R.id.btn_commit_and_quit);
            et_comment_script = (EditText) mMenuView.findViewById(R.id.et_comment_script);
            et_comment_script.addTextChangedListener(mTextWatcher);
            tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
            starView = (BaseRatingBar) mMenuView.findViewById(R.id.starview);
            tv_content_limit = (TextView) mMenuView.findViewById(R.id.tv_content_limit);
            // The score is halved for the star bar, so a score of 8 shows 4 stars.
            starView.setRating(score / 2.f);
            if (score > 0) {
                tv_title.setText(context.getString(R.string.my_comment));
            } else {
                tv_title.setText(context.getString(R.string.result_how_is_script));
            }
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可获取焦点
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.popwindow_anim_style);
            this.setOutsideTouchable(outsideTouchable);
            this.setTouchable(true);

            // Stars can only be changed when there is no existing score.
            if (score == 0) {
                starView.setClickable(true);
            } else {
                starView.setClickable(false);
            }
            // 设置星级
            starView.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(BaseRatingBar BaseRatingBar, float RatingCount) {
                    // The cast drops any fraction, so a rating of 3.5 is stored as 3.
                    mMark = (int) RatingCount;
                    LogUtil.log("Nilo", "starView--->" + String.valueOf(mMark));
                }
            });

            // 防剧透
            rg_group = (RadioGroup) mMenuView.findViewById(R.id.rg_group);
            rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Reads the checked id from the group; any id other than the two buttons
                    // leaves isSpoiler unchanged.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.rb_left:
                            isSpoiler = 0;
                            break;
                        case R.id.rb_right:
                            isSpoiler = 1;
                            break;
                    }
                }

            });

            btn_commit_and_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, clicking the button does nothing at all.
                    if (onPostClick != null) {
                        //在房间内既没写评论也没打分，直接提交并关闭
                        if (inRoom && TextUtils.isEmpty(et_comment_script.getText().toString().trim()) && mMark == 0) {
                            if (onPostClick != null) {
                                String comment = et_comment_script.getText().toString();
                                onPostClick.onCommitClick(comment, mMark, 0);
                            }
                            dismiss();
                            return;
                        }
                        String comment = et_comment_script.getText().toString();
                        // Outside that shortcut, a new rating needs at least one star before it
                        // can be submitted.
                        if (score == 0 && mMark == 0) {
                            ToastUtil.show(context.getString(R.string.please_input_score));
                            return;
                        }
                        // With an existing score, only a toast is shown, so in that case only the
                        // in-room empty path ever submits.
                        if (score > 0) {
                            ToastUtil.show(context.getString(R.string.script_is_already_evaluate));
                            return;
                        }
                        if (onPostClick != null) {
                            // Sends the untrimmed comment with the star mark and the spoiler flag,
                            // then closes the popup.
                            onPostClick.onCommitClick(comment, mMark, isSpoiler);
                        }
                        dismiss();
                    }
                }
            });

            //set windows dim
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            // Black at alpha 127 (255 × 0.5 truncated), with bounds taken from the root view's
            // size at construction time.
            Drawable dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            dim.setAlpha((int) (255 * 0.5f));

            // From API 18 the popup background is transparent and the dim goes on the activity's
            // overlay; on older versions the popup's own background is the half-transparent black
            // 0x80000000 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rootView.getOverlay().add(dim);
            } else {
                setBackgroundDrawable(new ColorDrawable(0x80000000));
            }


            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The top of pop_layout marks where the visible content begins, so releasing a
                    // touch above it counts as outside; the listener returns true and so consumes
                    // every touch on the root view.
                    int height = 0;
                    if (mMenuView.findViewById(R.id.pop_layout) != null) {
                        height = mMenuView.findViewById(R.id.pop_layout).getTop();
                        int y = (int) event.getY();

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (y < height && outsideTouchable) {
                                dismiss();
                            }
                        }
                    }

                    return true;
                }
            });

            //设置window的触摸监听：如果触摸位置在窗口外面则销毁弹出框
            this.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside events are consumed whether or not they dismiss the popup; all other
                    // events are passed on by returning false.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (outsideTouchable) {
                            dismiss();
                        }
                        return true;
                    }

                    return false;
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the whole root overlay, not only the dim drawable added in the
                    // constructor.
                    clearDim((ViewGroup) activity.getWindow().getDecorView().getRootView());
                }
            });
        }
    }

    /**
     * Does nothing below API 18, where no overlay drawable was added.
     */
    private void clearDim(ViewGroup viewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            viewGroup.getOverlay().clear();
        }
    }


    /**
     * The button is only assigned when the inflater was found in the constructor; otherwise this
     * call hits a null field.
     */
    public void setButtonText(String text) {
        btn_commit_and_quit.setText(text);
    }

    public interface OnPostClickListener {
        public void onCommitClick(String comment, int mark, int isSpoiler);
    }

}
