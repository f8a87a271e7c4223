/*
 * Uploads one user's locally stored temperature readings and then downloads newer readings from
 * the server, page by page, into that user's database. startSync checks the account uuid and
 * token. syncTemperatures then asks the database for unuploaded rows, given the stored sync time,
 * and sends them in batches of at most 500. The last batch to succeed starts downloadTemperatures.
 * Each downloaded page is parsed and saved on a worker thread, turned into fever time ranges
 * posted on EventBus, and followed by a request for the next page. currentPage and totalPages are
 * shared by these asynchronous callbacks, and the server's sync_time is stored only when a
 * download pass stops on an empty or final page.
 */
package com.wellatec.pudding.sync;

import android.text.TextUtils;

import com.wellatec.pudding.api.TemperatureApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database.entity.TemperatureEntity2;
import com.wellatec.pudding.fever.FeverPeriodAnalysis;
import com.wellatec.pudding.notify2.TemperatureDataUpdateNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.util.AppUtils;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理体温数据同步的任务类
 */
class TemperatureSyncTask implements Syncable {

    private static final String LOG_TAG = "TemperatureSync";
    /** 上传的接口字段数组 */
    private static final String[] UPLOAD_FIELDS = new String[] {
            "time", "temperature", "timeZone", "wearGrade", "sn", "algVer", "hardwareVer", "firmwareVer"
    };
    /** 上传时的每一页多少条数据,设置为最大为500*/
    private static final int UPLOAD_BATCH_SIZE = 500;
    /** 下载时的每一页多少条数据 */
    private static final int DOWNLOAD_PAGE_SIZE = 72;
    /** 下载的起始页 */
    private int currentPage = 1;
    /** 下载的总的页数 */
    private int totalPages = -1;
    /** 登录账户的uuid */
    private final String accountUuid;
    /**
     * Uuid that selects the database, the sync-time preference and the log prefix; it can differ
     * from accountUuid, which is sent to the server as the requesting account.
     */
    private String userUuid;

    /**
     * The account uuid is read once here, so an instance keeps the account it was built with,
     * while the token is read again on every startSync.
     */
    public TemperatureSyncTask(String uuid) {
        accountUuid = AccountPreferences.getAccountUUID();
        userUuid = uuid;
    }

    @Override
    public void startSync() {
        // The token is fetched on every call, so a refreshed token is used without rebuilding the
        // task.
        String accountToken = AccountPreferences.getAccountAccessToken();
        if (TextUtils.isEmpty(accountUuid)) {
            RaiingLog.e(userUuid + " ===> TemperatureSync ==> 请求的登录用户的uuid为空");
            return;
        } else if (TextUtils.isEmpty(accountToken)) {
            RaiingLog.e(userUuid + " ===> TemperatureSync ==> 请求的token为空");
            return;
        } else {
            syncTemperatures(accountUuid, accountToken, userUuid);
        }
    }

