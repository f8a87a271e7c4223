/*
 * Gets the device's position from Android's location service and turns it into two outputs. One is
 * an upload of rounded longitude and latitude to the server. The other, on request, is a
 * reverse-geocoded address handed back through LocationCallback. startLocaltion reads only cached
 * fixes, first from the best enabled provider and then from the network provider, and passes one
 * to resolveAddress, which geocodes on a new thread. startRequestLocation sends the cached fix
 * through handleLocation and registers locationListener for live GPS updates, which also go
 * through handleLocation. handleLocation stores the time of each handled fix in
 * AccountPreferences, and startRequestLocation reads that time to skip its work when it is less
 * than a day old.
 */
package com.wellatec.pudding.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.api.LocationApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.LocalInfoEntity;
import com.wellatec.pudding.prefs.AccountPreferences;

import darks.log.raiing.RaiingLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：GPS定位
 */

public class GpsLocator {

    /**
     * GPS 定位更新间隔，单位为ms
     */
    private final static long LOCATION_UPDATE_INTERVAL_MS = 6 * 60 * 60 * 1000; // 6h
    /**
     * GPS 定位最小更新距离 单位为m
     */
    private final static int LOCATION_MIN_DISTANCE_M = 10 * 1000; // 10km

    /**
     * One day seconds
     */
    private final static int ONE_DAY_SECONDS = 24 * 60 * 60;

    private final static String TAG = "GPSLocationManager-> ";

    /**
     * Set once in the constructor; both public entry points return early if it is null, while the
     * listeners use it directly.
     */
    private LocationManager locationManager;


    /**
     * 构造方法
     *
     * @param context 当前上下文引用
     */
    public GpsLocator(Context context) {
        // The context is used only to look up the location service; no reference to it is kept.
        initLocationManager(context);
    }

    private void initLocationManager(Context context) {
        /** 获取位置信息服务 */
        locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);

