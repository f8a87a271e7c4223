/*
 * Adapter contract for the sticky list: besides the usual views, it gives a header view and a
 * header id for each position.
 */
package com.meldarix.sticky_listheaders_library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的列表适配器: 相邻且 headerId 相同的条目属于同一组, 共用一个头
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
