/*
 * Compound row widget that inflates layout_item into itself: an optional left icon, a title,
 * optional intro and right icons, and optional divider lines. The attribute constructor reads
 * styling into fields, and initView applies them to the children and hides any part left unset.
 * While the row is touched, its background is dimmed. A flag lets the row take every touch away
 * from its children, and two methods show or hide the right icon afterwards.
 */
package com.wellatec.pudding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

public class LayoutItemView extends RelativeLayout {
    private String logTag = LayoutItemView.class.getSimpleName();
    private Context context;
    // 左侧图标
    private ImageView leftImage;
    // 中间内容
    private TextView titleText;
    // 右侧介绍图标
    private ImageView introImage;
    // 右侧图标
    private ImageView rightImage;
    // 上线,下面横线
    private LinearLayout topLine, bottomLine;
    // 左侧图片
    private Drawable leftDrawable;
    // 右侧图片
    private Drawable rightDrawable;
    // 介绍图片
    private Drawable introDrawable;
    // 中间内容
    private String text;
    // 字体颜色
    private int textColor;
    // 字体大小
    private float textSize;
    // 上面是否有横线，默认无
    private boolean topLineVisible = false;
    // 下面是否有横线，默认有
    private boolean bottomLineVisible = false;

    /**
     * When true, onInterceptTouchEvent claims every touch so children never receive one and this
     * row handles it itself.
     */
    private boolean intercept = false;

    public LayoutItemView(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }

    /**
     * Attributes are read by positional index into layout_item_ds, so the numbers must follow that
     * styleable's order. A missing size comes back as -1, which initView treats as "keep the
     * default".
     */
    public LayoutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.layout_item_ds);
        leftDrawable = typedArray.getDrawable(4);
        rightDrawable = typedArray.getDrawable(0);
        introDrawable = typedArray.getDrawable(1);
        text = typedArray.getString(5);
        textColor = typedArray.getColor(6, context.getResources().getColor(R.color.white));
        textSize = typedArray.getDimension(7, -1f);
        topLineVisible = typedArray.getBoolean(3, false);
        bottomLineVisible = typedArray.getBoolean(2, true);
        typedArray.recycle();
        initView(this.context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_item, this);

        leftImage = (ImageView) findViewById(R.id.item_left_iv);
        titleText = (TextView) findViewById(R.id.item_tv);
        introImage = (ImageView) findViewById(R.id.item_intro_iv);
        rightImage = (ImageView) findViewById(R.id.item_right_iv);
        topLine = (LinearLayout) findViewById(R.id.item_top_line);
        bottomLine = (LinearLayout) findViewById(R.id.item_bottom_line);
        // With a left icon, the title's layout params are replaced so it sits to the right of the
        // icon, vertically centered, with the screen-left margin. Without one, the title keeps the
        // params from the XML layout.
        if (leftDrawable == null) {
            RaiingLog.e("没有设置左侧图片");
        } else {
            leftImage.setImageDrawable(leftDrawable);
            RelativeLayout.LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) this.getResources().getDimension(R.dimen.margin_screen_left);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.item_left_iv);
            titleText.setLayoutParams(params);
        }
        titleText.setText(text);
        if (textSize != -1) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            RaiingLog.d("使用默认字体大小");
        }
        titleText.setTextColor(textColor);
        // A missing right drawable hides the right icon; showRightImage can reveal it again later,
        // though it will show whatever image the layout gives it.
        if (rightDrawable == null) {
            RaiingLog.e("没有设置右侧图片");
            rightImage.setVisibility(GONE);
        } else {
            rightImage.setImageDrawable(rightDrawable);
        }
        if (introDrawable == null) {
            introImage.setVisibility(GONE);
        } else {
            introImage.setImageDrawable(introDrawable);
        }
        // The top line is hidden unless requested. The bottom line is hidden only when turned off,
        // or always when the one-argument constructor left the field at false.
        if (!topLineVisible) {
            topLine.setVisibility(GONE);
        } else {
            RaiingLog.d("显示上面的线");
        }

        if (!bottomLineVisible) {
            bottomLine.setVisibility(GONE);
            RaiingLog.d("不显示下面的线");
        }

        RaiingLog.d("mItemLeftIvDrawable-->>" + leftDrawable + "  ," + "mItemIvDrawable-->>" + rightDrawable + ", mItemTvText-->>" + text + ",  " + "isTop" + topLineVisible);
    }

    /**
     * Gives press feedback by lowering the background drawable's alpha to 100 of 255 on press and
     * restoring it to 255 on release or cancel. The event is still passed to super so normal click
     * handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != getBackground()) {//控件被点击时界面UI效果
                    getBackground().setAlpha(100);
                }
                break;
            case MotionEvent.ACTION_UP:   //控件点击后界面UI恢复正常效果
            case MotionEvent.ACTION_CANCEL:
                if (null != getBackground()) {
                    getBackground().setAlpha(255);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returning true routes the whole gesture to this view's onTouchEvent instead of any child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void showRightImage() {
        rightImage.setVisibility(VISIBLE);
    }

    public void hideRightImage() {
        rightImage.setVisibility(GONE);
    }
}
