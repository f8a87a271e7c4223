/*
 * Turns one PuddingChartData of temperature readings and event records into a ChartData for a
 * horizontally scrolling trend chart. groupEventsWithTemperature buckets events by hour and merges
 * those hour starts with the reading times into one ascending timeline. Along the way it links
 * each event hour to its nearest reading and each reading to a nearby event hour.
 * SQLite2ChartData4 lays that timeline onto one x column per minute, sorts each gap into a line
 * segment, a medium gap region or a long gap region, and pads both ends. It then slices the result
 * into overlapping screens one hour apart; buildEventIcon, toChartY and buildPath supply per-point
 * icons, y values and closed outlines.
 */
package com.wellatec.pudding.ble;

import android.graphics.Path;
import android.util.SparseArray;

import com.github.mikephil.charting.data.custom.ChartData;
import com.github.mikephil.charting.data.custom.ChartDataCustom;
import com.github.mikephil.charting.data.custom.ChartDataItem2;
import com.github.mikephil.charting.data.custom.ChartDataItem3;
import com.github.mikephil.charting.data.custom.ChartDataItem4;
import com.github.mikephil.charting.data.custom.ChartDataItemOffLabels;
import com.github.mikephil.charting.data.custom.ChartDataItemOff;
import com.github.mikephil.charting.data.custom.ChartDataOneScreen;
import com.github.mikephil.charting.data.custom.ChartEventIcon;
import com.github.mikephil.charting.d.o;
import com.meldarix.utils.CollectionUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.blelib.util.FileUtil;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.PuddingChartData;
import com.wellatec.pudding.data.PuddingChartData2;
import com.wellatec.pudding.data.PuddingChartData2Item;
import com.wellatec.pudding.data.SuperCommonEventEntity;
import com.wellatec.pudding.data.SuperTemperatureEntity;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 趋势图数据生成
 */
public class ChartDataBuilder {

