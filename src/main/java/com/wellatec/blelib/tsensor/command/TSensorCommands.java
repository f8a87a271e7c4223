package com.wellatec.blelib.tsensor.command;

import com.wellatec.serial_lib.temperature.TSensorRunParameter;

/**
 * TSensor命令接口，用于定义构造请求TSensor设备的字节数组方法
 */
public interface TSensorCommands {

    /**
     * Decoded replies are reported through this callback, so set it before passing data to
     * parseReceivedData.
     */
    void setDataCallback(TSensorCallback callback);

    /**
     * 获取用户信息
     *
     * @param seq
     * @return
     */
    byte[] userInfo(long seq);

    /**
     * 设置UUID
     *
     * @param seq
     * @param uuid
     * @return
     */
    byte[] userInfoUUIDSet(long seq, byte[] uuid);

    /**
     * 设置patientID，
     *
     * @param seq
     * @param patientID
     * @param blockAckCount 设备存储完blockAckCount个block后，才请求发射ack
     * @return
     */
    byte[] userInfoPatientIDSet(long seq, byte[] patientID, int blockAckCount);

    /**
     * 设置算法场景ID
     *
     * @param seq
     * @param id
     * @return
     */
    byte[] userInfoAlgScenarioIDSet(long seq, long id);

    /**
     * 设置场景id
     *
     * @param seq
     * @param id
     * @return
     */
    byte[] userInfoScenarioIDSet(long seq, long id);

    /**
     * 获取设备当前信息，包括软件版本，硬件版本，序列号等
     *
     * @param seq
     * @return
     */
    byte[] deviceInfo(long seq);

    /**
     * 获取运行参数
     *
     * @param seq
     * @return
     */
    byte[] runtimeParams(long seq);

    /**
     * 配置运行参数
     *
     * @param seq
     * @param samplePeriods  采样间隔
     * @return
     */
    byte[] runtimeParamsSet(long seq,int samplePeriods,boolean enableAdjT, boolean enableAdjH,byte[] adjT);

    /**
     * Takes the same TSensorRunParameter type that onReceivedGetRunParamResp delivers, so a
     * parameter object read from the device can be passed back here.
     */
    byte[] runtimeParamsSet(long seq,TSensorRunParameter runParameter);

    /**
     * 控制是否向蓝牙发温度数据
     * @param seq
     * @param enableAck
     * @return
     */
    byte[] runtimeCmds(long seq,int enableAck);

    /**
     * 获取空闲存储区的存储信息
     *
     * @param seq
     * @return
     */
    byte[] blockInfo(long seq);

    /**
     * 获取存储区的信息
     *
     * @param seq
     * @param type         0:获取已经进行保存的块的信息，fromCode开始的maxCount个
     *                     1:已经进行保存的存储区中查找起始块fromCode，查找结束块endCode之间的所有块的信息
     * @param endCode      只在type=1时有效
     * @param maxCount     获取多少块的信息，当获取不足maxCount认为获取完毕
     * @param ackFrequency 每接收多少条后发送ack，通过block_cursor字段可以得到当前处理到的块
     * @return
     */
    byte[] blockInfo(long seq, int type, int endCode, int maxCount, int ackFrequency);

    /**
     * 获取块信息
     *
     * @param seq
     * @param code      块信息地址
     * @param fromIndex 最后接收块的哪个字节
     * @param maxCount  最大获取字节数目
     * @return
     */
    byte[] block(long seq, int code, int fromIndex, int maxCount);

    byte[] blockClean(long seq);

    /**
     * 获取该设备连接时的一些参数
     *
     * @param seq
     * @return
     */
    byte[] linkParams(long seq);

    /**
     * 配置 实际连接参数
     *
     * @param seq
     * @param conn_min
     * @param conn_max
     * @param conn_latency
     * @param conn_timeout
     * @param enableConnectionImmit
     * @return
     */
    byte[] linkParamsSet(long seq, int conn_min, int conn_max, int conn_latency, int conn_timeout, int enableConnectionImmit, boolean isPre);


    /**
     * The first argument is named sqe here, unlike seq elsewhere; arguments are positional, so the
     * name changes nothing for callers.
     */
    byte[] authInfo(long sqe);

    /**
     * 获取温度
     * @param seq
     * @return
     */
    byte[] temperatureReq(long seq);

    byte[] logInfo(long seq);

    /**
     * Returns nothing: decoded results reach the caller only through the TSensorCallback set
     * above.
     */
    void parseReceivedData(byte[] serialData, boolean isPackageEnc);

    void clean();
}
