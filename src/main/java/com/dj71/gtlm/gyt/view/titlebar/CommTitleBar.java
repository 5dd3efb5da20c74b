/*
 * Builds a reusable title bar as a vertical LinearLayout holding a left button, a centred title
 * and two right buttons. The constructor first reads XML attributes into fields, then initViews
 * inflates the layout. It picks icon or text mode for each slot, wires clicks, and applies the
 * background and an optional fixed text colour. Clicks and long presses on the three slot
 * containers are passed to listener fields set through the public setters. A left click with no
 * listener finishes the activity. The public setters change the views directly and do not update
 * the attribute fields.
 */
package com.dj71.gtlm.gyt.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dj71.gtlm.gyt.R;
import com.dj71.gtlm.gyt.utils.AppNameHelper;

/**
 * 自定义公共头部
 */
public class CommTitleBar extends LinearLayout {
    /**
     * Kept for inflation, resource lookups and finishing the hosting activity when the left button
     * has no listener.
     */
    private final Context context;
    /**
     * Clickable containers for the three slots. Listeners receive these containers, not the inner
     * ImageView or TextView, and their visibility hides a slot's icon and text together.
     */
    private View leftView, rightView, right2View;

    /**
     * 左边图标
     */
    private ImageView leftImage;
    private TextView leftTextView;
    /**
     * 中间内容
     */
    private TextView titleView;
    private RelativeLayout contentLayout;

    // 右边第一个控件
    private ImageView rightImage;
    private TextView rightTextView;
    /**
     * 右边第一个按钮是否显示
     */
    private boolean rightVisible;
    // 右边第二个控件
    private ImageView right2Image;
    private TextView right2TextView;
    /**
     * 右边第二个按钮是否显示
     */
    private boolean right2Visible;
    /**
     * 标题
     */
    private String title;
    /**
     * 左边图片资源
     */
    private Drawable leftDrawable;
    /**
     * Read only in loadAttributes, where it chooses which default background applies when
     * titleBarBackground is absent.
     */
    private boolean lightStyle;
    /**
     * Applied once to contentLayout at the end of initViews; later changes to the field have no
     * effect.
     */
    private int backgroundResId;
    /**
     * Matters only when a left drawable is given; it then shows the left text beside the icon
     * instead of hiding it.
     */
    private boolean leftTextVisible;

    /**
     * 右边图片资源
     */
    private Drawable rightDrawable;
    /**
     * 右边第二个图片资源
     */
    private Drawable right2Drawable;
    /**
     * 右边不是Icon的情况TextView的值
     */
    private String rightText;
    /**
     * 右边第二个不是Icon的情况TextView的值
     */
    private String right2Text;
    /**
     * 左边不是Icon的情况TextView的值
     */
    private String leftText;
    /**
     * When false, initViews paints the title and all three text views one fixed colour; when true,
     * the layout's own colours stay.
     */
    private boolean tintText;
    private boolean leftVisible;
    /**
     * The listener fields stay null until their setters are called. A null click listener makes a
     * right click do nothing, and a null long-click listener lets the long press fall through as
     * unconsumed.
     */
    private RightClickListener rightListener;
    private LeftClickListener leftListener;
    private RightLongClickListener rightLongListener;
    private LeftLongClickListener leftLongListener;
    private Right2ClickListener right2Listener;
    private Right2LongClickListener right2LongListener;

    public CommTitleBar(Context context) {
        this(context, null);
    }


    public CommTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        // 获取自定义属性
        loadAttributes(attrs);
        // Must run after loadAttributes, because every choice it makes reads the fields filled
        // there; swapping the two calls would build the bar from defaults.
        initViews();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray attributes = this.context
                .obtainStyledAttributes(attrs, R.styleable.CommTitleBar);
        // By default the left and first right buttons are shown and the second right button is
        // hidden.
        this.leftVisible = attributes.getBoolean(R.styleable.CommTitleBar_leftVisible, true);
        this.rightVisible = attributes.getBoolean(R.styleable.CommTitleBar_rightVisible, true);
        this.right2Visible = attributes.getBoolean(R.styleable.CommTitleBar_right2Visible, false);
        this.leftTextVisible =
                attributes.getBoolean(R.styleable.CommTitleBar_leftTextVisible, false);
        // Null when the attribute is absent; it is passed to the title as is.
        this.title = attributes.getString(R.styleable.CommTitleBar_titleBarTitle);

        // A missing drawable attribute gives null, and a null drawable is what puts that slot into
        // text mode in initViews.
        this.leftDrawable = attributes.getDrawable(R.styleable.CommTitleBar_leftDrawable);
        this.rightDrawable = attributes.getDrawable(R.styleable.CommTitleBar_rightDrawable);
        this.right2Drawable = attributes.getDrawable(R.styleable.CommTitleBar_right2Drawable);

