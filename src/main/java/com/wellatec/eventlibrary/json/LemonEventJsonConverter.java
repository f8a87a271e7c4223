/*
 * Turns stored EventBase records into fastjson JSONObject payloads. Each event's remark string is
 * parsed, the type-specific fields are read and range-checked through checkSomeType, and they are
 * copied out before fillCommonFields appends the shared identity and time keys. A request flag
 * changes the checks: in request mode 0 (or -1 for two types) passes as a value that clears a
 * field, while non-request mode is stricter. Built on the same conversion are batch request
 * building, list filtering, per-type de-duplication by latest record time, and extraction of
 * EventSetMensInfo. All members are static and share only the log tag.
 */
package com.wellatec.eventlibrary.json;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldarix.utils.CollectionUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.eventlibrary.EventLogger;
import com.wellatec.eventlibrary.event.EventBase;
import com.wellatec.eventlibrary.event.EventSetMensInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class LemonEventJsonConverter {

    private static final String TAG = "LemonEventUtil";

    /**
     * 获取请求的参数
     */
    public static JSONObject getRequestParamsFormLemonEventData(EventBase eventBase) {
        // Request mode is the lenient one. Most types also accept 0 here, and types 65543 and
        // 327684 accept -1. getParamsDataFromEventLemon uses this path for every event it sends.
        return getJSONFormLemonEventData(eventBase, true);
    }

    /**
     * 不是请求获取json
     */
    public static JSONObject getJSONFormLemonEventData0(EventBase eventBase) {
        // Non-request mode, used by filterHealthyRecordEvent to decide whether a stored event is
        // displayable. Types 65541 and 65542 reject an all-zero remark here, and most single-field
        // types lose their 0 allowance.
        return getJSONFormLemonEventData(eventBase, false);
    }

    /**
     * 根据事件的remarks生成json
     *
     * @param isRequestParmas 是否为请求参数
     */
    public static JSONObject getJSONFormLemonEventData(EventBase eventBase,
                                                       boolean isRequestParmas) {
        // A null event yields null rather than an exception, so batch callers can skip it and go
        // on.
        if (eventBase == null) {
            Log.e(TAG, "参数异常");
            return null;
        }
        // The -1 is overwritten at once by the event's own type, before the switch reads it.
        int type = -1;
        JSONObject jsonObject = new JSONObject();
        String remarksStr = eventBase.getRemarkString();
        // The raw remark string is logged before the null check, so a failed parse still leaves
        // the input in the log.
        JSONObject remark = JSON.parseObject(remarksStr);
        Log.i(TAG, "remarksStr-->>" + remarksStr);
        if (remark == null) {
            Log.e(TAG, "remarks转json异常-->>");
            return null;
        }

        type = eventBase.getType();
        // Types with no case here are not rejected. Their payload holds only the seven common keys
        // added by fillCommonFields, so an unlisted type produces that bare object instead of
        // null.
        switch (type) {

            /**
             * 详情及图片
             */
            case 131073:
                // The detail value is not checked and is copied as read, even when the key is
                // absent.
                String detail = remark.getString("detail");
                // detail_images is a JSON array stored as a string inside the remark, so it needs
                // a second parse. If that parse yields null, the whole event is rejected.
                JSONArray jsonArrayDetail_images = JSON.parseArray(remark
                        .getString("detail_images"));
                if (jsonArrayDetail_images == null) {
                    Log.e(TAG, "remarks解析异常");
                    return null;
                }

                // Only each image's id is kept. For example [{"id":"a",...},{"id":"b",...}]
                // becomes ["a","b"]; every element must be a JSON object for getJSONObject(i) to
                // work.
                JSONArray jsonArrayIds = new JSONArray();
                if (jsonArrayDetail_images.size() > 0) {
                    for (int i = 0; i < jsonArrayDetail_images.size(); i++) {
                        JSONObject object = jsonArrayDetail_images.getJSONObject(i);
                        jsonArrayIds.add(i, object.getString("id"));
                    }
                }
                jsonObject.put("detail", detail);
                // When there are no images, the parsed empty array is written instead. This keeps
                // the detail_images key present in every payload of this type.
                jsonObject
                        .put("detail_images",
                                jsonArrayDetail_images.size() > 0 ? jsonArrayIds
                                        : jsonArrayDetail_images);
                break;
            // Types 65537 and 65538 accept set_or_del only as 0 or 1, in either mode. A missing
            // key reaches checkSomeType as null, which fails.
            case 65537:
                Integer set_or_del = remark.getInteger("set_or_del");
                if (!checkSomeType(65537, set_or_del, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("set_or_del", set_or_del);
                break;
            case 65538:
                set_or_del = remark.getInteger("set_or_del");
                if (!checkSomeType(65538, set_or_del, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("set_or_del", set_or_del);
                break;
            // Types 65539 and 65540 check days for presence only, so any integer, including 0 or a
            // negative one, is passed on.
            case 65539:
                Integer days = remark.getInteger("days");
                if (days == null) {
                    Log.e(TAG, "remarks解析异常");
                    return null;
                }
                jsonObject.put("days", days);
                break;
            case 65540:
                days = remark.getInteger("days");
                if (days == null) {
                    Log.e(TAG, "remarks解析异常");
                    return null;
                }
                jsonObject.put("days", days);
                break;
            /**
             * 月经
             */
            case 65541:
                // All four fields must be present and pass the four-argument check together. A
                // single bad value rejects the whole event, and nothing partial is written.
                Integer pain_level = remark.getInteger("pain_level");
                Integer quantity = remark.getInteger("quantity");
                Integer color = remark.getInteger("color");
                Integer blood_quality = remark.getInteger("blood_quality");
                // Worked example: pain 2, quantity 0, color 5, blood_quality 1 passes in both
                // modes, because 0 is allowed per field. All four at 0 passes in request mode but
                // fails in non-request mode.
                if (!checkSomeType(65541, pain_level, quantity, color,
                        blood_quality, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }

                jsonObject.put("blood_quality", blood_quality);
                jsonObject.put("color", color);
                jsonObject.put("quantity", quantity);
                jsonObject.put("pain_level", pain_level);

                break;
            // Property and quantity go through the two-argument overload, which pads the unused
            // third and fourth values with 0.
            case 65542:
                Integer property = remark.getInteger("property");
                quantity = remark.getInteger("quantity");
                if (!checkSomeType(65542, property, quantity,
                        isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("quantity", quantity);
                jsonObject.put("property", property);
                break;

            // A test_result of 0, 1 or 2 is always accepted. A value of -1 is accepted only when
            // building request parameters.
            case 65543:
                Integer test_result = remark.getInteger("test_result");
                if (!checkSomeType(65543, test_result,
                        isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("test_result", test_result);
                break;
            /**
             * 睡眠
             */
            case 131075:
                // Both sleep and wake-up times must be present but are not range-checked.
                // sleep_quality is always checked with request rules (the literal true), so a
                // quality of 0 also passes in non-request mode.
                Integer sleep_quality = remark.getInteger("sleep_quality");
                Integer sleep_time = remark.getInteger("sleep_time");
                Integer wake_up_time = remark.getInteger("wake_up_time");
                if (sleep_time == null || wake_up_time == null) {
                    Log.e(TAG, "remarks解析异常");
                    return null;
                }
                if (!checkSomeType(131075, sleep_quality, true)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("wake_up_time", wake_up_time);
                jsonObject.put("sleep_time", sleep_time);
                jsonObject.put("sleep_quality", sleep_quality);
                break;
            case 131076:
                // The length must be 1, 2 or 3, or 0 in request mode.
                Integer length = remark.getInteger("length");
                if (!checkSomeType(131076, length, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("length", length);
                break;

            /**
             * 吸烟
             */
            case 131077:
                // The tobacco value must be 1 to 4, or 0 in request mode.
                Integer tobacco = remark.getInteger("tobacco");
                if (!checkSomeType(131077, tobacco, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("tobacco", tobacco);
                break;
            /**
             * 喝酒
             */
            case 131078:
                // The alcohol value must be 1, 2 or 3, or 0 in request mode.
                Integer alcohol = remark.getInteger("alcohol");
                if (!checkSomeType(131078, alcohol, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("alcohol", alcohol);
                break;
            /**
             * 体重修改
             */
            case 131079:
                // weightKg is checked for presence only, with no range check.
                Integer weightKg = remark.getInteger("weightKg");
                if (weightKg == null) {
                    Log.e(TAG, "remarks解析异常");
                    return null;
                }
                jsonObject.put("weightKg", weightKg);
                break;
            /**
             * 压力
             */
            case 196609:
                // The stress level must be 1, 2 or 3, or 0 in request mode.
                Integer stress_level = remark.getInteger("stress_level");
                if (!checkSomeType(196609, stress_level, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("stress_level", stress_level);
                break;
            /**
             * 情绪
             */
            case 196610:
                // The emotion type must be 1 to 5, or 0 in request mode.
                Integer emotion_type = remark.getInteger("emotion_type");
                if (!checkSomeType(196610, emotion_type, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("emotion_type", emotion_type);
                break;
            /**
             * 症状
             */
            case 196611:
                // Both symptom halves are read as Long, so values outside the int range are kept.
                // Both must be present, and neither is range-checked.
                Long symptom_type_h = remark.getLong("symptom_type_h");
                Long symptom_type_l = remark.getLong("symptom_type_l");
                if (symptom_type_h == null || symptom_type_l == null) {
                    Log.e(TAG, "remarks解析异常");
                    return null;
                }
                jsonObject.put("symptom_type_h", symptom_type_h);
                jsonObject.put("symptom_type_l", symptom_type_l);
                break;
            // Types 327681 and 327682 behave like 65537: set_or_del must be 0 or 1 in both modes.
            case 327681:
                set_or_del = remark.getInteger("set_or_del");
                if (!checkSomeType(327681, set_or_del,
                        isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("set_or_del", set_or_del);
                break;
            // This type follows the same rules as 65543: 0, 1 or 2 always, and -1 only in request
            // mode.
            case 327684:
                test_result = remark.getInteger("test_result");
                if (!checkSomeType(327684, test_result,
                        isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("test_result", test_result);
                break;
            case 327682:
                set_or_del = remark.getInteger("set_or_del");
                if (!checkSomeType(327682, set_or_del,
                        isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("set_or_del", set_or_del);
                break;
            /**
             * 性生活
             */
            case 327683:
                // The sex_type value must be 1 to 4, or 0 in request mode.
                Integer sex_type = remark.getInteger("sex_type");
                if (!checkSomeType(327683, sex_type, isRequestParmas)) {
                    Log.e(TAG, "数据type不正确");
                    return null;
                }
                jsonObject.put("sex_type", sex_type);
                break;
        }
        // The common keys are written last. None of the type-specific keys above share their
        // names, so nothing already written is replaced.
        fillCommonFields(jsonObject, eventBase);
        return jsonObject;
    }

    private static void fillCommonFields(JSONObject value,
                                         EventBase eventBase) {
        // These guards log and return without writing anything. The callers in this class always
        // pass a new object and an event already checked for null.
        if (value == null) {
            Log.e(TAG, "参数异常");
            return;
        }
        if (eventBase == null) {
            Log.e(TAG, "参数异常");
            return;
        }
        // The seven values are copied exactly as the event reports them, with no conversion. The
        // same key set is what getDeleteParmasFormLemonEventData sends on its own.
        String event_uuid = eventBase.getEvent_uuid();
        int type = eventBase.getType();
        int source = eventBase.getSource();
        long operate_time = eventBase.getOperate_time();
        long operate_time_zone = eventBase.getOperate_time_zone();
        long time = eventBase.getTime();
        long time_zone = eventBase.getTime_zone();
        value.put("event_uuid", event_uuid);
        value.put("type", type);
        value.put("source", source);
        value.put("operate_time", operate_time);
        value.put("operate_time_zone", operate_time_zone);
        value.put("time", time);
        value.put("time_zone", time_zone);

    }

    public static EventBase convert2EventEntityFromJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Log.d(TAG, "convert2EventEntityFromJSONObject: jsonObject: " + jsonObject.toString());
        return null;
    }

    /**
     * 获得删除事件的参数
     */
    public static JSONObject getDeleteParmasFormLemonEventData(EventBase eventBase) {
        // A delete payload never parses the remark. It therefore succeeds even for events whose
        // remark is missing or fails validation.
        if (eventBase == null) {
            Log.e(TAG, "参数异常");
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        fillCommonFields(jsonObject, eventBase);
        return jsonObject;
    }

    /**
     * 从EventBase的事件集合中获得参数
     */
    public static ArrayList<JSONObject> getParamsDataFromEventLemon(
            List<EventBase> saveEventList) {

        // A null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (saveEventList == null || saveEventList.isEmpty()) {
            Log.e(TAG, "事件集合为空-->>");
            return null;
        }

        ArrayList<JSONObject> paramsDatas = new ArrayList<JSONObject>();
        // Events that fail conversion are only logged and then dropped. The result can be shorter
        // than the input, or even an empty list, which is not null.
        for (EventBase eventBase : saveEventList) {
            JSONObject jsonObject = getRequestParamsFormLemonEventData(eventBase);
            if (jsonObject != null) {
                paramsDatas.add(jsonObject);
            }
        }
        return paramsDatas;
    }

    /**
     * 生成uuid.
     */
    private static String generateUuid() {
        // Uppercasing with a fixed locale keeps the text independent of the device's language. The
        // result is the standard 36-character UUID form with upper-case hex letters.
        return UUID.randomUUID().toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 读取创建或更新事件所需的公共数据, 始终返回 null
     */
    public static EventBase initCommonCreateOrUpdateData(EventBase eventBase, long time) {
        long currentTimeInSecond = DateUtils.getCurrentTimeInSecond();
        int time_zone = TimeZone.getDefault().getRawOffset() / 1000;
        String event_uuid;
        if (eventBase == null) {
            event_uuid = generateUuid();
        } else {
            int sson = eventBase.getIs_new();
            int state = eventBase.getState();
            long date = eventBase.getUpdate_date();
            event_uuid = eventBase.getEvent_uuid();
        }

        return null;
    }

    /**
     * 单参数校验, 其余参数按 0 处理
     */
    public static boolean checkSomeType(int eventType, Integer value1, boolean request) {
        // Single-value types examine only value1 in the switch, so the padded zeros never change
        // the outcome. They only get past the null check.
        Integer zero = 0;
        return checkSomeType(eventType, value1, zero, zero, zero, request);
    }

    /**
     * 双参数校验, 其余参数按 0 处理
     */
    public static boolean checkSomeType(int eventType, Integer value1, Integer value2,
                                        boolean request) {
        // Only type 65542 examines two values. The padded zeros in positions three and four are
        // ignored by that case.
        Integer zero = 0;
        return checkSomeType(eventType, value1, value2, zero, zero, request);
    }

    /**
     * check 数据 请求的Json的解析成对用的类型
     *
     * @param eventType
     * @param value1    参数一
     * @param value2    参数二
     * @param value3    参数三
     * @param value4    参数四
     * @param request   是不是 请求参数
     * @return 是否测试通过
     */
    public static boolean checkSomeType(int eventType, Integer value1, Integer value2,
                                        Integer value3, Integer value4, boolean request) {
        // 参数无效
        if (value1 == null || value2 == null || value3 == null || value4 == null) {
            // Any null argument rejects the input before the type is looked at. A missing remark
            // key therefore always fails validation.
            Log.e(TAG, "参数异常");
            return false;
        }
        // isTrue is set only inside the matching case, so an unknown type falls through to default
        // and returns false.
        boolean isTrue = false;
        // 多参数事件各参数的校验结果
        boolean value1Valid = false;
        boolean value2Valid = false;
        boolean value3Valid = false;
        boolean value4Valid = false;
        switch (eventType) {
            case 65537:
                if (value1 == 0 || value1 == 1) {
                    isTrue = true;
                }
                break;
            case 65538:
                if (value1 == 0 || value1 == 1) {
                    isTrue = true;
                }
                break;
            // Allowed ranges are pain 1 to 3, quantity 1 to 5, color 1 to 5 and blood quality 1 to
            // 3. Any single field may also be 0 in either mode; the modes differ only in that
            // non-request rejects all four being 0.
            case 65541: // 月经
                if (value1 == 1 || value1 == 2 || value1 == 3) // 疼痛程度
                    value1Valid = true;
                if (value2 == 4 || value2 == 3 || value2 == 5 || value2 == 1 || value2 == 2) {
                    value2Valid = true;
                }
                if (value3 == 4 || value3 == 5 || value3 == 1 || value3 == 2 || value3 == 3) {
                    value3Valid = true;
                }
                if (value4 == 1 || value4 == 2 || value4 == 3)
                    value4Valid = true;
                // In request mode each out-of-range value is forgiven only if it is exactly 0. For
                // example (3,0,6,1) still fails, because color 6 is neither in range nor 0.
                if (request) {
                    if (!value1Valid) {
                        if (value1 == 0) {
                            value1Valid = true;
                        }
                    }
                    if (!value2Valid) {
                        if (value2 == 0) {
                            value2Valid = true;
                        }
                    }
                    if (!value3Valid) {
                        if (value3 == 0) {
                            value3Valid = true;
                        }
                    }
                    if (!value4Valid) {
                        if (value4 == 0) {
                            value4Valid = true;
                        }
                    }
                    if (value1Valid && value2Valid && value3Valid && value4Valid) {
                        isTrue = true;
                    }
                } else {
                    // An all-zero remark leaves isTrue false in non-request mode, so such an event
                    // is treated as empty.
                    if (value1 == 0 && value2 == 0 && value3 == 0 && value4 == 0) {

                    } else {
                        if (!value1Valid) {
                            if (value1 == 0) {
                                value1Valid = true;
                            }
                        }
                        if (!value2Valid) {
                            if (value2 == 0) {
                                value2Valid = true;
                            }
                        }
                        if (!value3Valid) {
                            if (value3 == 0) {
                                value3Valid = true;
                            }
                        }
                        if (!value4Valid) {
                            if (value4 == 0) {
                                value4Valid = true;
                            }
                        }
                        if (value1Valid && value2Valid && value3Valid && value4Valid) {
                            isTrue = true;
                        }
                    }
                }
                break;
            // Both values must be 1 to 3, with the same 0 handling as type 65541. For example
            // (0,0) passes in request mode and fails otherwise, while (2,0) passes in both.
            case 65542:
                if (value1 == 3 || value1 == 1 || value1 == 2)
                    value1Valid = true;
                if (value2 == 3 || value2 == 1 || value2 == 2)
                    value2Valid = true;
                if (request) {
                    if (!value1Valid) {
                        if (value1 == 0) {
                            value1Valid = true;
                        }
                    }

                    if (!value2Valid) {
                        if (value2 == 0) {
                            value2Valid = true;
                        }
                    }
                    if (value1Valid && value2Valid) {
                        isTrue = true;
                    }
                } else {
                    if (value1 == 0 && value2 == 0) {

                    } else {
                        if (!value1Valid) {
                            if (value1 == 0) {
                                value1Valid = true;
                            }
                        }
                        if (!value2Valid) {
                            if (value2 == 0) {
                                value2Valid = true;
                            }
                        }
                        if (value1Valid && value2Valid) {
                            isTrue = true;
                        }
                    }
                }

                break;
            // For example, a value of -1 returns true with request=true and false with
            // request=false, while 2 returns true either way.
            case 65543: // 请求参数中 -1 可清零
                if (value1 == 0 || value1 == 1 || value1 == 2) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == -1)
                            isTrue = true;
                    }
                }
                break;
            // This case and those that follow share one pattern: a fixed set of positive codes,
            // plus 0 when request is true. In non-request mode, 0 returns false.
            case 131075: // 睡眠
                if (value1 == 2 || value1 == 4 || value1 == 3 || value1 == 1) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == 0) {
                            isTrue = true;
                        }
                    }
                }
                break;
            case 131076:
                if (value1 == 3 || value1 == 1 || value1 == 2) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == 0) {
                            isTrue = true;
                        }
                    }
                }
                break;
            case 131077: // 吸烟
                if (value1 == 2 || value1 == 3 || value1 == 1 || value1 == 4)
                    isTrue = true;

                if (request) {
                    if (!isTrue) {
                        if (value1 == 0) {
                            isTrue = true;
                        }
                    }
                }
                break;
            case 131078: // 喝酒
                if (value1 == 3 || value1 == 1 || value1 == 2)
                    isTrue = true;
                if (request) {
                    if (!isTrue) {
                        if (value1 == 0)
                            isTrue = true;
                    }
                }
                break;
            case 196609: // 压力, 0时可清零
                if (value1 == 3 || value1 == 1 || value1 == 2) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == 0) {
                            isTrue = true;
                        }
                    }
                }
                break;
            case 196610: // 情绪, 0时可清零
                if (value1 == 1 || value1 == 2 || value1 == 3 || value1 == 4 || value1 == 5) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == 0) {
                            isTrue = true;
                        }
                    }
                }
                break;
            // Types 327681 and 327682 have no request-mode extension. Only 0 and 1 pass.
            case 327681:
                if (value1 == 0 || value1 == 1) {
                    isTrue = true;
                }
                break;
            case 327684: // 请求参数中 -1 可清零
                if (value1 == 0 || value1 == 1 || value1 == 2) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == -1) {
                            isTrue = true;
                        }
                    }
                }
                break;
            case 327682:
                if (value1 == 0 || value1 == 1) {
                    isTrue = true;
                }
                break;
            case 327683: // 性生活
                if (value1 == 4 || value1 == 3 || value1 == 2 || value1 == 1) {
                    isTrue = true;
                }
                if (request) {
                    if (!isTrue) {
                        if (value1 == 0) {
                            isTrue = true;
                        }
                    }
                }
                break;
            // An unknown type is logged and then reported as invalid.
            default:
                Log.e(TAG, " 没有匹配的eventType-->>");
                break;
        }
        return isTrue;
    }

    /**
     * @param myEvents 需要过滤的事件
     * @param flag     过滤方式
     */
    public static ArrayList<EventBase> filterHealthyRecordEvent(
            ArrayList<EventBase> myEvents, int flag, boolean removeDuplicatesEvent) {
        // null is returned both for empty input and when no event survives the filter, never an
        // empty list.
        ArrayList<EventBase> result = null;
        if (CollectionUtils.isEmpty(myEvents))
            return result;
        ArrayList<EventBase> matchEventsIncurrentFilterType = null;

        // De-duplication sorts the caller's list in place, so its order changes. The other branch
        // copies the list and leaves the input untouched.
        if (removeDuplicatesEvent) {
            // 1、相同事件类型只保留记录时间最晚的事件
            matchEventsIncurrentFilterType = removeDuplicateEventOneDay(myEvents);
        } else {
            matchEventsIncurrentFilterType = new ArrayList<>(myEvents);
        }

        if (CollectionUtils.isEmpty(matchEventsIncurrentFilterType))
            return result;
        result = new ArrayList<>();

        // 2、过滤
        int len = matchEventsIncurrentFilterType.size(); // 事件个数
        for (int j = 0; j < len; j++) {
            EventBase eventBase = matchEventsIncurrentFilterType.get(j);
            int eventType = eventBase.getType(); // 事件类型
            int eventState = eventBase.getState(); // 事件状态
            switch (eventType) {
                // Type 131073 is taken for flags 0 and 1 without parsing its remark, so a
                // malformed remark does not exclude it here.
                case 131073: {
                    if (flag == 0 || flag == 1) {
                        result.add(eventBase);
                    }
                }
                break;
                // This type is included only for flag 1. Flag 0 leaves it out even when its remark
                // is valid.
                case 65541: {
                    if (flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;
                // From here on, a type is kept for flag 0 or 1 only if its non-request conversion
                // succeeds. Any other flag value keeps nothing, and types with no case (for
                // example 65537 or 327681) are always dropped.
                case 65542: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;
            case 65543: {
                if (flag == 0 || flag == 1) {
                    JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                    if (jsonObject != null) {
                        result.add(eventBase);
                    }
                }
            }
            break;

                // 睡眠
                case 131075: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }

                    }
                }
                break;
                case 131076: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }

                    }
                }
                break;
                case 131077: { //吸烟
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }

                    }
                }
                break;
                case 131078: { //喝酒
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }

                    }
                }
                break;
                case 131079: { //体重修改
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }

                    }
                }
                break;
                case 196609: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;
                case 196610: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;
                case 196611: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;

                case 327684: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;
                case 327683: {
                    if (flag == 0 || flag == 1) {
                        JSONObject jsonObject = getJSONFormLemonEventData0(eventBase);
                        if (jsonObject != null) {
                            result.add(eventBase);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        // An empty result list is turned into null so that callers see one "nothing" value.
        return (result.size() == 0) ? null : result;
    }

    /**
     * 剔除相同类型的事件, 每种类型只保留记录时间最晚的事件
     * 先按从最早事件——>到最近事件排序
     */
    private static ArrayList<EventBase> removeDuplicateEventOneDay(ArrayList<EventBase> myEvents) {

        // filterHealthyRecordEvent already rejects empty input, so in that call path this null
        // branch is not reached.
        if (myEvents == null) {
            Log.e(TAG, "removeDuplicateEventOneDay: 传入的参数为空,直接返回");
            return null;
        }
        // 按照 记录时间 升序排序
        Collections.sort(myEvents, new Comparator<EventBase>() {
            @Override
            public int compare(EventBase arg0, EventBase arg1) {

                return (int) (arg0.getTime() - arg1.getTime());
            }
        });

        // The map is keyed by event type, and each later put replaces the earlier one, so each
        // type keeps its latest event. For example A@100, B@150, A@200 leaves A@200 and B@150.
        Map<Integer, EventBase> maps = new HashMap<Integer, EventBase>();
        // 从最早事件——>到最近事件, 后面的覆盖前面的
        int len = myEvents.size();
        for (int i = 0; i < len; i++) {
            EventBase s = myEvents.get(i);
            // key为事件类型
            int key = s.getType();
            maps.put(key, s);
        }
        // The values come back in HashMap iteration order, not in time order.
        ArrayList<EventBase> values = new ArrayList<EventBase>(maps.values());

        return values;
    }

    /**
     * 转化EventSetMensInfo内部的事件的Json到ojbect
     */
    public static EventSetMensInfo convertEventSetMensInfo(EventBase event) {
        // 判断EventType
        if (event.getType() != 65541) {
            EventLogger.e("eventType不正确");
            return null;
        }
        // The event must be non-null, since its type is read first, and only type 65541 gets past
        // the check. The remark is then parsed the same way as in getJSONFormLemonEventData.
        String remarksStr = event.getRemarkString();
        JSONObject remark = JSON.parseObject(remarksStr);
        if (remark == null) {
            EventLogger.e("json异常");
            return null;
        }
        Integer pain_level = remark.getInteger("pain_level");
        Integer quantity = remark.getInteger("quantity");
        Integer color = remark.getInteger("color");
        Integer blood_quality = remark.getInteger("blood_quality");
        // Validation uses non-request rules, so a remark with all four values at 0 yields null
        // here.
        if (!checkSomeType(65541, pain_level, quantity, color,
                blood_quality, false)) {
            EventLogger.e("数据type不正确");
            return null;
        }
        EventSetMensInfo info = new EventSetMensInfo();
        // The setter takes color, blood quality, quantity and pain level, which is not the order
        // they were read in. Keep this argument order when changing either side.
        info.setMensInfoData(color, blood_quality, quantity, pain_level);
        return info;
    }

    /**
     * 检测睡眠数据
     */
    public static boolean checkSleepData(int sleepQuality, int sleepTime, int wakeUptime) {
        // Returns false only when quality is 0 and both times are 0 or -1. For example (0,-1,0)
        // gives false, while (0,0,300) and (1,0,0) both give true.
        return !(((wakeUptime == 0 || wakeUptime == -1) && (sleepTime == 0 || sleepTime == -1)) && sleepQuality == 0);
    }

}