    /**
     * 同步用户的体温数据
     *
     * @param accountUuid     用户uuid
     * @param accountToken  用户登录token
     * @param userUuid      需要获取数据库连接的用户uuid
     */
    private void syncTemperatures(final String accountUuid, final String accountToken, final String userUuid) {
        // Unlike startSync, this also rejects an empty userUuid, so a task built with an empty
        // uuid never opens a database.
        if (TextUtils.isEmpty(accountUuid)) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 请求的登录用户的uuid为空");
            return;
        } else if (TextUtils.isEmpty(accountToken)) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 请求的token为空");
            return;
        } else if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 请求的用户uuid为空");
            return;
        }

        // A pass that ended early (empty window, failed page) leaves its paging behind, so each
        // pass starts from the first page again.
        currentPage = 1;
        totalPages = -1;
        // The stored sync time is read from preferences keyed by userUuid. The download reads it
        // again, and an upload never changes it, so the download window starts from the same
        // point.
        List<TemperatureEntity2> tempList = queryUnUploadTemperatures(userUuid, getSyncTime());
        // Null means the query itself gave nothing back and the whole pass stops. An empty list
        // instead goes straight to the download.
        if (tempList == null) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 获取当前的未上传的温度数据的集合为空");
            return;
        }

        if (tempList.size() == 0) {
            // 如果数据库中没有需要上传的数据，直接开始下载过程
            downloadTemperatures(accountUuid, accountToken, userUuid);
        } else {
            int totalSize = tempList.size();
            RaiingLog.d("TemperatureSync" + "上传的数据size:" + totalSize);
            int pages = 0;
            // Ceiling division: 1201 rows give 1201 / 500 = 2 with remainder 201, so 3 pages; 1000
            // rows give exactly 2.
            if (totalSize > UPLOAD_BATCH_SIZE) {// 超过上传的最大页数，就分页处理
                if ((totalSize % UPLOAD_BATCH_SIZE) == 0) {
                    pages = totalSize / UPLOAD_BATCH_SIZE;
                } else {
                    pages = (totalSize / UPLOAD_BATCH_SIZE) + 1;
                }

                // Each page is its own request, sent without waiting for the previous one. The
                // download is started once, by the last page to succeed.
                AtomicInteger pagesLeft = new AtomicInteger(pages);
                for (int i = 0; i < pages; i++) {
                    // For 1201 rows the third pass has i = 2 and end = 1500 > 1201, so it sends
                    // subList(1000, 1201), the last 201 rows.
                    int end = (i + 1) * UPLOAD_BATCH_SIZE;
                    RaiingLog.d("TemperatureSync" + "上传第" + (i + 1) + "页" + "，一共" + pages + ",size:" + totalSize);
                    if (end > totalSize) {
                        uploadTemperaturePage(accountUuid, accountToken, userUuid,
                                tempList.subList(i * UPLOAD_BATCH_SIZE, totalSize), pagesLeft);
                    } else {
                        uploadTemperaturePage(accountUuid, accountToken, userUuid,
                                tempList.subList(i * UPLOAD_BATCH_SIZE, end), pagesLeft);
                    }
                }
            } else {
                // 500 rows or fewer go as one request, and its counter of 1 lets that single
                // success start the download.
                uploadTemperaturePage(accountUuid, accountToken, userUuid, tempList, new AtomicInteger(1));
            }
        }
    }

    /**
     * 上传分页后的温度数据
     *
     * @param uuid          用户uuid
     * @param accountToken  用户登录token
     * @param temperatures  体温数据集合
     * @param pagesLeft     本次尚未成功的上传页数
     */
    private void uploadTemperaturePage(final String uuid, final String accountToken,
                                       final String userUuid, List<TemperatureEntity2> temperatures,
                                       final AtomicInteger pagesLeft) {
        // Only errcode 0 and 30001 lead on to a download, once no page is left. Any other code, a
        // JSON parse error or a transport error ends the pass and leaves the stored sync time
        // unchanged.
        TemperatureApi.doUploadTemp(accountToken, uuid, userUuid, UPLOAD_FIELDS, temperatures,
                new JsonResponseCallback() {

                    @Override
                    public void onStartRequest() {}

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            // A missing errcode throws JSONException and ends up in the
                            // parse-error branch below.
                            int errcode = response.getInt("errcode");
                            if (errcode == 0) {
                                JSONObject value = response.getJSONObject("value");

                                RaiingLog.d(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync上传成功" + response.toString());
                                // The value is not used. A response without sync_time still throws
                                // here, which skips the download for this page.
                                value.getInt("sync_time");
                                // 上传成功后开始下载操作
                                if (pagesLeft.decrementAndGet() == 0) {
                                    downloadTemperatures(uuid, accountToken, userUuid);
                                }
                            } else if (30001 == errcode) {
                                RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync" + response.toString());
                                if (pagesLeft.decrementAndGet() == 0) {
                                    downloadTemperatures(uuid, accountToken, userUuid);
                                }
                            } else {
                                RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 请求返回其他异常状态码: "
                                        + response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 上传温度返回json解析出错" + response.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {

                    }
                });
    }

    /**
     * 查询数据库中未上传的温度数据
     *
     * @param uuid      数据库的用户uuid
     * @param syncTimes 同步的时间戳
     * @return 返回未上传的体温数据列表
     */
    private List<TemperatureEntity2> queryUnUploadTemperatures(String uuid, int syncTimes) {
        return AlarmDataManager.getDataDBManager(uuid).queryAllUnUploadTemperature(syncTimes);
    }

    /**
     * 从服务器下载体温数据
     *
     * @param uuid          用户uuid
     * @param accountToken  用户登录token
     * @param userUuid      需要获取数据库连接的用户uuid
     */
    private void downloadTemperatures(final String uuid,
                                 final String accountToken, final String userUuid) {
        // Same guards as syncTemperatures, because this method is also re-entered for each further
        // page.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 请求的登录用户的uuid为空");
            return;
        } else if (TextUtils.isEmpty(accountToken)) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 请求的token为空");
            return;
        } else if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 请求的用户uuid为空");
            return;
        }

        /** 获取上次同步时间 */
        int lastSyncTimes = getSyncTime();
        // Seconds since the epoch, narrowed to int. Every page request recomputes the end of the
        // window, while its start stays at the stored sync time until the pass finishes.
        int nowTimes = (int) (System.currentTimeMillis()/1000);
        TemperatureApi.doTempLoad(accountToken, uuid, userUuid,
                lastSyncTimes, nowTimes, DOWNLOAD_PAGE_SIZE, currentPage, new JsonResponseCallback() {

                    @Override
                    public void onStartRequest() {}

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            int errcode = response.getInt("errcode");
                            if (errcode == 0) {
                                JSONObject value = response.getJSONObject("value");

                                // 获取服务端的同步时间,作为下次同步时的 syncTimes
                                final int serSyncTimes = value.getInt("sync_time");
                                /** 获取分页后，总的页数 */
                                final int totalNumber = value.getInt("total_number");
                                // 判断处理是否是第一次下载
                                if (totalPages == -1) {
                                    // Computed on the first page only, while totalPages is still
                                    // -1. With 72 per page, 150 readings give 150 / 72 = 2
                                    // remainder 6, so 3 pages; 144 give 2.
                                    totalPages = totalNumber / DOWNLOAD_PAGE_SIZE;
                                    if (totalNumber % DOWNLOAD_PAGE_SIZE > 0) {
                                        totalPages++;
                                    }
                                }

                                RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 总页数： " + totalPages);
                                JSONArray tempArray = value.getJSONArray("data");

                                /** Array 解析为集合 */
                                final List<TemperatureEntity2> temperatures = parseTemperatureArray(tempArray);
                                // Null means one row failed to parse. The whole page is dropped,
                                // no sync time is stored and no further page is requested.
                                if (temperatures == null) {
                                    RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 下载的温度数据为null");
                                } else {
                                    if (temperatures.size() == 0) {
                                        // An empty page ends the pass at once and stores the
                                        // server's sync time, so the next pass asks only for later
                                        // data.
                                        saveSyncTime(serSyncTimes);
                                    } else {
                                        // 将下载的温度数据进行保存到数据库
                                        saveTemperaturesAsync(userUuid, temperatures, new SyncCallback() {

                                            // Runs on the thread started by saveTemperaturesAsync,
                                            // so the paging update and the next request happen off
                                            // the caller's thread.
                                            @Override
                                            public void onSuccess() {
                                                // 下载的体温数据直接封装为 TemperatureEntity 类型,方便处理
                                                ArrayList<TemperatureEntity> tempList = AppUtils.dbConvertTemp(temperatures);
                                                // Fever ranges are posted only after the rows are
                                                // safely in the database.
                                                saveDownloadedTemperatures(userUuid, tempList);

                                                RaiingLog.d("TemperatureSync" + userUuid + "下载的当前页："
                                                        + currentPage + ", 总页：" + totalPages);
                                                // 数据保存成功时，判断是否同步完成，自增currentPage
                                                if (currentPage >= totalPages) {
                                                    // 重置下载的页面初始位置
                                                    currentPage = 1;
                                                    // 重置总的页面数量
                                                    totalPages = -1;
                                                    // 保存同步完成的时间戳
                                                    saveSyncTime(serSyncTimes);

                                                    RaiingLog.d("TemperatureSync" + userUuid + "下载完成");
                                                } else if (currentPage < totalPages) {
                                                    // The page is advanced before the recursive call,
                                                    // because downloadTemperatures reads currentPage
                                                    // when it builds the request.
                                                    currentPage++;
                                                    downloadTemperatures(uuid, accountToken, userUuid);
                                                } else {
                                                    saveSyncTime(serSyncTimes);
                                                    RaiingLog.d("TemperatureSync" + userUuid + "下载完成大于了总页了" + currentPage);
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                // A failed save leaves currentPage, totalPages and
                                                // the stored sync time as they were. The next pass
                                                // resets the paging and asks for the same window
                                                // again.
                                                RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 保存从服务端下载的温度数据失败");
                                            }
                                        });
                                    }
                                }
                            } else {
                                RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 请求返回其他异常状态码: "
                                        + response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RaiingLog.e(TemperatureSyncTask.this.userUuid + " ===> TemperatureSync 下载温度返回json解析出错" + response.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {

                    }
                });
    }

    /**
     * Writes nothing to the database. It derives fever time ranges from the converted readings and
     * posts them, with the user uuid, as a TemperatureDataUpdateNotify on EventBus.
     */
    private void saveDownloadedTemperatures(String userUuid, List<TemperatureEntity> temperatures) {
        if (TextUtils.isEmpty(userUuid)) {
            RaiingLog.d("传入的参数UUID为空,直接返回");
            return;
        }
        List<Integer> timeRanges = null;
        /**
         * 计算并获取体温数据中发烧时间段
         */
        timeRanges = FeverPeriodAnalysis
                .calcFeverPeriodRangeByTemperatureDataList(temperatures);
        // With null ranges no event is posted, but the readings stay saved.
        if(timeRanges == null){
            RaiingLog.d("温度数据从服务端下载后，整理成发烧数据时间集合返回为null");
            return;
        }
        RaiingLog.d("Time_Range -->" + "下载的温度数据时间不为空,用户的UUID为: " + userUuid);
        EventBus.getDefault().post(new TemperatureDataUpdateNotify(userUuid, timeRanges));

    }

    /**
     * 解析Json 中的温度数组，整理为 TemperatureEntity2 数据集合
     */
    private List<TemperatureEntity2> parseTemperatureArray(JSONArray tempArray) {
        List<TemperatureEntity2> temperatures = new ArrayList<>();

        try {
            // Each element is a positional array of nine values. The first eight follow the order
            // of UPLOAD_FIELDS, and index 8 is the row's sync time.
            for (int i = 0; i < tempArray.length(); i++) {
                JSONArray tempObject = tempArray.getJSONArray(i);
                int time = tempObject.getInt(0);
                int temp = tempObject.getInt(1);
                int timeZone = tempObject.getInt(2);
                int wearGrade = tempObject.getInt(3);
                String sn = tempObject.getString(4);
                String algVer = tempObject.getString(5);
                String hardwareVer = tempObject.getString(6);
                String firmwareVer = tempObject.getString(7);
                int syncTime = tempObject.getInt(8);
                temperatures.add(new TemperatureEntity2(time, temp, syncTime, 0, timeZone, wearGrade, sn, algVer,
                        hardwareVer, firmwareVer));
            }
            return temperatures;
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e(userUuid + " ===> TemperatureSync 解析下载的温度数据异常");
            // One malformed row discards the whole page rather than returning the rows parsed
            // before it.
            return null;
        }
    }

    /**
     * 批量保存指定用户 userUuid 下的温度数据到数据库
     *
     * @param uuid  用户uuid
     * @param syncTime  同步的时间戳
     * @param temperatures  需要保存的温度集合
     * @return true 保存成功; false 保存失败
     */
    private boolean saveTemperatures(final String uuid, int syncTime, List<TemperatureEntity2> temperatures) {
        if (temperatures != null) {
            return AlarmDataManager.getDataDBManager(uuid).saveBatchTemperatureFromServer(temperatures);
        } else {
            RaiingLog.e(userUuid + " ===> TemperatureSync 保存温度数据时，传入的温度集合为空");
            return false;
        }
    }

    /**
     * 异步批量保存指定用户 userUuid 下的温度数据到数据库
     *
     * @param userUuid  用户uuid
     * @param temperatures  需要保存的温度集合
     * @param callback  保存结果的回调
     */
    private void saveTemperaturesAsync(final String userUuid, final List<TemperatureEntity2> temperatures,
                                        final SyncCallback callback) {
        // With no callback nothing is saved at all, because the caller could not learn the result.
        if (callback == null) {
            RaiingLog.d("传入的回调接口为空,直接返回");
            return;
        }

        if (temperatures == null) {
            RaiingLog.e(this.userUuid + " ===> TemperatureSync 保存温度数据时，传入的温度集合为空");
            callback.onFailed();
            return;
        }
        // Each call starts a new plain thread, and both callback methods are invoked on it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (AlarmDataManager.getDataDBManager(userUuid).saveBatchTemperatureFromServer(temperatures)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
        thread.start();
    }

    private void saveSyncTime(int time) {
        RaiingLog.d(userUuid + " ===> TemperatureSync 保存温度同步的时间:  -> " + time);
        // Keyed by userUuid, so each user keeps a separate download watermark.
        SyncTimePrefs.saveTemperatureSyncTime(userUuid, time);
    }

    private int getSyncTime() {
        int time = SyncTimePrefs.getTemperatureSyncTime(userUuid);
        RaiingLog.d(userUuid + " ===> TemperatureSync 获取温度同步的时间:  -> " + time);
        return time;
    }
}
