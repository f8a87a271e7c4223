/*
 * Groups second-based timestamps into periods, where any two neighbouring times at most two days
 * (172800 s) apart belong to the same period. feverDataAnalysis loads all temperature and event
 * times for a user from 0 to now, joins and sorts them, and folds each time into an empty list
 * through mergeTimeIntoPeriods. updateSinglePeriodToAllRange folds new times into a caller's
 * existing list in place, and the two calc helpers turn entity lists into sorted times for it.
 * getNowFeverPeriod picks the first period that ends on the current day. mergeTimeIntoPeriods
 * expects the list in ascending, non-overlapping order and keeps it that way.
 */
package com.wellatec.pudding.fever;

import android.util.Log;

import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.fever2.FeverPeriod;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：发烧区间分析
 */
public class FeverPeriodAnalysis {
    /**
     * 两天换算成秒数
     */
    public final static int TWO_DAYS_IN_SECONDS = 24 * 60 * 60 * 2;
    private static final String TAG = "Time_Range -->";

    /**
     * 所有区间数据分析
     */
    public static List<FeverPeriod> feverDataAnalysis(String userUuid) {
        RaiingLog.d(TAG + "===================feverDataAnalysis start===================");
        // A null from either query makes the whole analysis return null, which callers can tell
        // apart from an empty result.
        List<Integer> listTemp = queryTemperatureTimes(userUuid);
        if (null == listTemp) {
            RaiingLog.d(TAG + "获取温度数据时间集合为null");
            return null;
        }
        List<Integer> listEven = queryEventTimes(userUuid);
        if (null == listEven) {
            RaiingLog.d("TAG +获取事件数据时间集合为null");
            return null;
        }
        // Copies the temperature times so the queried list is not changed; duplicate times are
        // kept, and later ones fall inside an existing period and change nothing.
        List<Integer> listTotal = new ArrayList<>(listTemp);
        // addAll returns false when the event list is empty, so this only logs and the analysis
        // goes on with the temperature times alone.
        if (!listTotal.addAll(listEven)) {
            RaiingLog.d(TAG + "合并温度和时间时间集合出现问题，有可能事件集合为空");
        }
        // After sorting, each time is at least every earlier one, so merging only extends the last
        // period or appends a new one. Example: 0, 100000, 400000 give [0,100000] and
        // [400000,400000].
        Collections.sort(listTotal);
        List<FeverPeriod> listResult = buildPeriods(listTotal);
        RaiingLog.d(TAG + "===================feverDataAnalysis end===================: " + listResult);
        return listResult;
    }

