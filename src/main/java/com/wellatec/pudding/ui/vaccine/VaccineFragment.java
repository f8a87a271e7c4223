/*
 * Builds a fixed, ordered timeline of vaccination periods from string resources and draws it into
 * a vertical container when the view is created. buildSections fills two shared fields, a
 * title-to-entries map and a list of titles that keeps display order. addSectionViews then walks
 * that list by index, inflating one row per section with one text line per entry. Entries with a
 * non-empty address become clickable and open a web fragment through openUrl. The navigation
 * button toggles the MainActivity sliding menu, and onShow sets the menu's touch mode above to 0.
 */
package com.wellatec.pudding.ui.vaccine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.info.WebFragment;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫苗接种时间界面：按时间段逐条列出接种条目，点击有地址的条目打开对应网页
 */
public class VaccineFragment extends BaseFragment implements View.OnClickListener {


    private ImageView navButton;
    private LinearLayout containerLayout;
    /**
     * A HashMap has no order, so it is only looked up by title; the display order comes from
     * sectionTitles.
     */
    private Map<String, List<VaccineEntry>> sections = new HashMap<>();
    /**
     * Titles must be distinct: a repeated title would overwrite its map entry while still being
     * added here twice, so sections.size() would no longer match this list.
     */
    private List<String> sectionTitles = new ArrayList<>();

    public static VaccineFragment newInstance() {
        VaccineFragment vaccineFragment = new VaccineFragment();
        return vaccineFragment;
    }

