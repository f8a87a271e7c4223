package com.wellatec.eventlibrary.db;

import com.wellatec.eventlibrary.event.EventBase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 用户事件的数据库操作接口类
 * </p>
 */
public interface UserEventDao {


    /**
     * 设置同步周期时间
     *
     * @param syncTime
     */
    void setSyncTime(int syncTime);

    /**
     * 通过时间来查询本地事件
     *
     * @param upStartTime:开始上传时间
     * @param upEndTime:上传结束时间
     * @return List:eventEntity data list
     */
    ArrayList<EventBase> queryUserEventListByTimeUnDelete(int upStartTime, int upEndTime);

    /**
     * 通过时间和类型来查询本地事件
     *
     * @param upStartTime:开始时间
     * @param upEndTime:结束时间
     * @param type:事件类型
     * @return List:eventEntity data list
     */
    ArrayList<EventBase> queryUserEventListByTimeAndTypeUnDelete(int upStartTime, int upEndTime, int type);

    /**
     * <p>
     * 插入数据
     * </p>
     *
     * @param lists:需要新增的集合
     * @return Boolean true：代表插入成功
     */

    boolean insertOrUpdateUserEventList(List<EventBase> lists);

    /**
     * <p>
     * 插入单条数据
     * </p>
     *
     * @param eventEntity
     * @return
     */
    boolean insertOrUpdateUserEvent(EventBase eventEntity);

    /**
     * <p>
     * 删除事件,true代表删除成功
     * 根据事件的EventUuid标识删除
     * </p>
     *
     * @param eventUuid:事件的唯一标识
     * @return Boolean true：代表删除成功
     */
    boolean deleteUserEvent(String eventUuid);

    /**
     * <p>
     * 删除事件,true代表删除成功
     * 标示为删除(state==2)
     * </p>
     *
     * @param entity:EventEntity
     * @return Boolean true：代表删除成功
     */
    boolean deleteUserEvent(EventBase entity);

    /**
     * <p>
     * 根据标记查询所有需要上传的事件
     * </p>
     *
     * @return List<EventEntity> List 事件集合
     */
    ArrayList<EventBase> queryUserEventListByNeedUpload();

    /**
     * 通过事件的类型,如果需要上传并且已经上传过了就直接标志为已经上传
     * @param:type
     * @return boolean 成功标志位
     */
    boolean clearUserEventUploadFlagByType(int type);

    /**
     * <p>
     * 清除上传标记
     * </p>
     *
     * @param lists :事件集合
     * @return boolean 成功标志位
     */
    boolean clearUserEventUploadFlag(List<EventBase> lists);

    /**
     * <p>
     * 上传数据查询上次同步时间戳
     * </p>
     *
     * @return int 上次同步时间
     */
    int queryLastSyncCycleTime(); 

}
