/*
 * Pages through a fixed list of prebuilt views: each page adds its view to the container, uses
 * that view as its page key, and removes it when the pager drops the page.
 */
package com.wellatec.pudding.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meldarix.utils.CollectionUtils;
import com.wellatec.pudding.exception.DataException;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
        // A null or empty list throws DataException, so the pager always has at least one page.
        if (CollectionUtils.isEmpty(views)) {
            throw new DataException("viewPager的item为空");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the very view it added.
        return view == o;
    }
}
