package com.milelia.murdermystery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;

/**
 * Vertical layout that shows the child with id expandable_text cut to maxLines, with the child
 * expand_collapse as the toggle. It animates its own height between the collapsed and full-text
 * sizes.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ExpandableTextView.class.getSimpleName();

    /** The default maximum lines for the TextView, if not specified */
    private static final int DEFAULT_MAX_LINES = 3;

    /** The default duration for the expanding and collapsing */
    private static final int DEFAULT_ANIM_DURATION = 300;

    /** The default alpha value when it is collapsing */
    private static final float DEFAULT_ALPHA = 0.7f;

    protected TextView titleText;
    protected ImageButton toggleButton;

    //Customizable attributes
    private int maxLines;
    private float alphaValue;
    private int animDuration;

    private Drawable expandDrawable;

    private Drawable collapseDrawable;

    /** The flag for "isCollapsed" state */
    private boolean isCollapsed = true;

    private int collapsedHeight;
    private int fullTextHeight;
    private int paddingOffset;

    private boolean isAnimating;

    private boolean needsRemeasure;

    private OnExpandStateChangeListener listener;

    /**
     * You must use this constructor if you need to programatically create an instance of this view.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructor for the layout when used within a XML view layout.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Constructor for the layout when used within a XML view layout with style support.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies default values for
     * the view. Can be 0 to not look for defaults.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // initAttributes calls this with VERTICAL, so only an explicit horizontal request reaches
        // the throw.
        if (orientation == HORIZONTAL) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * On click event handler for "Switcher" button
     *
     * @param v The view that was clicked, in this case, the "Switcher" button
     */
    @Override
    public void onClick(View v) {
        // Taps on the text also arrive here. When the text fits within maxLines, onMeasure leaves
        // the button GONE, so those taps change nothing.
        if (toggleButton.getVisibility() != VISIBLE) {
            return;
        }
        // toggle the collapsed state
        isCollapsed = !isCollapsed;
        toggleButton.setImageDrawable(isCollapsed ?
                expandDrawable : collapseDrawable);

        // collapseStates is set only by setTextWithState. Writing the new state back lets a reused
        // list row restore it for the same position.
        if (collapseStates != null) {
            collapseStates.put(position, isCollapsed);
        }

        // mark that the animation is in progress
        isAnimating = true;

        ExpandAnimation expandAnimation;
        if (isCollapsed) {
            expandAnimation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanded target is the current height plus the full text height minus the shown text
            // height. For example, a 150px view with 100px of text and 300px of full text gives
            // 150 + 300 - 100 = 350.
            expandAnimation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight -
                    titleText.getHeight());
        }

        expandAnimation.setFillAfter(true);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start the text drops to alphaValue. applyTransformation then raises it
                // back to 1 by the end.
                applyAlphaAnimation(titleText, alphaValue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the finished animation does not undo the height, because
                // applyTransformation wrote it into the layout params.
                clearAnimation();
                // clear the animation flag
                isAnimating = false;

                // notify the listener
                if (listener != null) {
                    listener.onStateChanged(titleText, !isCollapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // reset the animation before starting
        clearAnimation();
        // isAnimating stays true until onAnimationEnd, so onInterceptTouchEvent keeps taps from
        // reaching the children until then.
        startAnimation(expandAnimation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // while an animation is in progress, intercept all the touch events to children to
        // prevent extra clicks during the animation
        return isAnimating;
    }

    /**
     * 重载onFinishInflate()，当View中所有的子控件均被映射成xml后触发
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Retrieve the reference to child views and instances
        initViews();
    }

    /**
     * 重载onMeasure()方法，需要时重新计算收缩/展开的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 当【不需要重新计算】或者【当前控件为隐藏】时直接执行父类方法
        if (!needsRemeasure || getVisibility() == GONE) {
            // Only a setText call arms needsRemeasure, so the line counting below runs once per
            // new text, not on every layout pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 重置needsRemeasure的值为false
        needsRemeasure = false;
        // 初始化时设置展开按钮不可见
        toggleButton.setVisibility(GONE);

        // 设置titleText的最大行数为int最大值，以便测出全部行数
        titleText.setMaxLines(Integer.MAX_VALUE);

        // 由于上面titleText的最大行数变化了，在这里先执行一次父类的方法进行重新测定
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 此时已经测定完成，如果内部总行数大于配置中规定的titleText的最大行数maxlines则显示展开按钮
        if (titleText.getLineCount() <= maxLines) {
            // When the text fits, the button stays GONE and fullTextHeight and collapsedHeight
            // keep their old values.
            return;
        }

        // 获取titleText总高度
        fullTextHeight = getTextHeight(titleText);

        // 收缩状态时将titleText的最大行数设置为规定的最大行数
        if (isCollapsed) {
            // In the expanded state the unlimited line count set above is kept.
            titleText.setMaxLines(maxLines);
        }
        // 显示展开按钮，再次执行父类方法，重新测定
        toggleButton.setVisibility(VISIBLE);
        // 此时加入了titleText + toggleButton的总高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 如果是收缩状态则获取控件与titleText的高度差
        if (isCollapsed) {
            // Posted so getHeight reads the size after this layout pass. paddingOffset is the
            // non-text height, such as the button and padding, and ExpandAnimation subtracts it.
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    paddingOffset = getHeight() - titleText.getHeight();
                }
            });
            // 将最终状态的总高度存入collapsedHeight变量
            collapsedHeight = getMeasuredHeight();
        }
    }

    /**
     * Set a listener to listen for change state events.
     *
     * @param listener listener to notify
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    private int position;
    private SparseBooleanArray collapseStates;

    /**
     * Sets the text to be displayed and prepares the text to be expanded and collapsed.
     *
     * @param text The String with information to display
     */
    public void setText(@Nullable CharSequence text) {
        // Arms the remeasure in onMeasure. Null or empty text hides the whole view.
        needsRemeasure = true;
        titleText.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Sets the text to be displayed along with the saved collapsed state for the given position and prepares the text.
     *
     * @param text The String with information to display
     * @param isExpanded the collapsed state of each position, true (the default) meaning collapsed
     * @param position The position
     */
    public void setTextWithState(@Nullable CharSequence text, @NonNull SparseBooleanArray isExpanded, int position) {
        this.collapseStates = isExpanded;
        this.position = position;
        // A missing position defaults to collapsed. Stored true means collapsed, whatever the
        // parameter name says.
        boolean status = isExpanded.get(position, true);
        // Stops an animation left over from an earlier bind of this view before the state is
        // replaced.
        clearAnimation();
        isCollapsed = status;
        toggleButton.setImageDrawable(isCollapsed ? expandDrawable : collapseDrawable);
        setText(text);
        // reset the height to wrap content so it is measured again
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // getLayoutParams() must already be set, as it is once the view sits in a parent.
        requestLayout();
    }

    /**
     * Returns the text that is displayed for the TextView.
     *
     * @return String CharSequence for the text displayed.
     */
    @Nullable
    public CharSequence getText() {
        // titleText is only assigned in onFinishInflate.
        if (titleText == null) {
            return "";
        }
        return titleText.getText();
    }

    /**
     * init attribute 初始化属性
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs){
        // get the styled attributes
        // 获取配置属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // 显示的最大行数，默认3
        maxLines = typedArray.getInt(4, DEFAULT_MAX_LINES);
        // 展开和收缩动画效果的时长，默认300ms
        animDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
        // 不透明度，默认0.7
        alphaValue = typedArray.getFloat(0, DEFAULT_ALPHA);
        // 收缩时和展开时的"按钮"样式
        expandDrawable = typedArray.getDrawable(3);
        // Indices 0 to 4 are positions in R.styleable.ExpandableTextView, so they must follow that
        // array's order.
        collapseDrawable = typedArray.getDrawable(2);
        // 若未设置样式则使用默认值
        if (expandDrawable == null) {
            // default value
            expandDrawable = getDrawableCompat(getContext(), R.drawable.ic_expand_more_black);
        }
        if (collapseDrawable == null) {
            // default value
            collapseDrawable = getDrawableCompat(getContext(), R.drawable.ic_expand_less_black);            }
        // 回收资源
        typedArray.recycle();
        // ExpandableTextView 默认初始化方向为VERTICAL
        setOrientation(VERTICAL);
        // 初始化时设置当前控件不可见
        setVisibility(GONE);
    }

    /**
     * 查找子控件id获取子控件实例，并对子控件toggleButton设置对应默认样式
     * initViews() 在onFinishInflate()中调用
     */
    private void initViews() {
        // findViewById
        titleText = (TextView) findViewById(R.id.expandable_text);
        // 设置点击事件
        titleText.setOnClickListener(this);
        // 默认点击事件toggleButton 为ImageButton 负责按钮切换 收缩/展开
        toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
        // Constructors run before onFinishInflate, so both drawables are already resolved here.
        toggleButton.setImageDrawable(isCollapsed ? expandDrawable : collapseDrawable);
        // 设置点击事件
        toggleButton.setOnClickListener(this);
    }

    /**
     * 判断当前SDK版本是否大于也可等于Honeycomb 即11
     * @return boolean
     */
    private static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 判断当前SDK版本是否大于也可等于Lollipop 即21
     * @return boolean
     */
    private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Set the value of alpha, this needs to be set following the new Property Animation method
     *
     * @param view the TextView associated with the animation
     * @param alpha the alpha value to be set
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        // From API 11, setAlpha persists on the view. Below that, a zero-length AlphaAnimation
        // with fillAfter holds the value.
        if (hasHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            // make it instant
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * This is the interface to listen for state change events, that is, when it was expanded or collapsed.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * 据api版本调用不同的getDrawable()方法来获取drawable
     * API 21(LOLLIPOP)中新添加的方法
     * public Drawable getDrawable (int id, Resources.Theme theme)
     * 这里加入@TargetApi注解排除lint警告
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int drawableId) {
        final Resources resources = context.getResources();

        // The theme-aware overload exists only from API 21.
        if (hasLollipop()) {
            return resources.getDrawable(drawableId, context.getTheme());
        } else {
            //noinspection deprecation
            return resources.getDrawable(drawableId);
        }
    }

    /**
     * Full text height is the top of the line after the last one plus the compound paddings. Five
     * 40px lines with 8px paddings give 200 + 8 + 8 = 216. It needs a non-null layout, so it is
     * only called after a measure.
     */
    private static int getTextHeight(@NonNull TextView textView) {
        Layout textLayout = textView.getLayout();
        int height = textLayout.getLineTop(textView.getLineCount()) +
                textView.getCompoundPaddingTop() +
                textView.getCompoundPaddingBottom();
        return height;
    }

    /**
     * Animation 展开和收缩动画处理类
     */
    class ExpandAnimation extends Animation {

        private final int startHeight;
        private final int endHeight;
        private final View targetView;

        /**
         * Constructor
         *
         * @param targetView the View associated with this animation
         * @param startHeight initial height of the target view, i.e. at 0% of the animation
         * @param endHeight final height of the target view, i.e. at 100% of the animation
         */
        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between the two heights. From 150 to 350 at 0.5 gives 250.
            int height = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            // Caps the text so it grows and shrinks with the container instead of overflowing it.
            titleText.setMaxHeight(height - paddingOffset);
            // if alpha is 1, no need to animate
            if (Float.compare(alphaValue, 1f) != 0) {
                // Alpha goes from alphaValue to 1. With 0.7 at 0.5 this gives 0.85.
                float alpha = alphaValue + ((1 - alphaValue) * interpolatedTime);
                applyAlphaAnimation(titleText, alpha);
            }
            // The height is written into the layout params each frame, so it persists after the
            // animation. setTextWithState resets it to WRAP_CONTENT.
            targetView.getLayoutParams().height = height;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the view's size changes during the animation.
            return true;
        }
    }
}
