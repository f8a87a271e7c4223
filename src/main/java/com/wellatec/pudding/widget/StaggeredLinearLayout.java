package com.wellatec.pudding.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatec.pudding.data.ThinkLabelsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows, one cell (a RelativeLayout holding the label's TextView) per entry of
 * the child data, in the same order. A tap on a label turns its selected state over and tells the
 * child view click listener. With "show input" the last entry is an input field (its text is the
 * hint) whose done action tells the edit text action listener; with "show more" the last entry
 * is a button that tells the more listener. A user-defined label outside the input layout has a
 * delete button (with the label's id) that tells the delete listener.
 */
public class StaggeredLinearLayout extends FlowLayout {

    private List<ThinkLabelsEntity> childData = new ArrayList<ThinkLabelsEntity>();
    private boolean showInput = false;
    private boolean showMore = false;
    private EditText editText;

    private int textSize = 14;
    private int textColor = Color.DKGRAY;
    private int textHeight = LayoutParams.WRAP_CONTENT;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private ChildViewClickListener childViewClickListener;
    private EditTextActionListener editTextActionListener;
    private ChildClickListener getDataListener;
    private MoreClickListener moreClickListener;
    private DeleteImageClickListener deleteImageClickListener;

    public StaggeredLinearLayout(Context context) {
        super(context);
    }

    public StaggeredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ------------------------------------------------------------ 样式

    public void setTextHorizontalSpace(int space) {
        horizontalSpacing = space;
    }

    public void setTextVerticalSpcae(int space) {
        verticalSpacing = space;
    }

    /** the label text size in pixels */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setShowInput(boolean showInput) {
        this.showInput = showInput;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    // ------------------------------------------------------------ 监听

    public void setChildViewClickListener(ChildViewClickListener listener) {
        childViewClickListener = listener;
    }

    public void setEditTextActionListener(EditTextActionListener listener) {
        editTextActionListener = listener;
    }

    public void setGetDataListener(ChildClickListener listener) {
        getDataListener = listener;
    }

    public void setOnClickMoreListener(MoreClickListener listener) {
        moreClickListener = listener;
    }

    public void setOnClickDeleteImgListener(DeleteImageClickListener listener) {
        deleteImageClickListener = listener;
    }

    // ------------------------------------------------------------ 数据

    /** the entries shown; the list itself, so changes to it change the data */
    public List<ThinkLabelsEntity> getChildData() {
        return childData;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setChildList(List<ThinkLabelsEntity> list) {
        childData = list == null ? new ArrayList<ThinkLabelsEntity>() : new ArrayList<ThinkLabelsEntity>(list);
        buildCells();
    }

    /** shows a list whose last entry is the "more" button */
    public void setMoreChildList(List<ThinkLabelsEntity> list) {
        setChildList(list);
    }

    /** shows again a list (with its "more" entry) handed back after a change */
    public void refreshCommentHasMoreLabelFromBackWithEntityDatas(List<ThinkLabelsEntity> list) {
        setChildList(list);
    }

    private boolean isSelectedByUser(ThinkLabelsEntity entity) {
        if (entity.isSelected()) {
            return true;
        }
        List<ThinkLabelsEntity> selected = getDataListener == null ? null : getDataListener.getSelectArr();
        if (selected != null) {
            for (ThinkLabelsEntity item : selected) {
                if (item.getLabelsId() == entity.getLabelsId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private StateListDrawable labelBackground() {
        float radius = textHeight > 0 ? textHeight / 2f : 20f;
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setStroke(2, Color.WHITE);
        normal.setColor(Color.TRANSPARENT);
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(radius);
        selected.setColor(Color.WHITE);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private void styleText(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        view.setBackground(labelBackground());
    }

    private void buildCells() {
        removeAllViews();
        editText = null;
        int last = childData.size() - 1;
        for (int i = 0; i < childData.size(); i++) {
            ThinkLabelsEntity entity = childData.get(i);
            RelativeLayout cell = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, textHeight);
            if (i == last && showInput) {
                editText = new EditText(getContext());
                styleText(editText);
                editText.setHint(entity.getLabels());
                editText.setHintTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
                editText.setTextColor(Color.WHITE);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE && editTextActionListener != null) {
                            editTextActionListener.onEditAction();
                            return true;
                        }
                        return false;
                    }
                });
                cell.addView(editText, textParams);
            } else if (i == last && showMore) {
                TextView more = new TextView(getContext());
                styleText(more);
                more.setText(entity.getLabels());
                more.setTextColor(Color.WHITE);
                more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreClickListener != null) {
                            moreClickListener.onClickMore(v);
                        }
                    }
                });
                cell.addView(more, textParams);
            } else {
                final TextView label = new TextView(getContext());
                styleText(label);
                label.setId(entity.getLabelsId());
                label.setText(entity.getLabels());
                boolean selected = isSelectedByUser(entity);
                label.setSelected(selected);
                label.setTextColor(selected ? textColor : Color.WHITE);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        label.setTextColor(v.isSelected() ? textColor : Color.WHITE);
                        if (childViewClickListener != null) {
                            childViewClickListener.onChildClick(StaggeredLinearLayout.this, v, childData);
                        }
                    }
                });
                cell.addView(label, textParams);
                if (entity.isDefined() && !showInput) {
                    ImageView delete = new ImageView(getContext());
                    delete.setId(entity.getLabelsId());
                    delete.setImageResource(android.R.drawable.ic_delete);
                    int size = textHeight > 0 ? textHeight / 2 : 24;
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(size, size);
                    deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deleteImageClickListener != null) {
                                deleteImageClickListener.onClickDeleteImg(v, StaggeredLinearLayout.this, label);
                            }
                        }
                    });
                    cell.addView(delete, deleteParams);
                }
            }
            addView(cell, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    /**
     * Told when a label is tapped: this layout, the label's view (its selected state already
     * turned over) and the child data.
     */
    public interface ChildViewClickListener {
        void onChildClick(View parentView, View childView, List<ThinkLabelsEntity> list);
    }

    /**
     * Told when the input field's done action is pressed.
     */
    public interface EditTextActionListener {
        void onEditAction();
    }

    /**
     * Gives the labels the user has selected, shown selected in this layout too.
     */
    public interface ChildClickListener {
        List<ThinkLabelsEntity> getSelectArr();
    }

    /**
     * Told when the "more" button is tapped.
     */
    public interface MoreClickListener {
        void onClickMore(View v);
    }

    /**
     * Told when a label's delete button is tapped: the button, this layout and the label's view.
     */
    public interface DeleteImageClickListener {
        void onClickDeleteImg(View deleteView, View parentView, View labelView);
    }
}