    @Override
    protected boolean handleBackPress() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + this.getClass().getName());
        // The layout is inflated before initViews and setupContent because both look up children
        // of rootView.
        rootView = inflater.inflate(R.layout.fragment_vaccine, container, false);
        initViews();
        // setupContent needs containerLayout from initViews, and it calls getString, so it must
        // run while the fragment is attached.
        setupContent();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        navButton = (ImageView) rootView.findViewById(R.id.vaccine_nav_menu_piv);
        navButton.setOnClickListener(this);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.vaccine_layout_ll);
    }

    private void setupContent() {
        buildSections();
        addSectionViews();
    }

    /**
     * 构建数据
     */
    private void buildSections() {
        //  第一段 空占位，不显示标题
        List<VaccineEntry> entryList0 = new ArrayList<>();
        // The placeholder has an empty title and address, so its row shows no text, and
        // addSectionViews attaches no click listener and clears the title for index 0.
        entryList0.add(new VaccineEntry("", ""));
        // The key "first" is never shown, because the title of the row at index 0 is overwritten
        // with an empty string.
        sections.put("first", entryList0);
        sectionTitles.add("first");

        //  第二段 0月
        List<VaccineEntry> entryList1 = new ArrayList<>();
        // Every entry in this method uses the same ApiEndpoints.ARTICLE_LIST_URL_17 address, so
        // whether a line is clickable depends only on that constant being non-empty.
        VaccineEntry entry10 = new VaccineEntry(getString(R.string.vaccine_line_0_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry11 = new VaccineEntry(getString(R.string.vaccine_line_0_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList1.add(entry10);
        entryList1.add(entry11);
        // The same resource string is used as the map key here and added to sectionTitles on the
        // next line; addSectionViews relies on the two staying identical to find the entries.
        sections.put(getString(R.string.vaccine_line_0), entryList1);
        sectionTitles.add(getString(R.string.vaccine_line_0));

        //  第三段 1月
        List<VaccineEntry> entryList2 = new ArrayList<>();
        VaccineEntry entry20 = new VaccineEntry(getString(R.string.vaccine_line_1_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList2.add(entry20);
        sections.put(getString(R.string.vaccine_line_1), entryList2);
        sectionTitles.add(getString(R.string.vaccine_line_1));

        //第四段  2月
        List<VaccineEntry> entryList3 = new ArrayList<>();
        VaccineEntry entry30 = new VaccineEntry(getString(R.string.vaccine_line_2_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList3.add(entry30);
        sections.put(getString(R.string.vaccine_line_2), entryList3);
        sectionTitles.add(getString(R.string.vaccine_line_2));

        //第五段 3月
        List<VaccineEntry> entryList4 = new ArrayList<>();
        VaccineEntry entry40 = new VaccineEntry(getString(R.string.vaccine_line_3_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry41 = new VaccineEntry(getString(R.string.vaccine_line_3_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList4.add(entry40);
        entryList4.add(entry41);
        sections.put(getString(R.string.vaccine_line_3), entryList4);
        sectionTitles.add(getString(R.string.vaccine_line_3));

        //第六 4月
        List<VaccineEntry> entryList5 = new ArrayList<>();
        VaccineEntry entry50 = new VaccineEntry(getString(R.string.vaccine_line_4_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry51 = new VaccineEntry(getString(R.string.vaccine_line_4_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList5.add(entry50);
        entryList5.add(entry51);
        sections.put(getString(R.string.vaccine_line_4), entryList5);
        sectionTitles.add(getString(R.string.vaccine_line_4));

        //  第七 5月
        List<VaccineEntry> entryList6 = new ArrayList<>();
        VaccineEntry entry60 = new VaccineEntry(getString(R.string.vaccine_line_5_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList6.add(entry60);
        sections.put(getString(R.string.vaccine_line_5), entryList6);
        sectionTitles.add(getString(R.string.vaccine_line_5));

        //  第八 6月
        List<VaccineEntry> entryList7 = new ArrayList<>();
        VaccineEntry entry70 = new VaccineEntry(getString(R.string.vaccine_line_6_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry71 = new VaccineEntry(getString(R.string.vaccine_line_6_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList7.add(entry70);
        entryList7.add(entry71);
        sections.put(getString(R.string.vaccine_line_6), entryList7);
        sectionTitles.add(getString(R.string.vaccine_line_6));

        //  第九 8月
        List<VaccineEntry> entryList8 = new ArrayList<>();
        VaccineEntry entry80 = new VaccineEntry(getString(R.string.vaccine_line_8_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList8.add(entry80);
        sections.put(getString(R.string.vaccine_line_8), entryList8);
        sectionTitles.add(getString(R.string.vaccine_line_8));

        //  9月
        List<VaccineEntry> entryList9 = new ArrayList<>();
        VaccineEntry entry90 = new VaccineEntry(getString(R.string.vaccine_line_9_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList9.add(entry90);
        sections.put(getString(R.string.vaccine_line_9), entryList9);
        sectionTitles.add(getString(R.string.vaccine_line_9));

        //  1岁
        List<VaccineEntry> entryList10 = new ArrayList<>();
        VaccineEntry entry100 = new VaccineEntry(getString(R.string.vaccine_line_y_1_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList10.add(entry100);
        sections.put(getString(R.string.vaccine_line_y_1), entryList10);
        sectionTitles.add(getString(R.string.vaccine_line_y_1));

        //  1+6月
        List<VaccineEntry> entryList11 = new ArrayList<>();
        VaccineEntry entry110 = new VaccineEntry(getString(R.string.vaccine_line_y_1_6m_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry111 = new VaccineEntry(getString(R.string.vaccine_line_y_1_6m_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry112 = new VaccineEntry(getString(R.string.vaccine_line_y_1_6m_text2), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList11.add(entry110);
        entryList11.add(entry111);
        entryList11.add(entry112);
        sections.put(getString(R.string.vaccine_line_y_1_6m), entryList11);
        sectionTitles.add(getString(R.string.vaccine_line_y_1_6m));

        //2year  text1在前
        List<VaccineEntry> entryList12 = new ArrayList<>();
        VaccineEntry entry120 = new VaccineEntry(getString(R.string.vaccine_line_y_2_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry121 = new VaccineEntry(getString(R.string.vaccine_line_y_2_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList12.add(entry120);
        entryList12.add(entry121);
        sections.put(getString(R.string.vaccine_line_y_2), entryList12);
        sectionTitles.add(getString(R.string.vaccine_line_y_2));
        //3year

        List<VaccineEntry> entryList13 = new ArrayList<>();
        VaccineEntry entry130 = new VaccineEntry(getString(R.string.vaccine_line_y_3_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList13.add(entry130);
        sections.put(getString(R.string.vaccine_line_y_3), entryList13);
        sectionTitles.add(getString(R.string.vaccine_line_y_3));
        //4year
        List<VaccineEntry> entryList14 = new ArrayList<>();
        VaccineEntry entry140 = new VaccineEntry(getString(R.string.vaccine_line_y_4_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList14.add(entry140);
        sections.put(getString(R.string.vaccine_line_y_4), entryList14);
        sectionTitles.add(getString(R.string.vaccine_line_y_4));

        // 6year
        List<VaccineEntry> entryList15 = new ArrayList<>();
        VaccineEntry entry150 = new VaccineEntry(getString(R.string.vaccine_line_y_6_text), ApiEndpoints.ARTICLE_LIST_URL_17);
        VaccineEntry entry151 = new VaccineEntry(getString(R.string.vaccine_line_y_6_text1), ApiEndpoints.ARTICLE_LIST_URL_17);
        entryList15.add(entry150);
        entryList15.add(entry151);
        sections.put(getString(R.string.vaccine_line_y_6), entryList15);
        // The method adds 16 sections in all, the placeholder plus 15 periods, so the last index
        // in addSectionViews is 15.
        sectionTitles.add(getString(R.string.vaccine_line_y_6));
    }


    /**
     * Each section becomes one inflated item row: the time label from sectionTitles, one 15 sp
     * white TextView per entry, and top and bottom connector lines whose visibility depends on the
     * row's position.
     */
    private void addSectionViews() {
        // One LayoutParams instance is reused for every row, all wrapping their content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The loop bound is sections.size() while titles are read from sectionTitles.get(i), which
        // relies on both having the same count.
        for (int i = 0; i < sections.size(); i++) {
            // Inflating with a null parent ignores the item root's own layout parameters; the
            // shared layoutParams are applied when the row is added below.
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vaccine_item, null);
            TextView timeTextView = (TextView) child.findViewById(R.id.fragment_vaccine_item_time_tv);
            timeTextView.setText(sectionTitles.get(i));
            List<VaccineEntry> entries = sections.get(sectionTitles.get(i));
            LinearLayout sectionLayout = (LinearLayout) child.findViewById(R.id.fragment_vaccine_item_text_ll);
            for (int j = 0; j < entries.size(); j++) {
                // Declared final so the anonymous click listener can capture this entry's address.
                final VaccineEntry entry = entries.get(j);
                TextView textView = new TextView(getActivity());
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(entry.title);
                RaiingLog.d("设置的字  " + entry.title + "  跳转的地址" + entry.url);
                // TextUtils.isEmpty treats both null and "" as empty, so the placeholder and any
                // entry built with the no-argument constructor get no listener.
                if (!TextUtils.isEmpty(entry.url)) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every entry opens with the same vaccine_title string as the page
                            // name, whatever its own text.
                            openUrl(getString(R.string.vaccine_title), entry.url);
                        }
                    });
                } else {
                    RaiingLog.d("没有url不用设置点击事件");
                }
                sectionLayout.addView(textView);
            }
            TextView topLineTextView = (TextView) child.findViewById(R.id.fragment_vaccine_item_line_top_tv);
            // The first row shows only the timeline start: its title is cleared and its top
            // connector removed with GONE, so it takes no space.
            if (i == 0) {
                timeTextView.setText("");
                topLineTextView.setVisibility(View.GONE);
            } else {
                topLineTextView.setVisibility(View.VISIBLE);
            }
            TextView bottomLineTextView = (TextView) child.findViewById(R.id.fragment_vaccine_item_line_bottom_tv);
            // With 16 sections, only i == 15 matches; INVISIBLE hides the last bottom connector
            // but keeps its space, so the row keeps its height.
            if (i == sections.size() - 1) {
                bottomLineTextView.setVisibility(View.INVISIBLE);
            } else {
                bottomLineTextView.setVisibility(View.VISIBLE);
            }
            // Rows are added in index order, so the on-screen order is the order of sectionTitles.
            containerLayout.addView(child, layoutParams);
        }
    }

    private void openUrl(String fragmentName, String url) {
        // Builds the web page fragment from the address and title, also passing the vaccine
        // fragment tag and two true flags.
        WebFragment webFragment = WebFragment.newInstance(url, fragmentName, FragmentTags.VACCINE_FRAGMENT_TAG, true, true);
        // AppUtils.jumpFragment receives the host activity as a BaseActivity, the web fragment
        // tag, this fragment, the new page and the fragment manager; the cast fails if the host is
        // not a BaseActivity.
        AppUtils.jumpFragment((BaseActivity) getActivity(), FragmentTags.WEB_FRAGMENT_TAG, this, webFragment, getFragmentManager(), 2, true);
    }

    /**
     * An inner, non-static holder pairing the text shown on one timeline line with the address it
     * opens; an empty or null address leaves the line not clickable.
     */
    class VaccineEntry {
        String title;
        String url;

        /**
         * Leaves both fields null; addSectionViews treats a null address as no address.
         */
        public VaccineEntry() {

        }

        public VaccineEntry(String title1, String url1) {
            this.title = title1;
            this.url = url1;
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early without handling the click whenever ClickUtils.isFastDoubleClick(400)
        // returns true.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        // Only the navigation button is handled here; timeline lines have their own listeners set
        // in addSectionViews.
        if (view.getId() == R.id.vaccine_nav_menu_piv) {
            ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
        }
    }


    private void openFragment(BaseFragment baseFragment, String tag) {
        AppUtils.switchFragment(0, getFragmentManager(), baseFragment, tag);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Besides the log, sets the sliding menu's touch mode above to 0; the cast assumes the
        // host is a MainActivity.
        RaiingLog.d("VaccineFragment-->>跳转子页面后返回-->>");
        ((MainActivity) getActivity()).getSlidingMenu().setTouchModeAbove(0);
    }
}