        this.rightText = attributes.getString(R.styleable.CommTitleBar_rightText);
        this.right2Text = attributes.getString(R.styleable.CommTitleBar_right2Text);
        this.leftText = attributes.getString(R.styleable.CommTitleBar_leftText);
        this.tintText = attributes.getBoolean(R.styleable.CommTitleBar_titleBarTintText, true);


        // An explicit titleBarBackground wins; lightStyle only picks which default background is
        // used.
        this.lightStyle = attributes.getBoolean(R.styleable.CommTitleBar_titleBarLightStyle, true);
        if (lightStyle) {
            backgroundResId = attributes.getResourceId(
                    R.styleable.CommTitleBar_titleBarBackground, R.drawable.title_bar_bg_light);
        } else {
            backgroundResId = attributes.getResourceId(
                    R.styleable.CommTitleBar_titleBarBackground, R.drawable.title_bar_bg_dark);
        }

        attributes.recycle();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views directly under the bar, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_comm_title_bar, this);
        contentLayout = findViewById(R.id.rl_content);

        //左边
        leftImage = findViewById(R.id.navigation_return);
        leftTextView = findViewById(R.id.tv_left);
        //右边
        rightTextView = findViewById(R.id.btn_more);
        right2TextView = findViewById(R.id.btn_more2);
        rightImage = findViewById(R.id.navigation_other);
        right2Image = findViewById(R.id.navigation_other2);

        titleView = findViewById(R.id.topheader);
        // 设置标题
        titleView.setText(title);

        // 如果图片资源不为空，使用图片资源
        if (rightDrawable != null) {
            // The icon has priority: with both rightDrawable and rightText set, the text view is
            // hidden and rightText is never applied.
            rightTextView.setVisibility(GONE);
            rightImage.setVisibility(VISIBLE);
            rightImage.setImageDrawable(rightDrawable);
        } else {
            rightTextView.setVisibility(VISIBLE);
            rightImage.setVisibility(GONE);
            // Empty or missing text leaves whatever text the inflated layout already holds.
            if (!TextUtils.isEmpty(rightText)) {
                rightTextView.setText(rightText);
            }
        }
        // 如果图片资源不为空，使用图片资源
        if (right2Drawable != null) {
            right2TextView.setVisibility(GONE);
            right2Image.setVisibility(VISIBLE);
            right2Image.setImageDrawable(right2Drawable);
        } else {
            right2TextView.setVisibility(VISIBLE);
            right2Image.setVisibility(GONE);
            if (!TextUtils.isEmpty(right2Text)) {
                right2TextView.setText(right2Text);
            }
        }
        // 如果图片资源不为空，使用图片资源
        if (leftDrawable != null) {
            //是否显示文字模式
            if (leftTextVisible) {
                // Icon plus text: both left views are visible.
                leftTextView.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(leftText)) {
                    leftTextView.setText(leftText);
                }
            } else {
                leftTextView.setVisibility(GONE);
            }
            leftImage.setVisibility(VISIBLE);
            leftImage.setImageDrawable(leftDrawable);
        } else {
            // With no left drawable the slot falls back to text only, ignoring leftTextVisible.
            leftTextView.setVisibility(VISIBLE);
            leftImage.setVisibility(GONE);
            if (!TextUtils.isEmpty(leftText)) {
                leftTextView.setText(leftText);
            }
        }


        rightView = findViewById(R.id.btn_more_view);
        rightView.setOnClickListener(this::onRightClick);
        rightView.setOnLongClickListener(this::onRightLongClick);
        // Slot visibility is applied after the icon/text choice, so rightVisible=false hides the
        // slot even when an icon or text was configured.
        rightView.setVisibility(rightVisible ? VISIBLE : GONE);

        right2View = findViewById(R.id.btn_more_view2);
        right2View.setOnClickListener(this::onRight2Click);
        right2View.setOnLongClickListener(this::onRight2LongClick);
        // Defaults to hidden (right2Visible defaults to false), so the second right slot appears
        // only when requested.
        right2View.setVisibility(right2Visible ? VISIBLE : GONE);

        leftView = findViewById(R.id.btn_return);
        leftView.setOnClickListener(this::onLeftClick);
        leftView.setOnLongClickListener(this::onLeftLongClick);
        leftView.setVisibility(leftVisible ? VISIBLE : GONE);

        //设置资源属性
        contentLayout.setBackground(ContextCompat.getDrawable(context, backgroundResId));
        // Runs after the text views are set up, so it overrides their layout colours for the title
        // and all three side texts.
        if (!tintText) {
            int color = ContextCompat.getColor(context, R.color.title_bar_text_fixed);
            titleView.setTextColor(color);
            leftTextView.setTextColor(color);
            rightTextView.setTextColor(color);
            right2TextView.setTextColor(color);
        }

    }

    private void onRightClick(View view) {
        if (rightListener != null) {
            // Passes rightView rather than the view argument; the two are the same, since this
            // handler is registered only on rightView.
            rightListener.onClick(rightView);
        }
    }

    /**
     * Returns true only when a listener exists. With none, the long press is not consumed and a
     * normal click can follow.
     */
    private boolean onRightLongClick(View view) {
        if (rightLongListener != null) {
            rightLongListener.onLongClick(rightView);
        }
        // A handled long press is consumed, so the normal click does not follow when the finger
        // lifts.
        return rightLongListener != null;
    }

    private void onRight2Click(View view) {
        if (right2Listener != null) {
            right2Listener.onClick(right2View);
        }
    }

    private boolean onRight2LongClick(View view) {
        if (right2LongListener != null) {
            right2LongListener.onLongClick(right2View);
        }
        return right2LongListener != null;
    }

    private void onLeftClick(View view) {
        if (leftListener != null) {
            leftListener.onClick(leftView);
        } else {
            // Default back behaviour: the activity that AppNameHelper.getActivity returns for this
            // context is finished.
            AppNameHelper.getActivity(context).finish();
        }
    }

    private boolean onLeftLongClick(View view) {
        if (leftLongListener != null) {
            leftLongListener.onLongClick(leftView);
        }
        return leftLongListener != null;
    }

    public ViewGroup getContentView() {
        return contentLayout;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    /**
     * Reads the text view even while it is hidden in icon mode, so it can return layout or earlier
     * text.
     */
    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置左边的图标
     */
    public void setLeftDrawable(@DrawableRes int resId) {
        // Forces the slot visible and switches to icon-only, hiding the left text even if
        // leftTextVisible was set in XML.
        setLeftShow(true);
        leftTextView.setVisibility(GONE);
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(resId);
    }

    /**
     * 控制左边按钮是否显示
     *
     * @param show 是否显示
     */
    public void setLeftShow(boolean show) {
        leftView.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * 设置右边的图片
     *
     * @param rightDrawable 右边显示的图片
     */
    public void setRightDrawable(@DrawableRes int rightDrawable) {
        // Shows the right slot and switches it to icon mode, so any right text is hidden and
        // remains in the text view.
        setRightShow(true);
        rightTextView.setVisibility(GONE);
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(rightDrawable);
    }

    /**
     * 设置右边的图片
     *
     * @param drawable 右边显示的图片
     */
    public void setRightDrawable(Drawable drawable) {
        setRightShow(true);
        rightTextView.setVisibility(GONE);
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageDrawable(drawable);
    }

    /**
     * 控制右边按钮是否显示
     *
     * @param show 是否显示
     */
    public void setRightShow(boolean show) {
        rightView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The reverse of setRightDrawable: it shows the slot, hides the icon and displays the given
     * text.
     */
    public void setRightText(String rightText) {
        setRightShow(true);
        rightTextView.setVisibility(VISIBLE);
        rightImage.setVisibility(GONE);
        rightTextView.setText(rightText);
    }

    /**
     * Only recolours the right text, overriding a fixed colour from tintText; clicks still reach
     * the listener.
     */
    public void setRightTextEnable(boolean enable) {
        rightTextView.setTextColor(ContextCompat.getColor(getContext(),
                enable ? R.color.title_bar_right_enabled : R.color.title_bar_right_disabled));
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置左边按钮的点击事件
     *
     * @param l 点击事件
     */
    public void setTitleBarLeftListener(LeftClickListener l) {
        leftListener = l;
    }

    public void setTitleBarLeftLongClickListener(LeftLongClickListener l) {
        leftLongListener = l;
    }


    public void setTitleBarRight2Listener(Right2ClickListener l) {
        right2Listener = l;
    }

    public void setTitleBarRight2LongClickListener(Right2LongClickListener l) {
        right2LongListener = l;
    }


    /**
     * 设置右边按钮的点击事件
     *
     * @param l 点击事件
     */
    public void setTitleBarRightListener(RightClickListener l) {
        rightListener = l;
    }

    public void setTitleBarRightLongClickListener(RightLongClickListener l) {
        rightLongListener = l;
    }

    /**
     * 设置标题的点击事件
     *
     * @param l 点击事件
     */
    public void setTitleClickListener(OnClickListener l) {
        // Unlike the slot listeners, this is a standard OnClickListener registered on titleView
        // itself, which it receives as its argument.
        titleView.setOnClickListener(l);
    }

    /**
     * 设置标题右边的图标
     *
     * @param resId 图标资源
     */
    public void setTitleDrawable(int resId) {
        // The drawable is placed to the right of the title, and the left, top and bottom compound
        // drawables are cleared to null.
        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //必须加上setBounds，否则无效
        titleView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Six single-method callback interfaces, one per slot and gesture. The long-click callbacks
     * return nothing, so the bar alone decides whether the press is consumed.
     */
    public interface LeftClickListener {
        void onClick(View v);
    }

    public interface LeftLongClickListener {
        void onLongClick(View v);
    }


    public interface Right2ClickListener {
        void onClick(View v);
    }

    public interface Right2LongClickListener {
        void onLongClick(View v);
    }

    public interface RightClickListener {
        void onClick(View v);
    }

    public interface RightLongClickListener {
        void onLongClick(View v);
    }
}
