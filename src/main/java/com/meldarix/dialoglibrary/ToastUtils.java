package com.meldarix.dialoglibrary;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    /**
     * @param seconds 显示时长(秒): 超过 2 秒用长时间显示, 否则短时间显示
     */
    public static Toast makeText(Context context, CharSequence text, double seconds) {
        return Toast.makeText(context, text, seconds > 2.0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