    //每小时60分钟
    public static final int MINUTES_PER_HOUR = 60;
    /**
     * Event and reading times are whole seconds; dividing by SECONDS_PER_MINUTE and then
     * MINUTES_PER_HOUR gives an hour index, e.g. 7385 s gives hour 2, whose start is 7200 s. With
     * the constants below a screen is 480 columns, a window spans 540 columns, short gaps are
     * under 20 minutes, long gaps start at 120 minutes, and the reading match limit works out to
     * 20*2/3 = 13 minutes by integer division.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    //每屏最大的分钟数
    private static final int MAX_MINUTES_PER_SCREEN = 8 * MINUTES_PER_HOUR;
    //每屏窗口右边界相对左边界的偏移
    private static final int WINDOW_END_OFFSET = 9 * MINUTES_PER_HOUR;
    //小连续数据的分钟上限
    private static final int SEGMENT_MINUTE_LIMIT = 20;
    //2个小时
    private static final int LONG_SEGMENT_MINUTE_LIMIT = SEGMENT_MINUTE_LIMIT * 6;
    //温度数据点和事件点匹配的阈值,单位:分钟
    private static final int TEMP_MATCH_THRESHOLD_MINUTES = SEGMENT_MINUTE_LIMIT * 2 / 3;

    /**
     * 完成回调接口
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 一次发烧的数据记录
     *
     * @param data 待处理的连续数与温度数据
     */
    private static PuddingChartData2 groupEventsWithTemperature(PuddingChartData data) {
        // A null input only logs and yields an empty PuddingChartData2; both exits of this method
        // return a newly created object, so it never returns null.
        if (data == null) {
            RaiingLog.d("趋势图调试-->>一次发烧的记录为空0......不科学吧");
            return new PuddingChartData2();
        }

        //发烧时间列表
        List<TemperatureEntity> temperatureEntities = data.getListTemperatureEntity();
        //所有的(自然时)时间-温度记录列表
        final SparseArray<TemperatureEntity> temperaturesMapping = new SparseArray<>();
        //所有流水记录列表
        List<CommonEventEntity> commonEventEntities = data.getListCommonEventEntity();
        //包含所有的事件和温度的所有数据集合
        PuddingChartData2 puddingChartData2 = new PuddingChartData2();
        //所有流水记录按小时归类的列表,key为流水记录按小时归类的时间戳(自然时)
        Map<String, SuperCommonEventEntity> groupEventMapping = new HashMap<>();
        //所有一次发烧事件的时间set,按时间戳顺序排列(自然时)
        final TreeSet<Integer> allTimeTreeSet = new TreeSet<>();
        //时间日历对象
        Calendar calendar = Calendar.getInstance();
        //将流水记录,按照小时来归类
        for (int i = 0; i < commonEventEntities.size(); i++) {
            // Pass one buckets every event by the hour it falls in: the map key is the hour index
            // as a decimal string, and the tree set collects each hour's start in seconds.
            CommonEventEntity commonEventEntity = commonEventEntities.get(i);
            //将流水按照小时归类
            int turnTime2HourTimestamp = commonEventEntity.getTime() / MINUTES_PER_HOUR / SECONDS_PER_MINUTE;
            // Rounds down to the hour start: an event at 7385 s has hour index 2 and start 7200 s,
            // so two events within the same hour share one key.
            int time2Timestamp = turnTime2HourTimestamp * MINUTES_PER_HOUR * SECONDS_PER_MINUTE;
            calendar.setTimeInMillis(time2Timestamp * 1000l);
            // The TreeSet drops the repeat when another event falls in an hour already seen, so
            // each hour start is listed once and in ascending order.
            allTimeTreeSet.add(time2Timestamp);
            // The first event of an hour creates its SuperCommonEventEntity and later ones append
            // to it, so every group holds at least one event, which buildEventIcon relies on when
            // it reads element 0.
            if (groupEventMapping.get("" + turnTime2HourTimestamp) != null) {
                groupEventMapping.get("" + turnTime2HourTimestamp).getListCommonEventEntity().add(commonEventEntity);
            } else {
                SuperCommonEventEntity superCommonEventEntity = new SuperCommonEventEntity();
                superCommonEventEntity.getListCommonEventEntity().add(commonEventEntity);
                groupEventMapping.put("" + turnTime2HourTimestamp, superCommonEventEntity);
            }
        }
        //标注本小时的温度
        for (Map.Entry<String, SuperCommonEventEntity> next : groupEventMapping.entrySet()) {
            // Pass two links each event hour to at most one reading: the one nearest the hour
            // start, accepted only when it is strictly under 20 minutes (1200 s) away in either
            // direction.
            final int hourTime = Integer.valueOf(next.getKey()) * MINUTES_PER_HOUR * SECONDS_PER_MINUTE;//本小时的起始时间,自然时
            TemperatureEntity bestTemperature = null;
            // With no readings at all, every hour group keeps a null temperature.
            if (temperatureEntities.size() > 0) {//如果有温度记录的话
                // Sorts temperatureEntities in place by distance from this hour start, so element
                // 0 is the nearest reading; it is re-sorted for every hour, and the later passes
                // do not depend on its order because they go through the tree set and the
                // SparseArray.
                Collections.sort(temperatureEntities, new Comparator<TemperatureEntity>() {
                    @Override
                    public int compare(TemperatureEntity lhs, TemperatureEntity rhs) {
                        long l1 = Math.abs(lhs.getTime() - hourTime);
                        long l2 = Math.abs(rhs.getTime() - hourTime);
                        return (int) (l1 - l2);
                    }
                });
                TemperatureEntity nearestTemperature = temperatureEntities.get(0);
                // Example: hour start 7200 with a reading at 8100 is 900 s away, under 1200, so
                // that reading is attached; a reading at 8700 is 1500 s away and the group keeps a
                // null temperature.
                if (Math.abs(nearestTemperature.getTime() - hourTime) < SEGMENT_MINUTE_LIMIT * SECONDS_PER_MINUTE) {
                    //如果本小时事件的温度时间距离大于温度阈值(当前是20分钟),则认为中间有跳线过,温度肯定不是准确的
                    bestTemperature = nearestTemperature;
                }
            }
            // Null is stored when no reading qualifies, so callers must check the group's
            // temperature before use.
            next.getValue().setTemperatureEntity(bestTemperature);
        }
        //开始收集所有的时间戳
        List<Integer> copyTimestamps = new ArrayList<>(allTimeTreeSet);
        // copyTimestamps was copied before this loop, so it holds only event hour starts, while
        // allTimeTreeSet now also gains every reading time; a reading landing exactly on an hour
        // start merges with that hour into one timeline entry.
        for (int i = 0; i < temperatureEntities.size(); i++) {
            TemperatureEntity temperatureEntity = temperatureEntities.get(i);
            // SparseArray.put replaces an earlier entry with the same key, so duplicate reading
            // times keep the one that comes last in the current order of temperatureEntities.
            final int time = temperatureEntity.getTime();
            //因为allTimeTreeSet不允许有重复值
            allTimeTreeSet.add(time);
            //记录本地标注事件的时间戳和温度数据(全部是自然时)
            temperaturesMapping.put(time, temperatureEntity);
        }
        // Pass three emits one PuddingChartData2Item per distinct time in ascending order; an item
        // carries an hour's events, a reading, or both when a reading time is an exact hour start
        // that also has events.
        for (Iterator<Integer> iterator = allTimeTreeSet.iterator(); iterator.hasNext(); ) {
            final Integer time = iterator.next();
            PuddingChartData2Item puddingChartData2Item = new PuddingChartData2Item();
            puddingChartData2Item.setTime(time);
            //判断本事件时间戳上有没有标注事件
            if (time % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) == 0) {
                // Only times divisible by 3600 can be event hours; a reading on such a time finds
                // no group here unless that hour actually has events.
                SuperCommonEventEntity superCommonEventEntity = groupEventMapping.get("" + time / MINUTES_PER_HOUR / SECONDS_PER_MINUTE);
                if (superCommonEventEntity != null) {
                    puddingChartData2Item.setSuperCommonEventEntity(superCommonEventEntity);
                }
            }
            //判断本事件时间戳上有没有标注温度记录
            TemperatureEntity temperatureEntity = temperaturesMapping.get(time);
            // For each reading, find the nearest event hour start and attach that hour's events
            // only when they lie within TEMP_MATCH_THRESHOLD_MINUTES.
            if (temperatureEntity != null) {
                //标注该温度的旁边,有没有流水记录
                final int temperatureTime = temperatureEntity.getTime();
                // Each reading gets its own wrapper, which links to at most one hour group.
                SuperTemperatureEntity superTemperatureEntity = new SuperTemperatureEntity();
                superTemperatureEntity.setTemperatureEntity(temperatureEntity);
                SuperCommonEventEntity three = null;
                if (copyTimestamps.size() > 0) {
                    // Re-sorts copyTimestamps in place by distance to this reading, so element 0
                    // is the closest event hour start; equal distances keep their existing
                    // relative order because Collections.sort is stable.
                    Collections.sort(copyTimestamps, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer lhs, Integer rhs) {
                            long l1 = Math.abs(lhs - temperatureTime);
                            long l2 = Math.abs(rhs - temperatureTime);
                            return (int) (l1 - l2);
                        }
                    });
                    //根据排序列表，拿到最近似的时间值
                    int bestTimestamp = copyTimestamps.get(0);
                    //获取到最近似的流水记录
                    final String hourTime = "" + bestTimestamp / MINUTES_PER_HOUR / SECONDS_PER_MINUTE;
                    //判断流水和温度是否的距离是否在阈值范围内
                    //如果本小时事件的温度时间距离大于温度阈值(当前是13分钟),则认为中间有跳线过,温度肯定不是准确的
                    int minutesDelta = Math.abs(bestTimestamp - temperatureTime) / SECONDS_PER_MINUTE;
                    // Minutes are truncated before the comparison with 13: a reading 800 s from
                    // the hour start gives 13 and matches, 840 s gives 14 and does not; the
                    // distance is absolute, so a reading a few minutes before an hour start can
                    // attach to that hour.
                    if (minutesDelta <= TEMP_MATCH_THRESHOLD_MINUTES) {
                        three = groupEventMapping.get(hourTime);
                    }
                }
                // The link stored here is what buildEventIcon later turns into an icon on the
                // reading's own point.
                superTemperatureEntity.setSuperCommonEventEntity(three);//如果没有流水记录就是null
                puddingChartData2Item.setSuperTemperatureEntity(superTemperatureEntity);
            }
            //收集完本time的标注数据
            puddingChartData2.getListPuddingChartData2Item().add(puddingChartData2Item);
        }
        // Times in the result are strictly ascending and unique, which SQLite2ChartData4 depends
        // on when it computes gaps between neighbouring items.
        return puddingChartData2;
    }

    //=====================================================生成趋势图数据

    /**
     * SQLite转化数据使用到的模型
     */
    public static ChartData SQLite2ChartData4(PuddingChartData data) {
        //转化的数据
        PuddingChartData2 puddingChartData2 = groupEventsWithTemperature(data);
        // Builds the chart in three stages: lay every timeline item onto minute columns while
        // grouping items into line segments and gap regions, pad the tail so the total width is a
        // multiple of one screen, then cut per-screen copies of segments, regions, labels and
        // icons. The timeline helper hands back a fresh object even for null input.
        if (puddingChartData2 == null) {
            RaiingLog.d("趋势图调试-->>一次发烧的记录为空......不科学吧");
            return generateNullData();
        }
        List<PuddingChartData2Item> puddingChartData2Item = puddingChartData2.getListPuddingChartData2Item();
        // Null or empty item lists both produce the placeholder chart from generateNullData.
        if (CollectionUtils.isEmpty(puddingChartData2Item)) {
            RaiingLog.d("趋势图调试-->>一次发烧的记录为空2......不科学吧");
            return generateNullData();
        }
        //根据当前选择的摄氏度和华氏度来决定显示的单位
        ChartData chartData = new ChartData();
        // true selects the Celsius unit string and custom unit 0, false the Fahrenheit string and
        // unit 1; the unit string is appended to every point's temperature text below.
        boolean tempUnitShow = SettingsPrefs.getTemperatureUnitShow();
        String TEMP_UNIT;//温度单位字符串
        if (tempUnitShow) {//显示摄氏度
            TEMP_UNIT = WellatecApplication.appContext.getResources().getString(R.string.temperature_c);
        } else {
            TEMP_UNIT = WellatecApplication.appContext.getResources().getString(R.string.temperature_f);
        }
        //当前 X 轴的栅格值
        final AtomicInteger currentX = new AtomicInteger();
        //当前读取 X 轴要显示的数据列,会根据传入的 ChartData.xText 下标，从中获取指定的 String
        List<String> nowXVals = new ArrayList<String>();
        //当前显示在图表上的温度点列表集合,方便图表根据这个数据画图表
        List<o> nowYVals = new ArrayList<o>();
        //记录所有屏的数据,屏一直在增多 最小1屏,目前没有上限
        LinkedList<ChartDataOneScreen> mListChartDataCustom = new LinkedList<ChartDataOneScreen>();
        //记录每屏内的温度点数据,代表全部数据,用来供给每屏选取数据
        ChartDataCustom chartDataCustom = new ChartDataCustom();
        chartDataCustom.setmTempUnit(tempUnitShow ? 0 : 1);
        //每个连续的数据将存入这个实体中
        List<com.github.mikephil.charting.data.custom.ChartDataPair> mListChartDataItemNomal = new ArrayList<com.github.mikephil.charting.data.custom.ChartDataPair>();
        // The open line segment being filled; it is added to mListChartDataItemNomal and replaced
        // by a fresh pair whenever a medium or long gap closes it, or stored once when the loop
        // ends.
        com.github.mikephil.charting.data.custom.ChartDataPair mChartDataItemNomal = new com.github.mikephil.charting.data.custom.ChartDataPair();
        //每个非连续数据 小   将存入这个实体中
        List<ChartDataItemOffLabels> mListNullDataLabel1 = new ArrayList<ChartDataItemOffLabels>();
        // The pending medium gap region; the medium branch fills it, and it is only stored when
        // the next item closes it or the loop ends.
        ChartDataItemOffLabels mNullItemLabel1 = new ChartDataItemOffLabels();
        //每个非连续数据 中   将存入这个实体中
        List<ChartDataItemOff> mListNullDataLabel2 = new ArrayList<ChartDataItemOff>();
        // The pending long gap region, stored and replaced under the same rules as the medium one.
        ChartDataItemOff mNullItemLabel2 = new ChartDataItemOff();
        //本次数据中的没数据区域用到的实体
        List<ChartDataItem4> mListNullData = new ArrayList<ChartDataItem4>();
        //本次数据中的所有事件点数据实体
        List<ChartEventIcon> mListChartEventIcon = new ArrayList<ChartEventIcon>();
        {
            //初始化开头x轴的时间
            currentX.addAndGet(MINUTES_PER_HOUR);
            //开头游离数据区域从0-60(前一个小时)
            ChartDataItem4 mListNullData1 = new ChartDataItem4();
            // Lead-in: the first 60 columns (one hour) stay empty, and this no-data rectangle runs
            // at y 1 from x 0 to 61, which reaches the column the first point will take.
            mListNullData1.setNullData(new float[]{0, 1, currentX.get() + 1, 1});
            // mListNullData keeps the lead-in rectangle first; the tail rectangle is appended
            // after the loop.
            mListNullData.add(mListNullData1);
            //开头没数据区域
            for (int i = 0; i < MINUTES_PER_HOUR; i++) {
                // nowXVals gets one placeholder per column, and every later step that increments
                // currentX also adds one, so its size stays equal to currentX.
                nowXVals.add("-1");
            }
        }
        //恒定 Y 轴值
        float val = 1;
        //恒定 Y 轴值
        float preVal = 1;
        //用来记录前一个 温度时间结点
        int preTime = 0;
        //用来记录连续数据个数
        int preState = 0;//0初始化,1小连续,2中非连续,3大非连续
        // preTime, preVal and preState carry the previous item's time, y value and gap class into
        // the next iteration; each branch below moves currentX onto the new item's column before
        // it builds that item's point.
        for (int i = 0; i < puddingChartData2Item.size(); i++) {
            //当前数据项
            PuddingChartData2Item chartData2Item = puddingChartData2Item.get(i);
            // Each item after the first is classified by its gap to the previous one; the first
            // item takes the else branch at the bottom.
            if (i > 0) {
                //计算每两个温度时间结点之间相差多少秒
                int temp = chartData2Item.getTime() - preTime;
                // Items from groupEventsWithTemperature come from a TreeSet, so gaps are positive;
                // a zero or negative gap aborts the whole build with a RuntimeException.
                if (temp < 0) {
                    throw new RuntimeException("当前温度的时间居然比上一个温度时间早,这是不允许的,last-->>" + preTime + ",current-->>" + chartData2Item.getTime());
                } else if (temp == 0) {
                    // An equal time is logged and then also thrown, so the build stops rather than
                    // skipping the item.
                    RaiingLog.e("当前温度时间和上一个温度时间一致,这是不允许的,直接忽略该温度数据");
                    throw new RuntimeException("当前温度时间和上一个温度时间一致,这是不允许的,直接忽略该温度数据,last-->>" + preTime + ",current-->>" + chartData2Item.getTime());
                } else if (temp % MINUTES_PER_HOUR != 0) {
                    // A gap that is not a whole number of minutes only logs; the division below
                    // truncates it, e.g. 150 s counts as 2 minutes.
                    RaiingLog.e("当前温度时间和上一个温度时间的差值,居然不是60的倍数,即正分钟的数目,这是不允许的");
                }
                // temp is in seconds and the divisor is 60, so tempMins is whole minutes: a 900 s
                // gap gives 15.
                int tempMins = temp / MINUTES_PER_HOUR;

                // Gap classes: under 20 minutes extends a line segment (e.g. 15), 20 to 119
                // minutes makes a medium gap region (e.g. 45), and 120 or more makes a long gap
                // region (e.g. 180).
                if (tempMins < SEGMENT_MINUTE_LIMIT) {//上一个时间节点距离当前节点的时间在20内,则为小连续数据



                    //小连续数据处理
                    if (preState == 2) {//上一个是中非连续,保存中非连续数据
                        // Coming out of a gap region, the pending region is stored and a fresh
                        // holder prepared before this point joins a line segment.
                        mListNullDataLabel1.add(mNullItemLabel1);
                        mNullItemLabel1 = new ChartDataItemOffLabels();
                    } else if (preState == 3) {//上一个是大非连续,保存大非连续数据
                        mListNullDataLabel2.add(mNullItemLabel2);
                        mNullItemLabel2 = new ChartDataItemOff();
                    }
                    // After a gap region the segment holder is fresh, so it is seeded with a point
                    // at the previous item's column and y; the line then starts where the region
                    // ended, because currentX has not moved yet.
                    if (preState == 2 || preState == 3 || preState == 0) {//从非连续变为连续数据的时候记录非连续区域的结束点
                        //上一个是非连续,新建一个连续,记录非连续结束点
                        o preNoSegmentt = new o(preVal, currentX.get(), new com.github.mikephil.charting.data.custom.ChartDataAllItem());
                        //非连续到连续时,记录非连续的结束点
                        mChartDataItemNomal.getyVals().add(preNoSegmentt);
                    }

                    //小连续时
                    //本秒上一个值,为空值
                    for (int j = 0; j < tempMins; j++) {
                        // One column per minute of gap: from 10:50 with a 15 minute gap, columns
                        // for 10:51 to 11:05 are added and currentX ends on the new item's column.
                        nowXVals.add("-1");
                        currentX.incrementAndGet();
                        // currentTime is the clock second of column j+1; an x label is attached
                        // only when it is an exact hour, such as 11:00 in the example above.
                        int currentTime = preTime + (j + 1) * SECONDS_PER_MINUTE;
                        //当前时间结点对应的自然时
                        if (currentTime % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) == 0) {
                            //如果是整时,显示最近整点时间,HH:mm
                            com.github.mikephil.charting.data.custom.ChartXLabel mChartLabelItem = new com.github.mikephil.charting.data.custom.ChartXLabel();
                            mChartLabelItem.setLable(AppUtils.getTimeHourFormat(WellatecApplication.appContext, currentTime, true));
                            mChartLabelItem.setxIndex(currentX.get());
                            // Hour labels inside a short gap belong to the current line segment,
                            // so a screen shows them only when that segment is cut into it.
                            mChartDataItemNomal.getListLable().add(mChartLabelItem);
                        }
                    }
                    //每个仪表点的数据
                    com.github.mikephil.charting.data.custom.ChartDataAllItem eChartDataItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                    //记录时间
                    eChartDataItem.setmUnix(chartData2Item.getTime());
                    //外部控制器实体
                    PointState pointState = new PointState();
                    //得到事件图标实体
                    ChartEventIcon eventIcon = buildEventIcon(chartData2Item, currentX.get(), pointState);
                    //如果该 X 轴下的连续数据包括事件点,那么就记录能够实际显示的事件点
                    if (pointState.hasEvent) {
                        // Only items with their own hour events set hasEvent, so only their icons
                        // reach the per-screen icon lists; an icon from a reading's nearby hour
                        // stays on the point alone.
                        mListChartEventIcon.add(eventIcon);
                    }
                    //赋值数据,只对事件图标,事件图标才有外部的引用
                    eChartDataItem.setmChartEventIcon(eventIcon);
                    //该点的温度字符串
                    if (pointState.temperature != -1) {
                        // temperature is in thousandths of a degree, as toChartY divides it by
                        // 1000; above 42000 a fixed string replaces the number, otherwise the
                        // formatted value gets the unit appended, and -1 (no reading) leaves the
                        // text null.
                        String valTmp = AppUtils.getTemperature2(pointState.temperature);
                        if (pointState.temperature > 42 * 1000) {
                            eChartDataItem.setTempString(WellatecApplication.appContext.getString(R.string.default_high_temperature));
                        } else {
                            eChartDataItem.setTempString(valTmp + TEMP_UNIT);
                        }

                    } else {
                        eChartDataItem.setTempString(null);
                    }
                    //Y值/温度
                    val = pointState.yValue;
                    // Two separate o instances built from the same val, column and item go into
                    // nowYVals, which holds every point, and into the current segment's list.
                    nowYVals.add(new o(val, currentX.get(), eChartDataItem));

                    //连续性数据生成
                    o eConSegmentChartEntity = new o(val, currentX.get(), eChartDataItem);
                    // The segment list is later cut per screen and passed to buildPath.
                    mChartDataItemNomal.getyVals().add(eConSegmentChartEntity);


                    //时间节点之间小于20分钟,用line相连
                    preState = 1;
                } else if (tempMins < LONG_SEGMENT_MINUTE_LIMIT) {//上一个时间节点距离当前节点的时间在20-120分钟内,则为中非连续数据
                    // A medium region right after another medium region stores the earlier one
                    // before this one overwrites the holder.
                    if (preState == 2) {//上一个是中非连续,保存中非连续数据
                        mListNullDataLabel1.add(mNullItemLabel1);
                        mNullItemLabel1 = new ChartDataItemOffLabels();
                    }
                    // Leaving a line segment stores it and starts a fresh pair, which the next
                    // short gap will seed with a start point.
                    if (preState == 1) {//如果是连续数据,保存连续数据,新建中非连续数据
                        mListChartDataItemNomal.add(mChartDataItemNomal);
                        mChartDataItemNomal = new com.github.mikephil.charting.data.custom.ChartDataPair();
                    } else if (preState == 3) {//如果是大非连续数据,保存大非连续数据,新建中非连续数据
                        mListNullDataLabel2.add(mNullItemLabel2);
                        mNullItemLabel2 = new ChartDataItemOff();
                    }
                    //左侧X值
                    int preX = currentX.get();
                    // Medium gaps get one column per real minute like short gaps, e.g. 45 columns
                    // for a 45 minute gap, and their hour labels are kept on the region holder.
                    for (int j = 0; j < tempMins; j++) {
                        //NaN数据
                        nowXVals.add("-1");
                        currentX.incrementAndGet();
                        int currentTime = preTime + (j + 1) * SECONDS_PER_MINUTE;
                        //当前时间结点对应的自然时
                        if (currentTime % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) == 0) {
                            //如果是整时,显示最近整点时间,HH:mm
                            com.github.mikephil.charting.data.custom.ChartXLabel mChartLabelItem = new com.github.mikephil.charting.data.custom.ChartXLabel();
                            mChartLabelItem.setLable(AppUtils.getTimeHourFormat(WellatecApplication.appContext, currentTime, true));
                            mChartLabelItem.setxIndex(currentX.get());
                            mNullItemLabel1.getListLabelOff1().add(mChartLabelItem);
                        }
                    }
                    //每个点的数据
                    com.github.mikephil.charting.data.custom.ChartDataAllItem eChartDataItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                    //记录Unix时间数据
                    eChartDataItem.setmUnix(chartData2Item.getTime());
                    //外部控制器实体
                    PointState pointState = new PointState();
                    //得到事件图标实体
                    ChartEventIcon eventIcon = buildEventIcon(chartData2Item, currentX.get(), pointState);
                    //如果该 X 轴下的果冻数据包括事件点,那么就记录能够实际显示的事件点集合
                    if (pointState.hasEvent) {
                        mListChartEventIcon.add(eventIcon);
                    }
                    //赋值数据， 只对事件图标,事件图标才有外部的引用
                    eChartDataItem.setmChartEventIcon(eventIcon);
                    //就该点的温度字符串
                    if (pointState.temperature != -1) {
                        String valTmp = AppUtils.getTemperature2(pointState.temperature);
                        if (pointState.temperature > 42 * 1000) {
                            eChartDataItem.setTempString(WellatecApplication.appContext.getString(R.string.default_high_temperature));
                        } else {
                            eChartDataItem.setTempString(valTmp + TEMP_UNIT);
                        }
                    } else {
                        eChartDataItem.setTempString(null);
                    }
                    //Y值
                    val = pointState.yValue;
                    // Medium points go only into nowYVals, not into any line segment.
                    nowYVals.add(new o(val, currentX.get(), eChartDataItem));
                    // The region spans from the previous point to this one as {x1, y1, x2, y2}: a
                    // previous point at column 200 with y 2.5 and a 45 minute gap gives {200, 2.5,
                    // 245, val}.
                    mNullItemLabel1.setListOffItem(new float[]{preX, preVal, currentX.get(), val});
                    // entryEnd keeps the point at the region's right end so each screen showing
                    // the region can reach it.
                    mNullItemLabel1.setEntryEnd(new o(val, currentX.get(), eChartDataItem));
                    preState = 2;
                } else {//上一个时间节点距离当前节点的时间超过2个小时,则为大非连续数据
                    // Two long gaps in a row store the earlier region; otherwise an open line
                    // segment or medium region is closed first.
                    if (preState == 3) {//如果上一个是大非连续数据,保存大非连续数据
                        mListNullDataLabel2.add(mNullItemLabel2);
                        mNullItemLabel2 = new ChartDataItemOff();
                    } else {
                        if (preState == 1) {//如果是连续数据,保存连续数据,并重新 new 一个下一个连续数据
                            mListChartDataItemNomal.add(mChartDataItemNomal);
                            mChartDataItemNomal = new com.github.mikephil.charting.data.custom.ChartDataPair();
                        } else if (preState == 2) {//如果是中非连续数据,保存中非连续数据
                            mListNullDataLabel1.add(mNullItemLabel1);
                            mNullItemLabel1 = new ChartDataItemOffLabels();
                        }
                    }
                    //大非连续数据
                    int preX = currentX.get();
                    // A long gap always takes exactly 120 columns whatever its real length, so a
                    // five hour gap is drawn as wide as a two hour one; only the last of those
                    // columns can get an hour label, stored as the region's end label.
                    for (int j = 0; j < MINUTES_PER_HOUR * 2; j++) {
                        //连续不需要画图
                        nowXVals.add("-1");
                        currentX.incrementAndGet();
                        int currentTime = preTime + (j + 1) * SECONDS_PER_MINUTE;
                        //最后一个点显示下文字
                        if (currentTime % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) == 0 && j == MINUTES_PER_HOUR * 2 - 1) {
                            //如果是整时,显示最近整点时间,HH:mm
                            com.github.mikephil.charting.data.custom.ChartXLabel mChartLabelItem = new com.github.mikephil.charting.data.custom.ChartXLabel();
                            mChartLabelItem.setLable(AppUtils.getTimeHourFormat(WellatecApplication.appContext, currentTime, true));
                            mChartLabelItem.setxIndex(currentX.get());
                            mNullItemLabel2.setxLabelEnd(mChartLabelItem);
                        }
                    }
                    //大非连续区域存在的时,显示所停留的时间,只显示这一段区域的时间
                    int time = chartData2Item.getTime() - preTime;
                    // The real gap length is kept in seconds and as text: an 18000 s gap stores
                    // 18000 and a label made from AppUtils.changeSeconds2Hours(18000) followed by
                    // getHourUnit().
                    mNullItemLabel2.setUnixOff(time);
                    mNullItemLabel2.setLabelOff(AppUtils.changeSeconds2Hours(time) + getHourUnit());
                    //每个点的数据
                    com.github.mikephil.charting.data.custom.ChartDataAllItem eChartDataItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                    //记录Unix时间数据
                    eChartDataItem.setmUnix(chartData2Item.getTime());
                    //外部控制器实体
                    PointState pointState = new PointState();
                    //得到事件图标实体
                    ChartEventIcon eventIcon = buildEventIcon(chartData2Item, currentX.get(), pointState);
                    //如果该 X 轴下的果冻数据包括事件点,那么就记录能够实际显示的事件点集合
                    if (pointState.hasEvent) {
                        mListChartEventIcon.add(eventIcon);
                    }
                    //赋值数据， 只对事件图标,事件图标才有外部的引用
                    eChartDataItem.setmChartEventIcon(eventIcon);
                    //该点的温度字符串
                    if (pointState.temperature != -1) {
                        String valTmp = AppUtils.getTemperature2(pointState.temperature);
                        if (pointState.temperature > 42 * 1000) {
                            eChartDataItem.setTempString(WellatecApplication.appContext.getString(R.string.default_high_temperature));
                        } else {
                            eChartDataItem.setTempString(valTmp + TEMP_UNIT);
                        }
                    } else {
                        eChartDataItem.setTempString(null);
                    }
                    //Y值
                    val = pointState.yValue;
                    // Two distinct o instances from the same data: the first goes into nowYVals,
                    // the second becomes the region's entryEnd.
                    o eChartPointStart = new o(val, currentX.get(), eChartDataItem);
                    o eChartPointEnd = new o(val, currentX.get(), eChartDataItem);

                    //在大非连续区域,记录该区域结束点的温度点
                    nowYVals.add(eChartPointStart);

                    // Same {x1, y1, x2, y2} layout as the medium region, with x2 - x1 always 120.
                    mNullItemLabel2.setListOffItem(new float[]{preX, preVal, currentX.get(), val});
                    mNullItemLabel2.setEntryEnd(eChartPointEnd);
                    preState = 3;
                }
                //保存前一个数据作为Y值
                preVal = val;
            } else {
                //第一个点,Y值是吸附的
                nowXVals.add("-1");
                // The first item sits at column 61, right after the 60-column lead-in, and opens
                // the first line segment.
                currentX.incrementAndGet();
                int currentTime = chartData2Item.getTime();
                //当前时间结点对应的自然时
                if (currentTime % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) == 0) {
                    //如果是整时,显示最近整点时间,HH:mm
                    com.github.mikephil.charting.data.custom.ChartXLabel mChartLabelItem = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    // An hour label appears here only if the first item's time is an exact hour.
                    mChartLabelItem.setLable(AppUtils.getTimeHourFormat(WellatecApplication.appContext, chartData2Item.getTime(), true));
                    mChartLabelItem.setxIndex(currentX.get());
                    mChartDataItemNomal.getListLable().add(mChartLabelItem);
                }

                //外部控制器实体
                PointState pointState = new PointState();
                //得到事件图标实体
                ChartEventIcon eventIcon = buildEventIcon(chartData2Item, currentX.get(), pointState);
                //每个仪表点的数据
                com.github.mikephil.charting.data.custom.ChartDataAllItem eChartDataItem = new com.github.mikephil.charting.data.custom.ChartDataAllItem();
                //记录时间
                eChartDataItem.setmUnix(chartData2Item.getTime());
                //如果该 X 轴下的连续数据包括事件点,那么就记录能够实际显示的事件点
                if (pointState.hasEvent) {
                    mListChartEventIcon.add(eventIcon);
                }
                //赋值数据,只对事件图标,事件图标才有外部的引用
                eChartDataItem.setmChartEventIcon(eventIcon);
                //该点的温度字符串
                if (pointState.temperature != -1) {
                    String valTmp = AppUtils.getTemperature2(pointState.temperature);
                    if (pointState.temperature > 42 * 1000) {
                        eChartDataItem.setTempString(WellatecApplication.appContext.getString(R.string.default_high_temperature));
                    } else {
                        eChartDataItem.setTempString(valTmp + TEMP_UNIT);
                    }

                } else {
                    eChartDataItem.setTempString(null);
                }
                //Y值/温度
                val = pointState.yValue;
                //连续性数据生成,同一个点同时作为温度点和连续数据点
                o eConSegmentChartEntity = new o(val, currentX.get(), eChartDataItem);
                // Unlike later points, the first uses one shared o instance for both nowYVals and
                // the segment.
                nowYVals.add(eConSegmentChartEntity);
                mChartDataItemNomal.getyVals().add(eConSegmentChartEntity);


                //保存前一个数据作为Y值
                preVal = val;
                // Marks the first item as an open segment so the next gap is handled as leaving a
                // line segment.
                preState = 1;
            }
            // preTime updates for every item, including those that end gap regions, so each gap is
            // measured from the item just before it.
            preTime = chartData2Item.getTime();
        }
        //开始处理最后的大非连续性和下一个有数据之前的中非连续性
        if (preState == 1) {//最后一个点是连续点
            //保存连续数据
            mListChartDataItemNomal.add(mChartDataItemNomal);
        } else if (preState == 2) {//最后一个点是中非连续点,保存中非连续点
            //保存果冻1
            mListNullDataLabel1.add(mNullItemLabel1);
        } else if (preState == 3) {//最后一个点是大非连续点,保存大非连续点
            //保存果冻2
            mListNullDataLabel2.add(mNullItemLabel2);
        }
        //根据currentX的值来开始扩展后续的没数据区域,方便用户对最新一屏的数据可以往左滑动
        int currentX1 = currentX.get();
        // Pads the column count up to a multiple of 480: currentX1 300 adds 180 (endX 480), 1000
        // has 1000 % 480 = 40 and adds 440 (endX 1440). A count already at a multiple above 480,
        // such as 960, adds a full 480 (endX 1440), while exactly 480 adds none.
        int needTime = MAX_MINUTES_PER_SCREEN - (currentX1 <= MAX_MINUTES_PER_SCREEN ? currentX.get() : currentX.get() % MAX_MINUTES_PER_SCREEN);
        // endX is both the final currentX and the exclusive end of all columns.
        int endX = currentX.addAndGet(needTime);
        {
            //结尾没数据区域
            ChartDataItem4 mListNullData3 = new ChartDataItem4();
            // Tail no-data rectangle at y 1 from the column after the last point to endX.
            mListNullData3.setNullData(new float[]{currentX1 + 1, 1, endX, 1});
            List<com.github.mikephil.charting.data.custom.ChartXLabel> tempList = new ArrayList<>();
            // Adds needPoints placeholders so nowXVals ends with endX entries; each tail column
            // steps 60 from preTime and gets a label at column currentX1 + j + 1 when that lands
            // on an exact hour.
            int needPoints = endX - currentX1;
            for (int j = 0; j < needPoints; j++) {
                //NaN数据
                int currentTime = preTime + (j + 1) * MINUTES_PER_HOUR;
                //当前时间结点对应的自然时
                if (currentTime % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) == 0) {
                    //如果是整时,显示最近整点时间,HH:mm
                    com.github.mikephil.charting.data.custom.ChartXLabel mChartLabelItem = new com.github.mikephil.charting.data.custom.ChartXLabel();
                    mChartLabelItem.setLable(AppUtils.getTimeHourFormat(WellatecApplication.appContext, currentTime, true));
                    mChartLabelItem.setxIndex(currentX1 + j + 1);
                    tempList.add(mChartLabelItem);
                }
                nowXVals.add("-1");
            }
            mListNullData3.setListLabel(tempList);
            mListNullData.add(mListNullData3);
        }
        //计算需要循环的屏数量,每屏向右移动一个小时
        int currentScreen = 0;
        // Screens overlap: screen j covers columns 60j to 60j + 540, one hour further right than
        // screen j - 1. endX 960 gives (960 - 540) / 60 + 2 = 9 screens; endX of 540 or less gives
        // one.
        if (endX - WINDOW_END_OFFSET <= 0) {
            currentScreen = 1;
        } else {
            // Example: endX 1440 gives 900 / 60 + 2 = 17 screens, the last starting at column 960.
            currentScreen = (endX - WINDOW_END_OFFSET) / MINUTES_PER_HOUR + 1 + 1;
        }
        List<ChartEventIcon> surExplainedChartEventIcon = mListChartEventIcon;
        // Every screen re-scans all segments, regions and icons, so the work grows with the number
        // of screens times the number of stored items.
        for (int j = 0; j < currentScreen; j++) {
            //每屏的数据
            ChartDataOneScreen mChartDataItemList = new ChartDataOneScreen();
            List<com.github.mikephil.charting.data.custom.ChartDataItem1> mListChartDataItem1 = new ArrayList<>();
            List<ChartDataItem2> mListChartDataItem2 = new ArrayList<>();
            List<ChartDataItem3> mListChartDataItem3 = new ArrayList<>();
            List<ChartDataItem4> mListChartDataItem4 = new ArrayList<ChartDataItem4>();
            List<ChartEventIcon> screenEventIcons = new ArrayList<>();//每屏中的数据事件点
            int leftScreenBound = j * MINUTES_PER_HOUR;
            //窗口中最右侧的边界值
            int rightScreenBound = j * MINUTES_PER_HOUR + WINDOW_END_OFFSET;
            //因为请求的x值有可能没数据的区域,所以x值可能要改变,公式(idx * 60 + 9 * 60)
            if (j == currentScreen - 1) {//最后一屏
                // The last screen's right edge is set to endX - 1: with endX 960, screen 8 spans
                // 480 to 959 instead of 480 to 1020.
                rightScreenBound = endX - 1;
            }
            //循环本屏幕数据中的连续数据
            for (int k = 0; k < mListChartDataItemNomal.size(); k++) {
                // Points keep their global column numbers, so every screen works on one shared x
                // scale and only chooses which points to include.
                com.github.mikephil.charting.data.custom.ChartDataPair eConSegmentChartItem = mListChartDataItemNomal.get(k);
                List<o> eChartPointItems = eConSegmentChartItem.getyVals();
                List<com.github.mikephil.charting.data.custom.ChartXLabel> labelChartPointItems = eConSegmentChartItem.getListLable();
                // The columns of the segment's first and last points bound the overlap tests
                // below.
                final int firstPointItem = eChartPointItems.get(0).getXIndex();
                final int lastPointItem = eChartPointItems.get(eChartPointItems.size() - 1).getXIndex();
                int size = eChartPointItems.size();
                if (size == 0) {
                    RaiingLog.d("注入连续数据时,发现有为空的连续数据,这是不正常的");
                    continue;
                }
                List<o> subEChartPointItems = null;
                List<com.github.mikephil.charting.data.custom.ChartXLabel> subLabelChartPointItems = new ArrayList<>();
                com.github.mikephil.charting.data.custom.ChartDataItem1 eChartDataItem = new com.github.mikephil.charting.data.custom.ChartDataItem1();
                // Cases are tried in order: the left edge inside the segment keeps points from the
                // first one at or after the edge through the segment's end, even past the right
                // edge; the right edge inside keeps points up to the last one at or before it; a
                // segment wholly inside is kept whole. Labels are always filtered to the window,
                // and a segment missing the window is skipped.
                if (leftScreenBound >= firstPointItem && leftScreenBound <= lastPointItem) {
                    //左边界值在本连续数据范围内,此时左边界值可以选作为当前最左侧X坐标值
                    //当前最左侧数据的下标值
                    int selectLeftSub = -1;
                    for (int l = 0; l < eChartPointItems.size(); l++) {
                        o eChartPointItem = eChartPointItems.get(l);
                        if (eChartPointItem.getXIndex() >= leftScreenBound) {
                            selectLeftSub = l;
                            break;
                        }
                    }
                    // subList returns a view of the stored list, so each screen's ChartDataItem1
                    // shares its points with the global segment.
                    subEChartPointItems = eChartPointItems.subList(selectLeftSub, size);
                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabelChartPointItems.add(eChartLabelItem);
                        }
                    }
                } else if (rightScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {
                    //右边界值在本连续数据范围内,此时右边界值可以选作为当前最右侧X坐标值
                    //当前最右侧数据的下标值
                    int selectRightSub = -1;
                    for (int l = eChartPointItems.size() - 1; l >= 0; l--) {
                        o eChartPointItem = eChartPointItems.get(l);
                        if (eChartPointItem.getXIndex() <= rightScreenBound) {
                            selectRightSub = l;
                            break;
                        }
                    }
                    // In the right-edge case the segment's first point is at or before the right
                    // edge, so a point is always found here.
                    if (selectRightSub != -1) {
                        subEChartPointItems = eChartPointItems.subList(0, selectRightSub + 1);
                    }
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabelChartPointItems.add(eChartLabelItem);
                        }
                    }
                } else if (leftScreenBound <= firstPointItem && rightScreenBound >= lastPointItem) {//左右数据不在本窗口的时候,返回所有数据
                    subEChartPointItems = eChartPointItems.subList(0, size);
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabelChartPointItems.add(eChartLabelItem);
                        }
                    }
                } else if (leftScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//如果是在两个连续点之间
                    //当前抽取下标的左侧
                    int selectLeftSub = -1;
                    for (int l = 0; l < eChartPointItems.size(); l++) {
                        o eChartPointItem = eChartPointItems.get(l);
                        if (eChartPointItem.getXIndex() >= leftScreenBound) {
                            selectLeftSub = l;
                            break;
                        }
                    }
                    //当前抽取下标的右侧
                    //当前最右侧数据的下标值
                    int selectRightSub = -1;
                    for (int l = eChartPointItems.size() - 1; l >= 0; l--) {
                        o eChartPointItem = eChartPointItems.get(l);
                        if (eChartPointItem.getXIndex() <= rightScreenBound) {
                            selectRightSub = l;
                            break;
                        }
                    }

                    if (selectRightSub != -1 && selectLeftSub != -1) {
                        subEChartPointItems = eChartPointItems.subList(selectLeftSub, selectRightSub + 1);
                    }
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabelChartPointItems.add(eChartLabelItem);
                        }
                    }
                }
                // buildPath with 1 as its closing y traces from the baseline up through the
                // visible points and back down, giving the outline stored on the screen's item.
                if (subEChartPointItems != null) {
                    //记录有效的可见的本窗口的连续数据path,
                    Path mPath = buildPath(subEChartPointItems, 1, 0, subEChartPointItems.size());
                    eChartDataItem.setmPath(mPath);
                    eChartDataItem.setListLabel(subLabelChartPointItems);
                    eChartDataItem.setEntries(subEChartPointItems);
                    mListChartDataItem1.add(eChartDataItem);
                }
            }
            //循环本屏幕数据中的中非连续数据
            for (int k = 0; k < mListNullDataLabel1.size(); k++) {
                // Medium regions are clipped to the window on x only; drawStart1 and drawEnd1 keep
                // the region's original y1 and y2 even when their x is moved to a window edge.
                float[] mPosition = mListNullDataLabel1.get(k).getListOffItem();
                List<com.github.mikephil.charting.data.custom.ChartXLabel> labelChartPointItems = mListNullDataLabel1.get(k).getListLabelOff1();
                o entryEnd = mListNullDataLabel1.get(k).getEntryEnd();
                // The region's x bounds come from the stored {x1, y1, x2, y2}, cast to int.
                final int firstPointItem = (int) mPosition[0];
                final int lastPointItem = (int) mPosition[2];
                ChartDataItem2 eInsideChartDataItem2 = new ChartDataItem2();
                float[] drawStart1 = new float[2];
                float[] drawEnd1 = new float[2];
                drawStart1[1] = mPosition[1];
                drawEnd1[1] = mPosition[3];
                List<com.github.mikephil.charting.data.custom.ChartXLabel> subLabels1 = new ArrayList<>();
                // Left edge inside the region: draw from the edge to the region's end, e.g. a
                // region from 200 to 245 with left edge 240 draws 240 to 245.
                if (leftScreenBound >= firstPointItem && leftScreenBound <= lastPointItem) {//左边界值在可允许的范围中
                    //左边界值在可允许的范围中,那么左边界值作为最左侧有效X轴坐标值
                    drawStart1[0] = leftScreenBound;
                    //当前右侧调用的最后一个值作为最右侧有效X轴坐标值
                    drawEnd1[0] = lastPointItem;


                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels1.add(eChartLabelItem);
                        }
                    }
                } else if (rightScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//右边界值在可允许的范围中
                    //第一个点最为左侧有效X轴坐标值
                    drawStart1[0] = firstPointItem;
                    //右边界值在可允许的范围中,那么右边界值最为最右侧有效X轴坐标值
                    drawEnd1[0] = rightScreenBound;


                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels1.add(eChartLabelItem);
                        }
                    }
                } else if (leftScreenBound <= firstPointItem && rightScreenBound >= lastPointItem) {//左右边界值都超了保护范围
                    //第一个点作为最左侧有效X轴坐标值
                    drawStart1[0] = firstPointItem;
                    //最后一个点最为最右侧有效X轴坐标值
                    drawEnd1[0] = lastPointItem;
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels1.add(eChartLabelItem);
                        }
                    }
                } else if (leftScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//左右边界值都没超保护范围
                    //左边界值作为最左侧有效X轴坐标值
                    drawStart1[0] = leftScreenBound;
                    //右边界值最为最右侧有效X轴坐标值
                    drawEnd1[0] = rightScreenBound;


                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels1.add(eChartLabelItem);
                        }
                    }
                } else {
                    // A region outside the window adds nothing to this screen.
                    drawEnd1 = null;
                    drawStart1 = null;
                    subLabels1 = null;
                }
                if (drawStart1 != null && drawEnd1 != null) {
                    eInsideChartDataItem2.setmLineTempPositionFrom(drawStart1);
                    eInsideChartDataItem2.setmLineTempPositionTo(drawEnd1);
                    eInsideChartDataItem2.setListLabel(subLabels1);
                    eInsideChartDataItem2.setEntryEnd(entryEnd);
                    mListChartDataItem2.add(eInsideChartDataItem2);
                }
            }
            //循环本屏幕数据中的大非连续数据
            for (int k = 0; k < mListNullDataLabel2.size(); k++) {
                // Long regions are never clipped: any overlap copies the whole {x1, y1, x2, y2},
                // the gap seconds, its text and entryEnd, and only regions that miss the window
                // are dropped.
                ChartDataItemOff eDrawStartEndItem = mListNullDataLabel2.get(k);
                o entryEnd = mListNullDataLabel2.get(k).getEntryEnd();
                ChartDataItem3 markerNullDataEntity = new ChartDataItem3();
                float[] mPosition = eDrawStartEndItem.getListOffItem();
                final int firstPointItem = (int) mPosition[0];
                final int lastPointItem = (int) mPosition[2];
                if (leftScreenBound >= firstPointItem && leftScreenBound <= lastPointItem) {//左边界值在可允许的范围中
                    markerNullDataEntity.setUnixOff(eDrawStartEndItem.getUnixOff());
                    markerNullDataEntity.setLabelOff(eDrawStartEndItem.getLabelOff());
                    markerNullDataEntity.setListOffItem(eDrawStartEndItem.getListOffItem());
                    markerNullDataEntity.setEntryEnd(entryEnd);
                } else if (rightScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//大非区域的右侧起始点在本窗口内
                    markerNullDataEntity.setUnixOff(eDrawStartEndItem.getUnixOff());
                    markerNullDataEntity.setLabelOff(eDrawStartEndItem.getLabelOff());
                    markerNullDataEntity.setListOffItem(eDrawStartEndItem.getListOffItem());
                    markerNullDataEntity.setEntryEnd(entryEnd);
                } else if (leftScreenBound <= firstPointItem && rightScreenBound >= lastPointItem) {//左右边界值都超了保护范围
                    markerNullDataEntity.setUnixOff(eDrawStartEndItem.getUnixOff());
                    markerNullDataEntity.setLabelOff(eDrawStartEndItem.getLabelOff());
                    markerNullDataEntity.setListOffItem(eDrawStartEndItem.getListOffItem());
                    markerNullDataEntity.setEntryEnd(entryEnd);
                } else if (leftScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//左右边界值都没超保护范围
                    //记录每屏中可显示有数据区域的一个点的Y值和可显示的有效剩余时间
                    markerNullDataEntity.setUnixOff(eDrawStartEndItem.getUnixOff());
                    markerNullDataEntity.setLabelOff(eDrawStartEndItem.getLabelOff());
                    markerNullDataEntity.setListOffItem(eDrawStartEndItem.getListOffItem());
                    markerNullDataEntity.setEntryEnd(entryEnd);
                } else {
                    markerNullDataEntity = null;
                }
                if (markerNullDataEntity != null) {
                    mListChartDataItem3.add(markerNullDataEntity);
                }
            }
            //循环本屏幕数据中的没有数据区域
            for (int k = 0; k < mListNullData.size(); k++) {
                // No-data rectangles are clipped on x like medium regions, with y fixed at 1, and
                // carry only the labels that fall inside the window.
                ChartDataItem4 eDrawStartEndItem = mListNullData.get(k);
                List<com.github.mikephil.charting.data.custom.ChartXLabel> labelChartPointItems = eDrawStartEndItem.getListLabel();
                ChartDataItem4 eChartRect1 = new ChartDataItem4();
                float[] mPosition = eDrawStartEndItem.getNullData();
                final int firstPointItem = (int) mPosition[0];
                final int lastPointItem = (int) mPosition[2];
                float[] rightEChartRect = null;
                List<com.github.mikephil.charting.data.custom.ChartXLabel> subLabels2 = new ArrayList<>();
                // Example: the lead-in rectangle from 0 to 61 on screen 1, whose left edge is 60,
                // becomes 60 to 61.
                if (leftScreenBound >= firstPointItem && leftScreenBound <= lastPointItem) {//左边界值在可允许的范围中
                    //左边界值在可允许的范围中,那么左边界值作为最左侧有效X轴坐标值
                    //当前右侧调用的最后一个值作为最右侧有效X轴坐标值
                    rightEChartRect = new float[]{leftScreenBound, 1, lastPointItem, 1};


                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels2.add(eChartLabelItem);
                        }
                    }
                } else if (rightScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//右边界值在可允许的范围中
                    //第一个点最为左侧有效X轴坐标值
                    //右边界值在可允许的范围中,那么右边界值最为最右侧有效X轴坐标值
                    rightEChartRect = new float[]{firstPointItem, 1, rightScreenBound, 1};


                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels2.add(eChartLabelItem);
                        }
                    }
                } else if (leftScreenBound <= firstPointItem && rightScreenBound >= lastPointItem) {//左右都超够了保护范围
                    //第一个点最为左侧有效X轴坐标值

                    //最后一个点作为右侧有效X轴坐标值
                    rightEChartRect = new float[]{firstPointItem, 1, lastPointItem, 1};
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels2.add(eChartLabelItem);
                        }
                    }
                } else if (leftScreenBound >= firstPointItem && rightScreenBound <= lastPointItem) {//左右都没超够了保护范围
                    //左边界值作为左侧有效X轴坐标值
                    //右边界值作为右侧有效X轴坐标值
                    rightEChartRect = new float[]{leftScreenBound, 1, rightScreenBound, 1};


                    //有坐标点,才能抽取坐标信息
                    for (int l = 0; labelChartPointItems != null && l < labelChartPointItems.size(); l++) {
                        com.github.mikephil.charting.data.custom.ChartXLabel eChartLabelItem = labelChartPointItems.get(l);
                        if (eChartLabelItem.getxIndex() >= leftScreenBound && eChartLabelItem.getxIndex() <= rightScreenBound) {
                            subLabels2.add(eChartLabelItem);
                        }
                    }
                } else {
                    rightEChartRect = null;
                    subLabels2 = null;
                }
                if (rightEChartRect != null) {
                    eChartRect1.setNullData(rightEChartRect);
                    eChartRect1.setListLabel(subLabels2);
                    mListChartDataItem4.add(eChartRect1);
                }
            }
            //循环本屏幕数据中的图标
            for (int k = 0; k < surExplainedChartEventIcon.size(); k++) {
                // An icon belongs to this screen when its x position lies within the window, both
                // edges included; windows overlap, so an icon at column 200 appears on screens 0
                // to 3.
                ChartEventIcon eExplainedChartEventIcon = surExplainedChartEventIcon.get(k);
                int currentXIdx = (int) surExplainedChartEventIcon.get(k).getPosition()[0];
                //图标是否在本窗口内
                if (leftScreenBound <= currentXIdx && rightScreenBound >= currentXIdx) {
                    screenEventIcons.add(eExplainedChartEventIcon);
                }
            }
            // Screens are appended in j order, so list index j is screen j.
            mChartDataItemList.setmListChartEventIcon(screenEventIcons);//每屏中的数据事件点
            mChartDataItemList.setmListChartDataItem4(mListChartDataItem4);
            mChartDataItemList.setmListChartDataItem3(mListChartDataItem3);
            mChartDataItemList.setmListChartDataItem2(mListChartDataItem2);
            mChartDataItemList.setmListChartDataItem1(mListChartDataItem1);
            mListChartDataCustom.add(mChartDataItemList);
        }
        // Writes the text of the last screen to testOneScreen.txt under AppPaths.ROOT_PATH on
        // every build.
        FileUtil.writeFile(AppPaths.ROOT_PATH + "/testOneScreen.txt", mListChartDataCustom.get(mListChartDataCustom.size() - 1).toString());
        chartDataCustom.setListData(mListChartDataCustom);
        chartDataCustom.setContext(WellatecApplication.appContext);
        // nowXVals holds only "-1" placeholders, one per column; hour labels travel in the
        // per-screen items instead.
        chartData.setxVals(nowXVals);
        // nowYVals holds every point in column order, across all screens.
        chartData.setyVals(nowYVals);
        chartData.setmChartDataCustom(chartDataCustom);
        return chartData;
    }

    /**
     * 根据事件名字来获取事件图标
     *
     * @param commonEvent 事件名字
     * @return 图标资源id
     */
    private static int getEventIconRes(String commonEvent) {
        // Maps exact, case-sensitive event names to the five note drawables; any other name logs
        // and throws a RuntimeException, which propagates through buildEventIcon and stops the
        // whole chart build.
        int resId = 0;
        if (commonEvent.equals("ColdCompression")) {
            resId = R.drawable.chart_note_water;
        } else if (commonEvent.equals("pudding_medicine")) {
            resId = R.drawable.chart_note_drug;
        } else if (commonEvent.equals("pudding_custom_event")) {
            resId = R.drawable.chart_note_event;
        } else if (commonEvent.equals("DiseaseCompression")) {
            resId = R.drawable.chart_note_hospital;
        } else if (commonEvent.equals("SymptomCompression")) {
            resId = R.drawable.chart_note_symptom;
        } else {
            RaiingLog.d("事件名字对不上-->>" + commonEvent);
            throw new RuntimeException("事件名字对不上-->>" + commonEvent);
        }
        return resId;
    }

    /**
     * 将对应温度数据转化为折线图y轴值
     */
    private static float toChartY(int temperature) {
        // Maps a temperature in thousandths to a y value: the range runs from one below the first
        // entry of LABELS_36_40 to one above its last, and y is 1 plus the distance above the
        // lower limit, so a reading 2.5 degrees above that limit gives y 3.5. Below the limit y is
        // 1, above the upper limit 7; non-numeric labels make Integer.valueOf throw.
        String[] systemTemperatures = com.github.mikephil.charting.data.custom.ChartLabelConstants.LABELS_36_40;
        int lowerLimit = Integer.valueOf(systemTemperatures[0]) - 1;//系统最低温度下限
        int upperLimit = Integer.valueOf(systemTemperatures[systemTemperatures.length - 1]) + 1;//系统最高温度上限

        // A missing reading (-1) becomes -0.001 here and lands on y 1 whenever the lower limit is
        // above that value.
        float temperatureTemp = temperature / 1000.0f;
        float y = 1.0f;
        //将对应的温度转化为 Y 轴值
        if (temperatureTemp < lowerLimit) {//如果是摄氏度小于系统最低温度
            y = 1f;
        } else if (temperatureTemp > upperLimit) {//如果是摄氏度大于系统最高温度
            y = 7f;
        } else {
            y = 1f + (temperatureTemp - lowerLimit);
        }
        return y;
    }

    /**
     * Chinese locales get the hour unit directly after the number, other locales get it after a
     * space.
     */
    private static String getHourUnit() {
        return LocaleUtils.isChinese(WellatecApplication.appContext) ? "小时" : " h";
    }

    /**
     * Builds a closed outline over entries from mStartIndex up to mEndIndex exclusive: it starts
     * at y max under the first entry, rises to it, passes through each entry, and drops back to y
     * max under the last. With getXIndex/getVal pairs (61, 3), (62, 3.2), (63, 3.1) and max 1 it
     * goes 61,1 to 61,3 to 62,3.2 to 63,3.1 to 63,1, then closes; an empty list returns an empty
     * Path.
     */
    private static Path buildPath(List<o> entries, float max, int mStartIndex, int mEndIndex) {
        Path mPath = new Path();
        if (entries.size() == 0) {
            return mPath;
        }
        List<o> signal = entries;
        mPath.moveTo(signal.get(mStartIndex).getXIndex(), max);
        mPath.lineTo(signal.get(mStartIndex).getXIndex(), signal.get(mStartIndex).getVal() * 1f);
        // The ceil of a whole-number float is that number, so the loop stops at mEndIndex - 1.
        for (int i = mStartIndex + 1; i < (int) Math.ceil((mEndIndex - mStartIndex) * 1f + mStartIndex); i++) {
            o e = signal.get(i);
            mPath.lineTo(e.getXIndex(), e.getVal() * 1f);
        }
        // The closing index is clamped into the range 0 to size - 1, so it stays inside the list.
        mPath.lineTo(signal.get(Math.max(Math.min((int) Math.ceil((mEndIndex - mStartIndex) * 1f + mStartIndex) - 1, signal.size() - 1), 0)).getXIndex(), max);
        mPath.close();
        return mPath;
    }

    /**
     * 生成一份属于本图表的空数据
     */
    public static ChartData generateNullData() {
        //当前读取 X 轴要显示的数据列,会根据传入的 ChartData.xText 下标，从中获取指定的 String
        List<String> nowXVals = new ArrayList<String>();
        //一栅格时间对应的对象
        ChartData chartData = new ChartData();
        // Placeholder chart: 480 "-1" columns, exactly one screen, holding a single ChartDataItem1
        // whose Path comes from buildPath on an empty list; no y values and no other item lists
        // are set.
        for (int i = 0; i < MAX_MINUTES_PER_SCREEN; i++) {
            nowXVals.add("-1");
        }
        //记录所有屏的数据,屏一直在增多 最小1屏,目前没有上限
        LinkedList<ChartDataOneScreen> mListChartDataCustom = new LinkedList<ChartDataOneScreen>();
        //记录每屏内的温度点数据,代表全部数据,用来供给每屏选取数据
        ChartDataCustom chartDataCustom = new ChartDataCustom();
        chartDataCustom.setContext(WellatecApplication.appContext);
        //温度单位,0==摄氏度;1表示华氏度
        chartDataCustom.setmTempUnit(SettingsPrefs.getTemperatureUnitShow() ? 0 : 1);
        //每屏数据将存入这个实体中
        ChartDataOneScreen eChartDataItemList = new ChartDataOneScreen();
        //记录连续数据列表
        List<com.github.mikephil.charting.data.custom.ChartDataItem1> eChartContinuousItems = new ArrayList<>();
        //记录连续的路径说明
        com.github.mikephil.charting.data.custom.ChartDataItem1 eChartRect = new com.github.mikephil.charting.data.custom.ChartDataItem1();
        //本窗口显示的数据
        List<o> subEChartPointItems = new ArrayList<>();
        //记录和画出这个 X 轴范围内的有效数据
        Path mPath = buildPath(subEChartPointItems, 1f, 0, subEChartPointItems.size());
        eChartRect.setmPath(mPath);
        eChartContinuousItems.add(eChartRect);
        eChartDataItemList.setmListChartDataItem1(eChartContinuousItems);
        mListChartDataCustom.add(eChartDataItemList);
        chartDataCustom.setListData(mListChartDataCustom);
        chartData.setmChartDataCustom(chartDataCustom);
        chartData.setxVals(nowXVals);
        return chartData;
    }

    /**
     * Fills pointState as an out-parameter and returns the icon for one timeline item, or null. A
     * reading's linked nearby hour yields an icon and sets the temperature but leaves hasEvent
     * false. The item's own hour events replace that icon and set hasEvent, and they override the
     * temperature with the hour's matched reading when there is one.
     */
    private static ChartEventIcon buildEventIcon(PuddingChartData2Item chartData2Item, int xIdx, PointState pointState) {
        ChartEventIcon chartEventIcon = null;
        //某一小时的事件记录
        SuperCommonEventEntity superCommonEventEntity = chartData2Item.getSuperCommonEventEntity();
        //某一时间点的温度记录
        SuperTemperatureEntity superTemperatureEntity = chartData2Item.getSuperTemperatureEntity();
        //如果本点存在温度记录
        if (superTemperatureEntity != null) {
            // Every SuperTemperatureEntity made in groupEventsWithTemperature is given a
            // TemperatureEntity, so this read has a value.
            pointState.temperature = superTemperatureEntity.getTemperatureEntity().getTemperature();
            //本温度附近的事件记录
            SuperCommonEventEntity superCommonEventEntity1 = superTemperatureEntity.getSuperCommonEventEntity();
            if (superCommonEventEntity1 != null) {
                chartEventIcon = new ChartEventIcon();
                int iconId = R.drawable.chart_note_more;
                // A single event shows its own drawable and two or more show chart_note_more;
                // groups always hold at least one event, so get(0) finds an element.
                if (superCommonEventEntity1.getListCommonEventEntity().size() <= 1) {//事件记录不多于1个,则需要显示特定的小图标
                    CommonEventEntity commonEventEntity = superCommonEventEntity1.getListCommonEventEntity().get(0);
                    iconId = getEventIconRes(commonEventEntity.getName());
                }
                chartEventIcon.setIconId(iconId);
                // The tag is the first event's hour index as text: an event at 7385 s gives "2".
                chartEventIcon.setTag(superCommonEventEntity1.getListCommonEventEntity().get(0).getTime() / MINUTES_PER_HOUR / SECONDS_PER_MINUTE + "");
            }
        }
        if (superCommonEventEntity != null) {//本点有事件记录
            chartEventIcon = new ChartEventIcon();
            int iconId = R.drawable.chart_note_more;
            if (superCommonEventEntity.getListCommonEventEntity().size() <= 1) {//事件记录不多于1个,则需要显示特定的小图标
                CommonEventEntity commonEventEntity = superCommonEventEntity.getListCommonEventEntity().get(0);
                iconId = getEventIconRes(commonEventEntity.getName());
            }
            // The hour's matched reading was picked in groupEventsWithTemperature; when none lay
            // within 20 minutes, the temperature from the first branch, or -1, remains.
            TemperatureEntity temperatureEntity = superCommonEventEntity.getTemperatureEntity();
            if (temperatureEntity != null) {
                pointState.temperature = temperatureEntity.getTemperature();
            }
            chartEventIcon.setIconId(iconId);
            chartEventIcon.setTag(superCommonEventEntity.getListCommonEventEntity().get(0).getTime() / MINUTES_PER_HOUR / SECONDS_PER_MINUTE + "");
            pointState.hasEvent = true;
        }
        //根据温度计算该点的Y值
        float y = toChartY(pointState.temperature);
        // The icon sits at the item's column and at the y derived from pointState.temperature,
        // which is still -1 when no reading was found.
        if (chartEventIcon != null) {
            chartEventIcon.setPosition(new float[]{xIdx, y});
        }
        // yValue is set on every call, so each point's y comes from toChartY.
        pointState.yValue = y;
        return chartEventIcon;
    }

    /**
     * Per-point result holder written by buildEventIcon: temperature -1 means no reading, hasEvent
     * marks items with their own hour events, and yValue is the chart y.
     */
    private static class PointState {
        int temperature = -1;
        boolean hasEvent = false;
        //恒定 Y 轴值
        float yValue = 1;
    }
}
