/*
 * Shows a list of reminder labels with at most one marked as selected, tracked by its position.
 * The caller sets that position through setSelectPosition and must then refresh the list, because
 * the setter does not notify the view.
 */
package com.wellatec.pudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

public class RemindLabelAdapter extends BaseAdapter {

    private List<String> labels = new ArrayList<>();
    private int selectPosition = -1;//默认是-1，什么都没有被选中
    private Context context;

    public RemindLabelAdapter(Context context, List<String> labels) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so later changes to it appear after
        // notifyDataSetChanged.
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_remind_label_item, parent, false);
        }
        TextView labelNameTv = (TextView) convertView.findViewById(R.id.remind_label_name_tv);
        ImageView selectedIv = (ImageView) convertView.findViewById(R.id.remind_label_selected_iv);
        labelNameTv.setText(labels.get(position));
        // Hidden first because rows are recycled; only the row at selectPosition turns the tick
        // back on, so -1 shows no tick at all.
        selectedIv.setVisibility(View.GONE);
        if(position == selectPosition){
            selectedIv.setVisibility(View.VISIBLE);
            RaiingLog.d(labels.get(position) + "-->>被选中");
        }
        return convertView;
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards. A value outside the list range leaves
     * every row unticked.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
