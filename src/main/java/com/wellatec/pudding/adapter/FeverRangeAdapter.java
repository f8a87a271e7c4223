/*
 * Lists the current user's fever periods, newest start first, and highlights the period the user
 * selected. Each row shows a date range and a day count computed from the period's start and end
 * times in seconds. refreshData takes a sorted copy of the user's list, so callers must call it
 * again to see new periods. The selected period, by contrast, is looked up again on every getView.
 */
package com.wellatec.pudding.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeverRangeAdapter extends BaseAdapter {
    private MainActivity activity;
    private List<FeverPeriod> periods;

    public FeverRangeAdapter(MainActivity activity) {
        this.activity = activity;
        refreshData();
    }

    public void refreshData() {
        List<FeverPeriod> temp = activity.userManager.getCurrentUserInfoEntity().getFeverPeriodList();
        // A missing list becomes an empty one, so getCount returns 0 instead of failing.
        if (temp == null) {
            temp = new ArrayList<>();
        }
        // Sorting a copy leaves the list returned by getFeverPeriodList in its own order.
        periods = new ArrayList<>(temp);
        Collections.sort(periods, new Comparator<FeverPeriod>() {
            @Override
            public int compare(FeverPeriod lhs, FeverPeriod rhs) {
                // Sorts descending by start seconds: lhs 200 and rhs 100 give -100, so 200 comes
                // first.
                return rhs.getStartTime() - lhs.getStartTime();
            }
        });
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public Object getItem(int position) {
        return periods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RaiingLog.d("发烧档案-->>ChartHistoryFragmentAdapter.getView");
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fever_range, parent, false);
        }
        TextView tv_range = ViewHolderUtils.get(convertView, R.id.item_fever_range_range);
        ImageView iv_divider = ViewHolderUtils.get(convertView, R.id.item_fever_range_icon);
        TextView tv_days = ViewHolderUtils.get(convertView, R.id.item_fever_range_days);
        FeverPeriod entry = periods.get(position);
        FeverPeriod current = activity.userManager.getCurrentUserInfoEntity().getCurrentSelectedFeverPeriod();
        // Highlighting relies on FeverPeriod.equals against the selected period held by the user
        // entity.
        if (current != null && entry.equals(current)) {
            iv_divider.setBackgroundResource(R.drawable.chart_history_icon_selected);
            tv_range.setTextColor(parent.getResources().getColor(R.color.cooling_yellow));
            tv_days.setTextColor(parent.getResources().getColor(R.color.cooling_yellow));
        } else {
            iv_divider.setBackgroundResource(R.drawable.chart_history_icon_default);
            tv_range.setTextColor(parent.getResources().getColor(R.color.white));
            tv_days.setTextColor(parent.getResources().getColor(R.color.white));
        }

        tv_range.setText(getFeverRange(entry));
        tv_days.setText(String.format(activity.getResources().getString(R.string.feverFile_cell_date), getFeverDays(entry)));
        return convertView;
    }

    private int getFeverDays(FeverPeriod feverPeriod) {
        if (feverPeriod == null) {
            RaiingLog.d("getFeverDays-->>feverPeriod为空");
            return -1;
        }
        Calendar s = Calendar.getInstance(), e = Calendar.getInstance();
        // Multiplying by 1000L widens to long, so seconds near the int limit do not overflow when
        // turned into milliseconds.
        s.setTimeInMillis(feverPeriod.getStartTime() * 1000L);
        e.setTimeInMillis(feverPeriod.getEndTime() * 1000L);
        // Both ends move to local midnight, so the count is in calendar days; milliseconds are
        // already zero because the times are whole seconds.
        s.set(Calendar.HOUR_OF_DAY, 0);
        s.set(Calendar.MINUTE, 0);
        s.set(Calendar.SECOND, 0);
        e.set(Calendar.HOUR_OF_DAY, 0);
        e.set(Calendar.MINUTE, 0);
        e.set(Calendar.SECOND, 0);
        long second = (e.getTimeInMillis() / 1000L) - (s.getTimeInMillis() / 1000L);
        RaiingLog.d("getFeverDays-->>feverPeriod.getStartTime()-->>" + feverPeriod.getStartTime() + ", feverPeriod.getEndTime()-->>" + feverPeriod.getEndTime());
        // Rounding absorbs a 23- or 25-hour day at a clock change, and the +1 counts both ends:
        // the same day gives 1 and the next day gives 2, while a null period returns -1 above.
        return (int) (Math.round(second / (24 * 60 * 60.0)) + 1);
    }

    private String getFeverRange(FeverPeriod feverPeriod) {
        if (feverPeriod == null) {
            RaiingLog.d("getFeverRange-->>feverPeriod为空");
            return "";
        }
        int startTime = feverPeriod.getStartTime(), endTime = feverPeriod.getEndTime();
        // Compares local calendar days.
        Calendar today = Calendar.getInstance(), endDay = Calendar.getInstance();
        endDay.setTimeInMillis(endTime * 1000L);
        boolean endIsToday = today.get(Calendar.YEAR) == endDay.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == endDay.get(Calendar.DAY_OF_YEAR);
        int sy, ey, sm, em, sd, ed;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime * 1000L);
        sy = calendar.get(Calendar.YEAR);
        sm = calendar.get(Calendar.MONTH) + 1;
        sd = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(endTime * 1000L);
        ey = calendar.get(Calendar.YEAR);
        em = calendar.get(Calendar.MONTH) + 1;
        ed = calendar.get(Calendar.DAY_OF_MONTH);

        // Pads month and day to two digits, so 3 becomes 03; a four-digit year passes through
        // unchanged.
        DecimalFormat f = new DecimalFormat("00");
        StringBuilder temp = new StringBuilder().append(f.format(sy)).append("/")
                .append(f.format(sm)).append("/")
                .append(f.format(sd)).append("~");
        // An end on today's local date shows the toToday text; otherwise only the end month and
        // day follow, so a period that crosses into a new year shows no end year.
        if (endIsToday)
            temp.append(activity.getString(R.string.feverFile_cell_toToday));
        else
            temp.append(f.format(em)).append("/")
                    .append(f.format(ed));
        return temp.toString();
    }
}
