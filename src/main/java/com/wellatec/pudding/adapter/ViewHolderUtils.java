package com.wellatec.pudding.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {

    /**
     * 获取Child View，如果Child View不存在，将缓存，提高下次运行效率
     * @param v 父布局
     * @param id 指定Children View ID
     * @param <T> 返回类型
     * @return 指定ID的Child View
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View v, int id) {
        // The view's tag is used as the SparseArray cache; a view whose tag holds any other object
        // throws ClassCastException here.
        SparseArray<View> holder = (SparseArray<View>) v.getTag();
        if(holder == null){
            holder = new SparseArray<>();
            v.setTag(holder);
        }
        View childView = holder.get(id);
        // 如果child view 不存在，将添加缓存
        if(childView == null){
            // If the id is not found, null is cached, and the lookup is simply repeated on the
            // next call.
            childView = v.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }
}
