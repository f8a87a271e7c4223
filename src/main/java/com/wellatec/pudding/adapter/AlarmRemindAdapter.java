/*
 * Feeds a list view with the caller's alarm events, one row per entity, each showing a date, a
 * time and a label derived from the event's info. The list is kept as passed, so later changes to
 * it show only after the caller notifies the adapter.
 */
package com.wellatec.pudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：alarmEvent适配器，显示alarmEvent列表
 */
public class AlarmRemindAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument, which must be non-null for
     * getCount to work.
     */
    private List<AlarmEventEntity> alarmEvents = new ArrayList<>();
    private int selectPosition = -1;
    public AlarmRemindAdapter(Context context, List<AlarmEventEntity> alarmEvents) {
        this.context = context;
        this.alarmEvents = alarmEvents;
    }

    @Override
    public int getCount() {
        return alarmEvents.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_alarm_remind_item, parent, false);
        }
        TextView alarm_reminder_day = ViewHolderUtils.get(convertView,
                R.id.alarm_remind_day_tv);
        TextView alarm_reminder_time = ViewHolderUtils.get(convertView,
                R.id.alarm_remind_hour_tv);
        TextView alarm_reminder_lable = ViewHolderUtils.get(convertView,
                R.id.alarm_remind_lable_tv);
        AlarmEventEntity entity = alarmEvents.get(position);

        // 计算日期和时分
        String time;
        if (AppUtils.isChinese()) { // 中文
            time = DateUtils.getTime(entity.getTime(), DateUtils.SHORT_SLASH_DATE_TIME_FORMAT);
        } else { //非中文
            time = DateUtils.getTime(entity.getTime(), DateUtils.US_DATE_TIME_FORMAT);
        }
        // The formatted text is split on spaces: part 0 goes to the day view and part 1 to the
        // time view; a result with no space throws ArrayIndexOutOfBoundsException on part 1.
        String year = time.split(" ")[0];
        String hour = time.split(" ")[1];
        String lable = AppUtils.getLabelByInfo(entity.getInfo());

        alarm_reminder_day.setText(year);
        alarm_reminder_time.setText(hour);
        alarm_reminder_lable.setText(lable);

        return convertView;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

}
