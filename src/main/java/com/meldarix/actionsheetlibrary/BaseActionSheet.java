/*
 * A Fragment that builds its whole view in code: a dimmed full-screen background, and a bottom
 * panel with an optional title, one button per option and a cancel button. A subclass builder
 * collects the texts, creates the concrete sheet, calls init and then show, which adds the
 * fragment over the activity's content. Clicks go through onClick; an option button reports its
 * index before dismiss, and dismiss removes the fragment and reports whether it was a cancel. The
 * dismissed flag keeps show and dismiss from acting twice, and the texts are saved and restored
 * when the fragment is recreated.
 */
package com.meldarix.actionsheetlibrary;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项面板 (ActionSheet 与 ActionSheetBuilder 共用): 可选标题、若干选项按钮和取消按钮.
 * 以 Fragment 形式盖在 Activity 的内容之上, 点选项、取消或(允许时)点外部后关闭.
 */
abstract class BaseActionSheet extends Fragment implements View.OnClickListener {
    /**
     * These view ids tell the buttons apart in onClick. Option i gets BUTTON_ID_BASE + i, so three
     * options get ids 101, 102 and 103, which map back to indexes 0, 1 and 2; the cancel id sits
     * just below that range.
     */
    private static final int CANCEL_ID = 100;
    private static final int BUTTON_ID_BASE = 101;

    private String title;
    private String cancelTitle;
    private String[] otherTitles;
    private boolean cancelableOnTouchOutside;
    /**
     * Starts true so the first show goes ahead; it is false while the sheet is shown.
     */
    private boolean dismissed = true;
    /**
     * onClick sets this just before it calls dismiss. It starts true, so a first dismiss with no
     * click before it is reported as a cancel.
     */
    private boolean isCancel = true;
    private View background;

    /**
     * The builder calls this before show, so onCreateView already sees these texts.
     */
    void init(String title, String cancelTitle, String[] otherTitles, boolean cancelableOnTouchOutside) {
        this.title = title;
        this.cancelTitle = cancelTitle;
        this.otherTitles = otherTitles;
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    /**
     * Does nothing while the sheet is already shown. Adding the sheet to android.R.id.content lays
     * it over the whole activity content, and commitAllowingStateLoss lets the add run even after
     * the activity's state has been saved.
     */
    void show(FragmentManager manager) {
        if (!dismissed) {
            return;
        }
        dismissed = false;
        manager.beginTransaction().add(android.R.id.content, this, "actionSheet").commitAllowingStateLoss();
    }

    /**
     * 关闭面板
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // getFragmentManager gives null once the fragment is detached; the listener is still told
        // about the dismiss in that case.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        notifyDismiss(isCancel);
    }

    abstract void notifyDismiss(boolean isCancel);

    abstract void notifyOtherButtonClick(int index);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the builder does not call init again, so the texts and flags come back
        // from the saved bundle. A missing dismissed entry counts as dismissed.
        if (savedInstanceState != null) {
            dismissed = savedInstanceState.getBoolean("dismissed", true);
            title = savedInstanceState.getString("title");
            cancelTitle = savedInstanceState.getString("cancelTitle");
            otherTitles = savedInstanceState.getStringArray("otherTitles");
            cancelableOnTouchOutside = savedInstanceState.getBoolean("cancelableOnTouchOutside");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dismissed", dismissed);
        outState.putString("title", title);
        outState.putString("cancelTitle", cancelTitle);
        outState.putStringArray("otherTitles", otherTitles);
        outState.putBoolean("cancelableOnTouchOutside", cancelableOnTouchOutside);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        background = new View(context);
        // Alpha 136 of 255 gives a black overlay at about 53% opacity.
        background.setBackgroundColor(Color.argb(136, 0, 0, 0));
        // Background taps go to onClick, which ignores them unless cancelableOnTouchOutside is
        // set.
        background.setOnClickListener(this);
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 10);
        panel.setPadding(padding, padding, padding, padding);
        // The panel is clickable so that it takes touches landing between its buttons; otherwise
        // those taps would fall through to the background and could close the sheet.
        panel.setClickable(true);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.DKGRAY);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setPadding(padding, padding, padding, padding);
            // The title has no top margin, each option has a 1 px top margin, and the cancel
            // button's margin is the padding value. At density 3.0 the padding is 30 px, which
            // opens a wider gap above cancel.
            panel.addView(titleView, itemParams(context, 0));
        }
        if (otherTitles != null) {
            for (int i = 0; i < otherTitles.length; i++) {
                Button button = createButton(context, otherTitles[i], Color.rgb(0x2F, 0x80, 0xED));
                button.setId(BUTTON_ID_BASE + i);
                panel.addView(button, itemParams(context, 1));
            }
        }
        Button cancelButton = createButton(context, cancelTitle, Color.rgb(0xE0, 0x40, 0x40));
        cancelButton.setId(CANCEL_ID);
        panel.addView(cancelButton, itemParams(context, padding));

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);
        return root;
    }

    private Button createButton(Context context, String text, int textColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackground(new ColorDrawable(Color.WHITE));
        button.setOnClickListener(this);
        return button;
    }

    private static LinearLayout.LayoutParams itemParams(Context context, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    /**
     * Converts dp to pixels with the display density and cuts off any fraction: 10 dp at density
     * 2.75 gives 27.5, which becomes 27.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // The background is checked first because it has no id of its own. Cancel is checked next,
        // and every other view is treated as an option button.
        if (v == background) {
            if (!cancelableOnTouchOutside) {
                return;
            }
            isCancel = true;
            dismiss();
        } else if (v.getId() == CANCEL_ID) {
            isCancel = true;
            dismiss();
        } else {
            isCancel = false;
            // The index is worked back from the view id, so id 102 gives index 1. The listener
            // hears about the option click before the dismiss callback, which then reports
            // isCancel false.
            notifyOtherButtonClick(v.getId() - BUTTON_ID_BASE);
            dismiss();
        }
    }

    /**
     * 构建参数, show() 时交给面板
     */
    abstract static class AbstractBuilder<S extends BaseActionSheet, B extends AbstractBuilder<S, B>> {
        final Context context;
        final FragmentManager fragmentManager;
        String title;
        String cancelTitle;
        String[] otherTitles;
        boolean cancelableOnTouchOutside;

        AbstractBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        abstract B self();

        abstract S create();

        public B setTextTitle(String title) {
            this.title = title;
            return self();
        }

        public B setCancelButtonTitle(String title) {
            this.cancelTitle = title;
            return self();
        }

        /**
         * Looks up the string resource through the context stored in the builder.
         */
        public B setCancelButtonTitle(int strId) {
            return setCancelButtonTitle(context.getString(strId));
        }

        public B setOtherButtonTitles(String... titles) {
            this.otherTitles = titles;
            return self();
        }

        public B setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return self();
        }

        /**
         * Each call creates a new sheet and fills it with init before show adds it, so the sheet
         * already has its texts when its view is built.
         */
        public S show() {
            S sheet = create();
            sheet.init(title, cancelTitle, otherTitles, cancelableOnTouchOutside);
            sheet.show(fragmentManager);
            return sheet;
        }
    }
}
