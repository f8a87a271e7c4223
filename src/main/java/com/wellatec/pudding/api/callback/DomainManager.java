package com.wellatec.pudding.api.callback;

import android.text.TextUtils;
import android.util.Log;

import com.meldarix.utils.network.NetworkUtils;
import com.wellatec.eventlibrary.EventConfig;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.prefs.AppPreferences;

import darks.log.raiing.RaiingLog;

import org.json.JSONObject;

/**
 * 文 件 名: DomainManager
 * 功 能:服务器域名管理类
 */
public class DomainManager {

  private static final String LOG_TAG = "UpdateServerDomain";
  public static String domainUrl = "https://files-test.example/255/domain.json";

  /**
   * 从后台拉取接口域名的请求.
   */
  public static void requestDomainURL() {
    if(!NetworkUtils.isNetworkAvailable(WellatecApplication.appContext)) {
      RaiingLog.d("UpdateServerDomainrequestDomainURL-->> 当前无网络,不执行下载");
      return;
    }
    // Both times are in seconds, and abs() also covers a clock set backwards. Fetches within 300 s
    // (5 min) of the last request are skipped. For example, last 1000 and now 1250 gives 250, so
    // the method returns.
    int lastTime = AppPreferences.getDomainURLTime();
    int currentTime = (int) (System.currentTimeMillis() / 1000);
    int interval = Math.abs(lastTime - currentTime);
    // 获取域名的时间间隔
    int timeIntervalDomainURL = 5 * 60;
    if(interval <= timeIntervalDomainURL) {
      return;
    }
    // The time is saved when the request goes out: its own failure calls here again at once, and
    // then waits the 5 minutes instead of asking without end.
    AppPreferences.saveDomainURLTime();
    RequestHelper.wellatecGetJsonRequest(domainUrl, null, new JsonResponseCallback() {
      @Override
      public void onSuccessResponse(JSONObject response) {
        Log.e(LOG_TAG, "requestDomainURL onSuccessResponse: " + response.toString());
        handleDomainResult(response);
      }

      @Override
      public void onErrorResponse(int errorCode) {

      }

      @Override
      public void onStartRequest() {

      }
    });
  }

  private static void handleDomainResult(JSONObject response){
    if(response==null){
      RaiingLog.d("handleDomainResult参数为null");
      return;
    }
    // 处理cloudx api域名
    String cloudxUrl = response.optString("cloudx");
    if (!TextUtils.isEmpty(cloudxUrl)) {
      ApiEndpoints.CLOUDX_API_URL = cloudxUrl + "/";
      EventConfig.sdkKey = ApiEndpoints.CLOUDX_API_URL;
      ApiEndpoints.CLOUDX_API_URL_2 = ApiEndpoints.CLOUDX_API_URL;
    }
    //处理log的api请求域名
    String applog = response.optString("applog");
    // applog holds the host only; the upload path is appended here.
    if (!TextUtils.isEmpty(applog)) {
      ApiEndpoints.APP_LOG_URL = applog + "/uplog.php";
    }
    // 处理静态资源的域名
    String staticUrl = response.optString("static");
    if (!TextUtils.isEmpty(staticUrl)) {
      ApiEndpoints.STATIC_BASE_URL = staticUrl;
    }
  }

  /**
   * 把链接对应的字符串，替换成 正式域名、测试域名、备用域名等中文名称
   *
   * @param url 需要转换的原始链接
   * @return 转换后的链接
   */
  public static String covertURL(String url) {
    // The first endpoint found in url picks the label, checked in the order cloudx, log, static.
    // Empty input gives "", and no match returns url unchanged.
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    String cloudxUrl = ApiEndpoints.CLOUDX_API_URL;
    String applogUrl = ApiEndpoints.APP_LOG_URL;
    String mediaUrl = ApiEndpoints.STATIC_BASE_URL;

    // 处理cloudx API域名
    if (!TextUtils.isEmpty(cloudxUrl) && url.contains(cloudxUrl)) {
      if ("https://api.example/".equals(cloudxUrl)) {
        // 替换为正式域名
        return url.replaceAll(cloudxUrl, "正式域名");
      } else if ("https://api-test.example/".equals(cloudxUrl)) {
        // 替换为测试域名
        return url.replaceAll(cloudxUrl, "测试域名");
      } else {
        // 替换为备用域名
        return url.replaceAll(cloudxUrl, "备用域名");
      }
    }


    // 处理log域名
    if (!TextUtils.isEmpty(applogUrl) && url.contains(applogUrl)) {
      if ("https://log.example/uplog.php".equals(applogUrl)) {
        return url.replaceAll(applogUrl, "正式log域名");
      } else if ("https://log-test.example/uplog.php".equals(applogUrl)) {
        return url.replaceAll(applogUrl, "测试log域名");
      } else {
        return url.replaceAll(applogUrl, "备用log域名");
      }
    }

    // 处理static域名
    if (!TextUtils.isEmpty(mediaUrl) && url.contains(mediaUrl)) {
      if ("https://static.example".equals(mediaUrl)) {
        return url.replaceAll(mediaUrl, "正式静态域名");
      } else {
        url = url.replaceAll(mediaUrl, "备用静态域名");
      }
    }

    return url;
  }
}
