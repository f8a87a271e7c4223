/*
 * Compound row widget that inflates layout_item_edit into itself, wrapping an optional left icon,
 * an EditText and optional top and bottom divider lines. The attribute constructor reads styling
 * from XML into fields, then initView applies them to the inflated children. The password,
 * single-line, email and divider settings are therefore fixed at construction. Callers read or
 * replace the text through the accessors at the end.
 */
package com.wellatec.pudding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 带编辑框的view
 */
public class LayoutItemEditView extends RelativeLayout {
    private String logTag = "LayoutItemView";
    private Context context;

    private ImageView itemImage;
    // 编辑框
    private EditText editText;
    // 上线,下面横线
    private LinearLayout topLine, bottomLine;

    // 编辑框提示信息
    private String hint;
    // 左侧图片
    private Drawable leftDrawable;
    // 编辑框提示信息字体颜色
    private int textColor;
    // 字体大小
    private float textSize;
    // 是否单行
    private boolean singleLine;
    // 邮箱模式
    private boolean emailMode;
    // 上面是否有横线，默认无
    private boolean topLineVisible = false;
    // 下面是否有横线，默认有
    private boolean bottomLineVisible = false;

    // 是否是密码格式，默认是明文
    private boolean password;

    /**
     * No attributes are read here, so initView sees field defaults: null hint and drawable, no
     * password or email mode, and both divider lines hidden.
     */
    public LayoutItemEditView(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }

    /**
     * The TypedArray is read by positional index into layout_item_edit_ds, so the numbers must
     * follow that styleable's attribute order. It is recycled before initView runs.
     */
    public LayoutItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.layout_item_edit_ds);
        leftDrawable = typedArray.getDrawable(7);
        hint = typedArray.getString(0);
        textColor = typedArray.getColor(8, context.getResources().getColor(R.color.white));
        // -1 marks "no size given"; initView checks for it and keeps the layout's own text size.
        textSize = typedArray.getDimension(9, -1f);
        password = typedArray.getBoolean(4, false);
        singleLine = typedArray.getBoolean(5, false);
        emailMode = typedArray.getBoolean(3, false);
        topLineVisible = typedArray.getBoolean(6, false);
        // Only the bottom line defaults to visible when the attribute is absent, overriding the
        // false field initializer.
        bottomLineVisible = typedArray.getBoolean(2, true);
        typedArray.recycle();
        initView(this.context);
    }

    /**
     * Must run after the fields are set, because it only copies their current values onto the
     * views it finds.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_edit, this);

        itemImage = (ImageView) findViewById(R.id.item_edit_image_iv);
        editText = (EditText) findViewById(R.id.item_edit_et);
        topLine = (LinearLayout) findViewById(R.id.item_edit_top_line);
        bottomLine = (LinearLayout) findViewById(R.id.item_edit_bottom_line);
        if (leftDrawable == null) {
            RaiingLog.e("没有设置左侧图片");
        } else {
            itemImage.setImageDrawable(leftDrawable);
        }

        // A password hint is wrapped in a span that draws the whole hint at 0.95 of the normal
        // size. A null hint skips this and clears the hint in the else branch.
        if (password && hint != null) {  // 显示密码，需要变化中英文字符比例
            SpannableString ss = new SpannableString(hint);// 定义hint的值
            ss.setSpan(new RelativeSizeSpan(0.95f), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
            editText.setHint(ss);
        } else {
            editText.setHint(hint);
        }
        if (textSize != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            RaiingLog.d("使用默认字体大小");
        }
        editText.setSingleLine(singleLine);
        editText.setTextColor(textColor);
        // Password mode wins over email mode. When neither is set, the input type from the
        // inflated layout is left as it is.
        if (password) {
            // 设置为密码格式
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // A password input type makes TextView switch to a monospace typeface, so the default
            // typeface is restored after it.
            editText.setTypeface(Typeface.DEFAULT);
        } else {
            if (emailMode) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
        // The top line is hidden unless the attribute asked for it, and the bottom line is hidden
        // only when explicitly turned off.
        if (!topLineVisible) {
            topLine.setVisibility(GONE);
        } else {
            RaiingLog.d("显示上面的线");
        }

        if (!bottomLineVisible) {
            bottomLine.setVisibility(GONE);
            RaiingLog.d("不显示下面的线");
        }
        RaiingLog.d("layout edit-->>mItemLeftIvDrawable-->>" + leftDrawable + "  , mItemEtHint-->>" + hint + ", mIsPassword-->>" + password);
    }

    /**
     * 返回编辑框中的内容
     */
    public String getEditTextToString() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(String str) {
        editText.setText(str);
    }

    public void setEditText(int strId) {
        editText.setText(strId);
    }
}