        //开启提示
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Only logs: a disabled GPS provider does not stop construction, and later provider
            // choices consider enabled providers only.
            RaiingLog.d(TAG + "请开启GPS");
        }
    }

    /**
     * Reports a geocoded address, or null, through callback. Null is delivered synchronously when
     * the manager is missing, when neither location permission is granted, or when any exception
     * is thrown. A cached fix is resolved asynchronously by resolveAddress. When neither lookup
     * yields a cached fix, the callback is not invoked at all.
     */
    public void startLocaltion(final LocationCallback callback) {

        if (locationManager == null) {
            RaiingLog.e("出现了异常，需要进行检查，lm在此处不可能为空");
            if (callback != null) {
                callback.locationResult(null);
            }
            return;
        }
        Log.d(TAG, "startLocaltion: 开始定位了,213");
        try {
            // The criteria ask for fine accuracy, low power and no cost, and the true flag limits
            // the choice to enabled providers.
            String locationProvider = locationManager.getBestProvider
                    (buildCriteria(), true);

            // Returns only when both permissions are denied; either one alone lets the lookup
            // proceed.
            if (ActivityCompat.checkSelfPermission(WellatecApplication
                    .appContext, Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(WellatecApplication.appContext, Manifest
                            .permission.ACCESS_COARSE_LOCATION) != PackageManager
                            .PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.locationResult(null);
                }
                return;
            }
            //获取GPS最佳定位
            Location location = locationManager.getLastKnownLocation(locationProvider);

            // Falls back to the network provider's cached fix when the chosen provider has none;
            // neither call starts a new fix.
            if (location == null) {
                //网络定位
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Log.d(TAG, "run: 启动了网络定位");
            }
            if (location != null) {
                //根据location信息逆地址编码
                resolveAddress(location, callback);

            }



        } catch (Exception e) {

            // Any failure in the lookup, such as no usable provider, is reported as a null result
            // on the caller's thread.
            if (callback != null) {
                callback.locationResult(null);
            }
            return;
        }


    }


    /**
     * 启动GPS请求实时位置更新
     *
     * @throws SecurityException 如果没有权限，则抛出异常
     */
    public void startRequestLocation() throws SecurityException {

        // Seconds since the epoch, truncated to int to match the unit handleLocation stores. For
        // example, a stored 1000 and a current 50000 give 49000, which is below 86400, so the
        // method returns without touching the location service.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        int gpsLocationTime = AccountPreferences.getGPSLocationTime();

        //定位间隔小于1天，不进行重新定位
        if (currentTime - gpsLocationTime < ONE_DAY_SECONDS) {
            return;
        }

        if (locationManager == null) {
            RaiingLog.e("出现了异常，需要进行检查，lm在此处不可能为空");
            return;
        }

        try {
            // 获取最佳的已开启定位提供者
            String locationProvider = locationManager.getBestProvider(buildCriteria(), true);

            // Returns silently, without throwing, when both fine and coarse permission are denied.
            if (ActivityCompat.checkSelfPermission(WellatecApplication.appContext, Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                    .checkSelfPermission(WellatecApplication.appContext, Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // 获取GPS最佳定位信息
            Location bestLocation = locationProvider == null ? null
                    : locationManager.getLastKnownLocation(locationProvider);
            // Uploads the cached fix right away, before any live update arrives. A null fix is
            // only logged and leaves the stored time unchanged, so the next call is not throttled.
            // The registration that follows listens to GPS only, at most every 6 hours or 10 km,
            // and because no Looper is passed the calling thread must have one.
            handleLocation(bestLocation);

            // 注册状态改变事件，监听GPS定位
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_INTERVAL_MS, LOCATION_MIN_DISTANCE_M, locationListener);


        } catch (Exception ex) {
            // Every exception is rethrown as SecurityException with a
            // fixed message, and the original cause is dropped.
            throw new SecurityException("定位权限被拒绝");
        }


    }


    /**
     * Receives the reverse-geocoded address, or null on failure. It may run on the background
     * thread started by resolveAddress or synchronously on the thread that called startLocaltion.
     */
    public interface LocationCallback {

        void locationResult(LocalInfoEntity entity);
    }

    /**
     * GPS定位监听
     */
    private LocationListener locationListener = new LocationListener() {
        /**
         * Called when the location has changed.
         *
         * <p> There are no restrictions on the use of the supplied Location object.
         *
         * @param location The new location, as a Location object.
         */
        @Override
        public void onLocationChanged(Location location) {
            // Each live update is uploaded and timestamped, no matter how recently the last one
            // was; the one-day check applies only in startRequestLocation.
            handleLocation(location);
            RaiingLog.d(TAG + "时间：" + location.getTime());
            RaiingLog.d(TAG + "经度：" + location.getLongitude());
            RaiingLog.d(TAG + "纬度：" + location.getLatitude());
            RaiingLog.d(TAG + "海拔：" + location.getAltitude());
        }


        /**
         * Called when the provider status changes. This method is called when a provider is
         * unable to fetch a location or if the provider has recently become available
         * after a period of unavailability.
         *
         * @param provider The name of the location provider associated with this update.
         * @param status   {@link android.location.LocationProvider#OUT_OF_SERVICE} if the
         *                 provider is out of service,
         *                 and this is not expected to change in the near future;
         *                 {@link android.location.LocationProvider#TEMPORARILY_UNAVAILABLE} if
         *                 the provider is temporarily unavailable but is expected to be available
         *                 shortly; and {@link android.location.LocationProvider#AVAILABLE} if the
         *                 provider is currently available.
         * @param extras   an optional Bundle which will contain provider specific
         *                 status variables.
         *                 <p/>
         *                 <p> A number of common key/value pairs for the extras Bundle are listed
         *                 below. Providers that use any of the keys on this list must
         *                 provide the corresponding value as described below.
         *                 <p/>
         *                 <ul>
         *                 <li> satellites - the number of satellites used to derive the fix
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are only logged; no location is handled here.
            switch (status) {
                case LocationProvider.AVAILABLE: {
                    RaiingLog.d(TAG + "当前GPS状态为可见状态");
                }
                break;
                case LocationProvider.OUT_OF_SERVICE: {
                    RaiingLog.d(TAG + "当前GPS状态为服务区外状态");
                }
                break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE: {
                    RaiingLog.d(TAG + "当前GPS状态为暂停服务状态");
                }
                break;
            }
        }


        /**
         * Called when the provider is enabled by the user.
         *
         * @param provider the name of the location provider associated with this
         *                 update.
         */
        @Override
        public void onProviderEnabled(String provider) throws SecurityException {
            //如果GPS定位开启，更新位置
            // 注意使用try/catch,防止抛异常
            try {
                // Reads the newly enabled provider's cached fix. Any exception, including a lost
                // permission, is rethrown as SecurityException without its cause.
                Location location = locationManager.getLastKnownLocation(provider);
                handleLocation(location);
            } catch (Exception e) {
                throw new SecurityException("定位权限被拒绝");
            }

        }


        /**
         * Called when the provider is disabled by the user. If requestLocationUpdates
         * is called on an already disabled provider, this method is called
         * immediately.
         *
         * @param provider the name of the location provider associated with this
         *                 update.
         */
        @Override
        public void onProviderDisabled(String provider) {
            // Passing null only logs, so the last upload and the stored time stay as they were.
            handleLocation(null);
        }
    };


    /**
     * GPS状态监听
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    RaiingLog.d(TAG + "第一次定位");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    RaiingLog.d(TAG + "卫星状态改变");


                    // 获取当前状态

                    if (ActivityCompat.checkSelfPermission(WellatecApplication.appContext, Manifest.permission
                            .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Fine permission is required here; with coarse permission alone, the
                        // event ends without logging a count.
                        return;
                    }
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    //获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    //创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    // Counts the reported satellites one by one, and stops once the count goes
                    // above the value from getMaxSatellites().
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }

                    RaiingLog.d(TAG + "搜索到：" + count + "颗卫星");

                    break;
                //定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    RaiingLog.d(TAG + "定位启动");
                    break;
                //定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    RaiingLog.d(TAG + "定位结束");
                    break;
            }
        }
    };


    /**
     * 处理接收到的位置信息，上传经纬度并记录定位时间
     *
     * @param location 位置信息，可为null
     */
    private void handleLocation(Location location) {
        // The shared sink for cached and live fixes. The upload is asynchronous, so the stored
        // time is written right after the request is issued. It is written whether the upload
        // later succeeds, fails, or is skipped because the account UUID or token is empty.
        if (location == null) {
            RaiingLog.d(TAG + "接收到的地理位置信息为null");
            return;
        }
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        RaiingLog.d(TAG + "获取的GPS的定位信息为，经度为: "
                + longitude + " ,纬度为: " + latitude);
        uploadGpsLocation(longitude, latitude);
        // Seconds truncated to int, the same unit startRequestLocation compares against
        // ONE_DAY_SECONDS.
        AccountPreferences.setGPSLocationTime((int) (System.currentTimeMillis() / 1000));
    }


    /**
     * 上传GPS上传数据
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void uploadGpsLocation(final double longitude, final double latitude) {

        // Both the account UUID and the access token must be non-empty, or nothing is sent. Only
        // the rounded coordinates are sent, and the six remaining request fields are passed as
        // null.
        String uuid = AccountPreferences.getAccountUUID();

        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d(TAG + "获取到的实体用户的UID为空");
            return;
        }

        String accesstoken = AccountPreferences.getAccountAccessToken();

        if (TextUtils.isEmpty(accesstoken)) {
            RaiingLog.d(TAG + "获取到的token为空");
            return;
        }
        // 保存地理位置
        LocationApi.uploadGPSLocationInfo(uuid, accesstoken, roundTo6Decimals(longitude),
                roundTo6Decimals(latitude), null, null,
                null, null, null, null, new JsonResponseCallback() {


                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onSuccessResponse(JSONObject jsonObject) {
                        //返回异常状态存在
                        try {
                            // An errcode of 0 means success. Any other value, or a body without
                            // errcode, is only logged and not retried.
                            int status = jsonObject.getInt("errcode");
                            if (status != 0) {
                                RaiingLog.e(TAG + "上传GPS定位信息成功后，返回的异常状态, " +
                                        "" + jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RaiingLog.e(TAG + "解析上传GPS定位信息成功返回json异常，" + jsonObject.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(int stateCode) {
                        // Request errors are only logged; the stored time that handleLocation
                        // already wrote is not rolled back.
                        RaiingLog.e(TAG + "onErrorResponse,上传GPS定位信息返回的错误，状态码为: " +
                                stateCode);
                    }
                });

    }

    /**
     * 将double值四舍五入到小数点后6位
     */
    private double roundTo6Decimals(double d) {

        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value rather
        // than the printed decimal; for example, 22.5431237 becomes 22.543124.
        BigDecimal db = new BigDecimal(d);

        return db.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 根据location进行逆地址解析，获取地址，在新线程中执行
     *
     * @param location 待解析的位置信息
     * @param callback 解析结果的回调
     */
    private void resolveAddress(final Location location, final LocationCallback callback) {
        // Each call starts a new thread for geocoding, so on this path the callback runs off the
        // caller's thread; nothing joins or cancels that thread.
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "getAddress: ,开始定位了,378");
                if (location != null) {
                    Geocoder geocoder = new Geocoder(WellatecApplication.appContext, Locale
                            .getDefault());
                    try {
                        // Asks for at most one result. A null or empty list, or an IOException
                        // from the geocoder, leads to a null callback.
                        List<Address> addresss = geocoder.getFromLocation(location.getLatitude
                                (), location.getLongitude(), 1);
                        Log.d(TAG, "getAddress: ,开始定位了,384");
                        if (addresss != null && addresss.size() > 0) {
                            Address address = addresss.get(0);
                            LocalInfoEntity localInfoEntity = new LocalInfoEntity();

                            long time = System.currentTimeMillis() / 1000;
                            //时区，单位：秒，当前时间相对于格林威治时间的偏移
                            int timezone = (int) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L);

                            //时间戳，单位：s，位置信息
                            localInfoEntity.time = time;
                            //时区，单位：秒，位置信息
                            localInfoEntity.timezone = timezone;
                            //纬度，位置信息
                            localInfoEntity.latitude = address.getLatitude();
                            //经度，位置信息
                            localInfoEntity.longitude = address.getLongitude();
                            //国家名称，位置信息
                            localInfoEntity.countryCode = address.getCountryName();
                            //国家省，eg:广东省，位置信息
                            localInfoEntity.administrativeArea = address.getAdminArea();
                            //城市，eg:深圳市，位置信息
                            localInfoEntity.locality = address.getSubAdminArea();
                            // Fills whichever of province and city is empty from the other, and
                            // changes neither when both are empty or both are set. For example, an
                            // empty admin area with a sub-admin area of X leaves both fields as X.
                            if (TextUtils.isEmpty(localInfoEntity.administrativeArea) && !TextUtils
                                    .isEmpty(localInfoEntity.locality)) {
                                localInfoEntity.administrativeArea = localInfoEntity.locality;
                            } else if (!TextUtils.isEmpty(localInfoEntity.administrativeArea)
                                    && TextUtils.isEmpty
                                    (localInfoEntity.locality)) {
                                localInfoEntity.locality = localInfoEntity.administrativeArea;
                            }
                            //区域，名称，eg:南山区，位置信息
                            localInfoEntity.subLocality = address.getLocality();
                            // Prefers the Address locality and falls back to its sub-locality when
                            // that is empty.
                            if (TextUtils.isEmpty(localInfoEntity.subLocality)) {
                                localInfoEntity.subLocality = address.getSubLocality();
                            }
                            //街道，eg:XXXX路，位置信息
                            localInfoEntity.thoroughfare = address.getThoroughfare();
                            //子街道，eg:XX弄，XXX号，位置信息
                            localInfoEntity.subThoroughfare = address.getSubThoroughfare();
                            //位置信息
                            localInfoEntity.name = address.getFeatureName();
                            //邮政编码，eg:518000
                            localInfoEntity.postalCode = address.getPostalCode();

                            // Only the first address line is kept.
                            localInfoEntity.fullAddress = address.getAddressLine(0);
                            //是否支持流量，1.WIFI,4G,3G;2.GPS定位即支持，所有地理位置信息都支持流量
                            localInfoEntity.isOutgoing = true;

                            // The entity's coordinates come from the geocoder's Address, not from
                            // the original Location.
                            if (callback != null) {
                                callback.locationResult(localInfoEntity);
                            }
                            Log.d(TAG, "getAddress: " + localInfoEntity);
                        } else {
                            if (callback != null) {
                                callback.locationResult(null);
                            }
                        }

                    } catch (IOException e) {
                        if (callback != null) {
                            callback.locationResult(null);
                        }
                        e.printStackTrace();
                        Log.d(TAG, "run: getAddress奔溃了");
                    }

                } else {
                    if (callback != null) {
                        callback.locationResult(null);
                    }
                }


            }
        }.start();

    }

    /**
     * 设置获取GPS定位规则
     *
     * @return 定位规则
     */
    private Criteria buildCriteria() {
        // Only accuracy and power shape the choice; speed, bearing, altitude and cost are all
        // turned off.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //是否需要获取经度和纬度以外的附加信息
        criteria.setSpeedRequired(false);
        //是否允许产生费用
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        //设置耗电量要求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }


}
