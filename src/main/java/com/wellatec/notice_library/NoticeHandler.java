/*
 * Fetches a notice feed as JSON and reduces it to the notices that should be shown now.
 * handleNoticeMessage checks the callback, the URL and network availability, then builds a GET
 * request whose response listener runs parseNotices and passes the result to the callback.
 * parseNotices picks a language code from the device locale and keeps a subclass entry only if
 * four things hold. It must target that language or default, lie inside its time_range, be under
 * its repeat_time limit as counted in NoticeStorage, and have content and subject text. Each kept
 * notice becomes a flat string map with the keys content, subject and message_id, plus detail and
 * is_force when present.
 */
package com.wellatec.notice_library;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.wellatec.WellatecJSONObjectRequest;
import com.meldarix.utils.localetime.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHandler {
    /**
     * 处理公告逻辑
     *
     * @param application
     * @param requestUrl
     * @param callback
     */
    public synchronized void handleNoticeMessage(final Application application,
                                                 String requestUrl,
                                                 final NoticeCallback callback) {
        Logger2.d("notice-->>功能版本-->>" + "1.0.1");
        Logger2.d("notice-->>请求URL-->>" + requestUrl);

        // Without a callback there is nowhere to deliver the result, so no request is built.
        if (callback == null) {
            Logger2.d("notice-->>ShowNoticeDialogCallback回调参数为空");
            return;
        }

        if (TextUtils.isEmpty(requestUrl)) {
            Logger2.d("notice-->>公告url为空");
            return;
        }

        // 判断当前有没有网络
        if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger2.d("notice-->>当前无网络,不执行通知逻辑");
            return;
        }

        // Neither listener calls the callback on failure. A network error or a JSONException
        // leaves it uncalled, so the caller only hears back after a successful parse.
        new WellatecJSONObjectRequest(Request.Method.GET, requestUrl, null,
                "http_request-->>" + requestUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.d("notice-->>onResponse-->object:  " + response);
                if (response != null) {
                    try {
                        List<Map<String, String>> listMessage = parseNotices(application, response);
                        Logger2.d("notice-->>onResponse-->listMessage:  " + listMessage);
                        // Called even when the filtered list is empty, so the caller always gets a
                        // list after a successful parse. The empty check afterwards only logs.
                        callback.finshHandleNotice(listMessage);
                        if (isListEmpty(listMessage)) {
                            Logger2.d("notice-->>messageList为空不需要显示对话框");
                            return;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Logger2.d("notice-->>json文件异常-->>" + response.toString());
                    }

                } else {
                    Logger2.d("notice-->>返回json对象为空");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Logger2.e(error);
                Logger2.d("notice-->>onErrorResponse-->>" + error.toString());
            }
        });
    }

    private <V> boolean isListEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 解析json字符串,并根据过滤条件获取到公告的有效数据位
     * 过滤条件1.公告时间段 2.公告重复次数 3.公告支持的语言
     *
     * @param context
     * @param object
     * @return
     */
    protected List<Map<String, String>> parseNotices(Context context, JSONObject object) throws JSONException {
        List<Map<String, String>> messages = new ArrayList<>();
        // A missing or empty version field is treated as a malformed feed and yields an empty list
        // rather than an exception.
        String version = object.optString("version");
        if (TextUtils.isEmpty(version)) {
            Logger2.d("notice-->>version字段,json文件可能异常-->>" + object);
            Logger2.d("notice-->>过滤后,需要显示对话框信息的通知数据位-->>" + messages);
            return messages;
        }
        //获取系统当前语言,进行判定
        String noticeLanguage = "default";
        // The country is checked first, so any locale with the China country code gives zh_cn
        // whatever its language. Otherwise the language code picks the notice key: de gives de_de
        // and es gives eu_es, for example. Any language not listed keeps default.
        String country = context.getResources().getConfiguration().locale.getCountry();
        String systemLanguage = context.getResources().getConfiguration().locale.getLanguage();
        if (country.equals(Locale.CHINA.getCountry())) {
            //中国
            noticeLanguage = "zh_cn";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("cs")) {
            //捷克语
            noticeLanguage = "cs_cz";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("de")) {
            //德语
            noticeLanguage = "de_de";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("es")) {
            //西班牙语
            noticeLanguage = "eu_es";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("fr")) {
            //法语
            noticeLanguage = "fr_fr";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("it")) {
            //意大利
            noticeLanguage = "it_it";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("tr")) {
            //土耳其
            noticeLanguage = "tr_tr";
        } else if (!TextUtils.isEmpty(systemLanguage) && systemLanguage.equals("en")) {
            //英语
            noticeLanguage = "en_us";
        }
        Logger2.d("notice-->>当前国家-->>" + country);

        //获取所有公告数据
        JSONArray subclassArray = object.optJSONArray("subclass");
        // A missing subclass array is only logged, and the caller gets the same empty list as for
        // a feed with no current notices.
        if (subclassArray != null) {
            Logger2.d("notice-->>通知的subclass的size为-->>" + subclassArray.length());
            for (int i = 0; i < subclassArray.length(); i++) {
                // Each element is cast to JSONObject, so the subclass array is expected to hold
                // objects.
                JSONObject subClassObject = (JSONObject) subclassArray.get(i);

                //逻辑1.判断是否是当前的语言
                boolean hasNoticeLanguage = false;
                // A notice passes if its list holds the current code or default. optString yields
                // an empty string for a missing slot, so such entries never match. Example: device
                // code fr_fr with the list [de_de, default] passes on default.
                JSONArray languageArray = subClassObject.optJSONArray("targetLanguage");
                if (languageArray != null) {
                    Logger2.d("notice-->>通知的targetLanguage的size为-->>" + languageArray.length());
                    for (int j = 0; j < languageArray.length(); j++) {
                        String language = languageArray.optString(j);
                        if (language.equals(noticeLanguage) || language.equals("default")) {
                            hasNoticeLanguage = true;
                            break;
                        }
                    }
                } else {
                    //如果没有指定语言,则使用当前系统语言
                    Logger2.d("notice-->>targetLanguage字段不存在,使用当前语言为目标语言-->>" + subClassObject);
                    hasNoticeLanguage = true;
                }
                if (!hasNoticeLanguage) {
                    //不需要显示该公告
                    Logger2.d("notice-->>当前语言,不需要显示该公告-->>" + subClassObject);
                    continue;
                }

                //逻辑2.判断是否是时间段范围区间之内
                boolean hasNoticeTimeRange = false;
                // time_range is required. begin and end are compared with the current Unix time in
                // seconds, with both ends inclusive. Example: begin 1000 and end 2000 keep the
                // notice at 1500 and at 2000, and skip it at 2001. A stored value of -1 is treated
                // the same as a missing one.
                JSONObject timeRangeObject = subClassObject.optJSONObject("time_range");
                if (timeRangeObject != null) {
                    int begin = timeRangeObject.optInt("begin", -1);
                    int end = timeRangeObject.optInt("end", -1);
                    if (begin == -1) {
                        Logger2.d("notice-->>begin字段,json文件可能异常-->>" + subClassObject);
                        continue;
                    }
                    if (end == -1) {
                        Logger2.d("notice-->>end字段,json文件可能异常-->>" + subClassObject);
                        continue;
                    }

                    //系统当前时间戳
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    if (currentTime < begin || currentTime > end) {
                        Logger2.d("notice-->>当前时间不在该通知时间段范围内-->>" + subClassObject);
                        continue;
                    }
                    hasNoticeTimeRange = true;
                } else {
                    Logger2.d("notice-->>time_range字段,json文件可能异常-->>" + subClassObject);
                    continue;
                }

                //逻辑3.判断是否在重复次数范围之内
                boolean hasNoticeTimeRepeatTime = false;
                // The numeric id is turned into a string because NoticeStorage and the dialog
                // controller key the show count and the detail link by that string.
                int messageId = subClassObject.optInt("message_id", -1);
                if (messageId == -1) {
                    Logger2.d("notice-->>message_id字段,json文件可能异常-->>" + subClassObject);
                    continue;
                }
                String messageIdStr = messageId + "";
                // Example: repeat_time 3 with a stored count of 2 keeps the notice, while a count
                // of 3 drops it. The count grows each time the dialog controller receives a close
                // event for this id.
                int repeatTime = subClassObject.optInt("repeat_time", -1);
                //repeatTime为0的话，表示永远显示,不会被过滤
                if (repeatTime == -1) {
                    Logger2.d("notice-->>repeat_time字段,json文件可能异常-->>" + subClassObject);
                    continue;
                } else if (repeatTime != 0) {
                    //统计该公告已经显示的次数
                    int messageTime = NoticeStorage.getNoticeTimes(context, messageIdStr);
                    if (messageTime < repeatTime) {
                        hasNoticeTimeRepeatTime = true;
                    } else {
                        Logger2.d("notice-->>该公告的显示次数已达到重复次数上限了-->>" + subClassObject);
                        continue;
                    }
                } else {
                    hasNoticeTimeRepeatTime = true;
                }

                //逻辑4.找到了需要显示的数据
                if (hasNoticeLanguage && hasNoticeTimeRange && hasNoticeTimeRepeatTime) {
                    Map<String, String> messageMap = new HashMap<>();
                    //content
                    String content;
                    // content and subject must both resolve, first under the current language key
                    // and then under default. If either stays empty, the notice is dropped even
                    // though it passed every filter above.
                    JSONObject contentObject = subClassObject.optJSONObject("content");
                    if (contentObject == null) {
                        Logger2.d("notice-->>content字段,json文件可能异常--->>" + subClassObject);
                        continue;
                    }
                    content = contentObject.optString(noticeLanguage);
                    if (!TextUtils.isEmpty(content)) {
                        //当前语言有内容
                        messageMap.put("content", content);
                    } else {
                        //当前语言没有内容,则使用default
                        Logger2.d("notice-->>异常-->>content下没有该语言的内容-->>" + subClassObject);
                        content = contentObject.optString("default");
                        if (!TextUtils.isEmpty(content)) {
                            messageMap.put("content", content);
                        } else {
                            //content既没有default,也没有跟系统语言相同的值
                            continue;
                        }

                    }

                    //subject
                    String subject;
                    JSONObject subjectObject = subClassObject.optJSONObject("subject");
                    if (subjectObject == null) {
                        Logger2.d("notice-->>subject字段,json文件可能异常--->>" + subClassObject);
                        continue;
                    }
                    subject = subjectObject.optString(noticeLanguage);
                    if (!TextUtils.isEmpty(subject)) {
                        //当前语言有内容
                        messageMap.put("subject", subject);
                    } else {
                        //当前语言没有内容,则使用default
                        Logger2.d("notice-->>异常-->>subject下没有该语言的内容-->>" + subClassObject);
                        subject = subjectObject.optString("default");
                        if (!TextUtils.isEmpty(subject)) {
                            messageMap.put("subject", subject);
                        } else {
                            //subject既没有default,也没跟系统语言相同的值
                            Logger2.d("notice-->>异常-->>subject下也没有默认default的内容-->>" + subClassObject);
                            continue;
                        }
                    }

                    //详情按钮
                    String detail;
                    // detail is optional. Without the detail object the map gets no detail or
                    // is_force key, and the dialog gets no detail button.
                    JSONObject detailObject = subClassObject.optJSONObject("detail");
                    if (detailObject == null) {
                        Logger2.d("notice-->>detail字段,json文件可能异常--->>" + subClassObject);
                    } else {
                        // is_force is stored whenever the detail object exists, defaulting to 0,
                        // even if neither language yields a link. The controller only reads it
                        // when a link is present.
                        detail = detailObject.optString(noticeLanguage);
                        if (!TextUtils.isEmpty(detail)) {
                            //当前语言有内容
                            messageMap.put("detail", detail);
                        } else {
                            //当前语言没有内容,则使用default;都没有则不显示详情按钮
                            Logger2.d("notice-->>subject下没有该语言的内容-->>" + subClassObject);
                            detail = detailObject.optString("default");
                            if (!TextUtils.isEmpty(detail)) {
                                messageMap.put("detail", detail);
                            }
                        }

                        //是否是强制大公告,强制大公告就不显示dialog窗口,直接打开网页
                        messageMap.put("is_force", subClassObject.optString("is_force", "0"));
                    }

                    // The id is added last, after every check that can drop the notice has passed.
                    messageMap.put("message_id", messageIdStr);
                    messages.add(messageMap);
                } else {
                    Logger2.d("notice-->>hasNoticeLanguage-->>" + hasNoticeLanguage + ", hasNoticeTimeRange-->>" + hasNoticeTimeRange + ", hasNoticeTimeRepeatTime-->>" + hasNoticeTimeRepeatTime);
                }
            }
        } else {
            Logger2.d("notice-->>subclass字段,json文件可能异常-->>" + object);
        }
        Logger2.d("notice-->>过滤后,需要显示对话框信息的通知数据位-->>" + messages);
        return messages;
    }

    /**
     * Receives the filtered notice maps after a successful parse. The list may be empty.
     */
    public interface NoticeCallback {
        void finshHandleNotice(List<Map<String, String>> messageList);
    }
}
