package com.wellatec.blelib.connect;

import com.wellatec.blelib.advert.TemperatureEntity2;

import java.util.List;

// 广播包数据回调
public interface AdvCallback {

    /*
     * 获取广播算法所需的年龄，单位秒
     *
     * @param sn
     */
    long getAgeForAdvCTM(String sn);

    /*
     * 广播包中的设备信息
     *
     * @param  sn
     * @param  type
     * @param  data
     */
    void onUpdateWellatecInfoFromAdv(String sn ,int type ,byte[] data);

    /*
     * 广播包传过来的温度值
     *
     * @param sn            设备sn号
     * @param temperatures  温度数据集合
     */
    void onUpdateTemperaturesFromAdv(String sn, List<TemperatureEntity2> temperatures);


    /**
     * AdvProcessManager calls this only when the wear grade query returns 0. temp is the processed
     * main temperature, and f1 and f2 are the grade outputs.
     */
    void onUpdateWearQualityFromAdv(String sn, int time, int temp, long f1, long f2);
}