    /**
     * 根据时间集合获取FeverPeriod
     *
     * @param listTotal 总的时间集合
     * @return 返回所有发烧区间
     */
    private static List<FeverPeriod> buildPeriods(List<Integer> listTotal) {
        // Null input returns null; an empty list gives an empty result.
        if (null == listTotal) {
            RaiingLog.e(TAG + "传入的时间集合为空");
            return null;
        }
        int size = listTotal.size();
        List<FeverPeriod> listFeverPeriod = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int time = listTotal.get(i);
            mergeTimeIntoPeriods(listFeverPeriod, time);
        }
        RaiingLog.d(TAG + "得到的数据范围为: " + listFeverPeriod);
        return listFeverPeriod;
    }

    /**
     * 比较两个时间(数据库数据为秒)
     *
     * @return 相差超过两天返回time，否则返回firstTime，参数无效返回-1
     */
    private static int checkTimeRange(int firstTime, int time) {
        // Negative input or time before firstTime gives -1. Example: firstTime 0 with time 172800
        // returns 0, and with 172801 returns 172801.
        if (firstTime < 0 || time < 0) {
            RaiingLog.d(TAG + "传入的参数小于0");
            return -1;
        }
        if (time < firstTime) {
            RaiingLog.d(TAG + "传入的参数inputTime小于firstTime");
            return -1;
        }
        int different = time - firstTime;
        if (different > TWO_DAYS_IN_SECONDS) {
            return time;
        }
        return firstTime;
    }

    /**
     * 查询所有的事件时间戳集合(单位为秒)
     */
    private static List<Integer> queryEventTimes(String userUuid) {
        // Both queries use the user's store and the range from 0 to the current epoch second,
        // narrowed to int.
        LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(userUuid);
        // 采用0到当前时间的数据
        long currentTimes = System.currentTimeMillis() / 1000;
        List<CommonEventEntity> listCommonEvent = dataDBManager.queryAllCommonEventByRange(0, (int) currentTimes);
        if (null == listCommonEvent) {
            RaiingLog.d(TAG + "查询所有的事件数据返回null");
            return null;
        }
        List<Integer> listTimestamp = new ArrayList<>();
        for (int i = 0; i < listCommonEvent.size(); i++) {
            CommonEventEntity entity = listCommonEvent.get(i);
            listTimestamp.add(entity.getTime());
        }
        return listTimestamp;
    }

    /**
     * 查询所有的温度时间戳集合
     */
    private static List<Integer> queryTemperatureTimes(String userUuid) {
        LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(userUuid);
        // 采用0到当前时间的数据
        long currentTimes = System.currentTimeMillis() / 1000;
        List<TemperatureEntity> listTemperature = dataDBManager.queryAllTemperatureByTimeRange(0, (int) currentTimes);
        if (null == listTemperature) {
            RaiingLog.d(TAG + "查询所有的温度数据返回null");
            return null;
        }
        List<Integer> listTimestamp = new ArrayList<>();
        for (int i = 0; i < listTemperature.size(); i++) {
            TemperatureEntity entity = listTemperature.get(i);
            listTimestamp.add(entity.getTime());
        }
        return listTimestamp;
    }

    /**
     * 将新的时间逐个合并到所有的发烧区间中
     * 超过2天另起发烧区间如果不足两天就以此一个区间来计算
     *
     * @param oldFeverPeriod 原始的发烧区间
     * @param newFeverPeriod 新的时间集合
     */
    public static void updateSinglePeriodToAllRange(List<FeverPeriod> oldFeverPeriod, List<Integer> newFeverPeriod) {
        // The list passed in is changed in place; either null argument leaves everything
        // untouched.
        if (null == oldFeverPeriod) {
            RaiingLog.d(TAG + "传入的所有的发烧区间列表参数为null");
            return;
        }
        if (null == newFeverPeriod) {
            RaiingLog.d(TAG + "传入的新的发烧区间参数为null");
            return;
        }
        Log.d(TAG, "===================updateSinglePeriodToAllRange start===================: " + oldFeverPeriod);
        // Times are merged one by one in the order given, so each merge sees the periods left by
        // the ones before it.
        for (int i = 0; i < newFeverPeriod.size(); i++) {
            int newTime = newFeverPeriod.get(i);
            mergeTimeIntoPeriods(oldFeverPeriod, newTime);
        }
        Log.d(TAG, "===================updateSinglePeriodToAllRange end===================: " + oldFeverPeriod);
    }

    /**
     * 将新时间合并到多个发烧区间时间段中
     */
    private static void mergeTimeIntoPeriods(List<FeverPeriod> oldFeverPeriod, int newTime) {
        if (null == oldFeverPeriod) {
            RaiingLog.e(TAG + "传入的发烧区间列表参数为null");
            return;
        }
        if (newTime < 0) {
            RaiingLog.e(TAG + "传入的新的时间newTime小于0");
            return;
        }
        // An empty list takes the first time as a single-point period.
        int totalFeverPeriod = oldFeverPeriod.size();
        if (0 == totalFeverPeriod) {
            oldFeverPeriod.add(new FeverPeriod(newTime, newTime));
            return;
        }
        // Periods are scanned from the front. A period with start after end or a negative start
        // stops the merge with no change.
        for (int i = 0; i < totalFeverPeriod; i++) {
            FeverPeriod feverPeriod = oldFeverPeriod.get(i);
            int startTime = feverPeriod.getStartTime();
            int endTime = feverPeriod.getEndTime();
            if (startTime > endTime || startTime < 0) {
                // 不符合规则的
                RaiingLog.e(TAG + "输入的新的发烧区间范围不符合规则,开始时间: "
                        + startTime + " ,结束时间: " + endTime);
                return;
            }
            // 时间已在当前区间内，直接退出
            if (startTime <= newTime && endTime >= newTime) {
                break;
            }
            // 新的时间不小于开始时间
            if (startTime <= newTime) {
                // 新的时间比结束的还大，表示要添加到后面
                if (endTime < newTime) {
                    // 当前在最后一个
                    if (i >= totalFeverPeriod - 1) {
                        int different = newTime - feverPeriod.getEndTime();
                        if (different <= TWO_DAYS_IN_SECONDS) {
                            // 没有超出就延长当前区间的结束时间
                            feverPeriod.setEndTime(newTime);
                            return;
                        } else if (different > TWO_DAYS_IN_SECONDS) {
                            // 当前的时间已经超出两天了，我们需要新添加一个发烧区间到列表中
                            oldFeverPeriod.add(new FeverPeriod(newTime, newTime));
                            return;
                        } else {
                            RaiingLog.e(TAG + "合并发烧范围出现不可能出现的情况222");
                            return;
                        }
                    } else {
                        // newTime sits between this period and the next. A gap of at most two days to
                        // this end but over two days to the next start extends this period. Gaps
                        // of at most two days on both sides join the two periods and remove the next
                        // one. Example: [0,0], [300000,300000] and newTime 150000 give [0,300000].
                        int differentLast = newTime - endTime;
                        int differentNext = oldFeverPeriod.get(i + 1).getStartTime() - newTime;
                        if (differentLast <= TWO_DAYS_IN_SECONDS && differentNext > TWO_DAYS_IN_SECONDS) {
                            // 设置当前发烧区间的结束范围
                            feverPeriod.setEndTime(newTime);
                        } else if (differentLast <= TWO_DAYS_IN_SECONDS) {
                            if (differentLast <= TWO_DAYS_IN_SECONDS && differentNext <= TWO_DAYS_IN_SECONDS) {
                                // 可以合并的
                                feverPeriod.setEndTime(oldFeverPeriod.get(i + 1).getEndTime());
                                // After the removal the list is one shorter than totalFeverPeriod;
                                // the return below ends the loop before that stale size is used
                                // again.
                                FeverPeriod remove = oldFeverPeriod.remove(i + 1);
                                if (null == remove) {
                                    RaiingLog.e(TAG + "为合并区间，删除下一个区间失败");
                                    return;
                                }
                            } else {
                                RaiingLog.e(TAG + "合并发烧范围出现不可能出现的情况111");
                                return;
                            }
                        } else {
                            // 不符合的继续下一个
                            continue;
                        }
                    }
                    // Each after-end case that reaches here has changed the list, so the scan
                    // stops.
                    return;
                }
            } else {
                // 表示小于开始时间
                int difference = startTime - newTime;
                if (difference > TWO_DAYS_IN_SECONDS) {
                    // 超出两天就新添加一个区间
                    oldFeverPeriod.add(i, new FeverPeriod(newTime, newTime));
                } else {
                    // 没有超出就延长当前区间的开始时间
                    feverPeriod.setStartTime(newTime);
                }
                return;
            }
        }
    }

    /**
     * 根据传入的温度对象集合得到排序后的时间集合(单位为秒)
     *
     * @param listTemperature 温度对象集合
     * @return 排序后的时间集合
     */
    public static List<Integer> calcFeverPeriodRangeByTemperatureWearDataList(List<TemperatureEntity2> listTemperature) {
        // Returns times in ascending order, or null for null input; each time is cast to int to
        // match the period times.
        if (null == listTemperature) {
            RaiingLog.e(TAG + "传入的温度数据集合为null");
            return null;
        }
        List<Integer> listTemp = new ArrayList<>();
        for (int i = 0; i < listTemperature.size(); i++) {
            listTemp.add((int) listTemperature.get(i).getTime());
        }
        Collections.sort(listTemp);
        return listTemp;
    }

    /**
     * 根据传入的温度对象集合得到排序后的时间集合
     *
     * @param listTemperature 温度对象集合
     * @return 排序后的时间集合
     */
    public static List<Integer> calcFeverPeriodRangeByTemperatureDataList(List<TemperatureEntity> listTemperature) {
        // Same as the wear-data version, for TemperatureEntity times, which are added without a
        // cast.
        if (null == listTemperature) {
            RaiingLog.e("Time_Range -->传入的温度数据集合为null");
            return null;
        }
        List<Integer> listTempTime = new ArrayList<>();
        for (int i = 0; i < listTemperature.size(); i++) {
            listTempTime.add(listTemperature.get(i).getTime());
        }
        Collections.sort(listTempTime);
        return listTempTime;
    }

    /**
     * 获取当前正在发烧的区间,没有则返回null
     *
     * @param listFeverPeriod
     * @return 当前的发烧区间
     */
    public static FeverPeriod getNowFeverPeriod(List<FeverPeriod> listFeverPeriod) {
        // Returns null for null input and also when no period matches.
        if (null == listFeverPeriod) {
            RaiingLog.e(TAG + "listFeverPeriod 为空");
            return null;
        }
        FeverPeriod result = null;
        int size = listFeverPeriod.size();
        // Day index is seconds divided by 86400, counted from the epoch, so 86399 is day 0 and
        // 86400 is day 1. Only each period's end time is compared, and the first match in list
        // order is returned.
        long currentTimes = System.currentTimeMillis() / 1000;
        for (int i = 0; i < size; i++) {
            FeverPeriod fp = listFeverPeriod.get(i);
            int endTime = fp.getEndTime();
            // 区间结束时间与当前时间在同一天
            if ((int) (currentTimes / 60 / 60 / 24) == (endTime / 60 / 60 / 24)) {
                // 找到就不用再继续下面的操作了
                result = fp;
                RaiingLog.d(TAG + "正在发烧的发烧区间为: " + result);
                return result;
            }
        }
        return result;
    }
}
