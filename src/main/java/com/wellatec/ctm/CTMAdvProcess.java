/*
 * Wraps a native temperature algorithm that is held as a 16-byte handle. init creates the handle,
 * update feeds timestamped body and ambient readings, query turns the native stage and stability
 * flags into a DataInfoEntity, and clean releases the handle. Each instance method first checks
 * that the handle is non-null and not all zeros; if not, it returns an error code or null, or does
 * nothing. The version and debug-log methods are static and need no handle.
 */
package com.wellatec.ctm;

import android.util.Log;

/***CTM算法***/
public class CTMAdvProcess {
    /**
     * Status codes. update returns CTM_INVALID_INSTANCE when there is no handle, while the other
     * guarded methods return 1 in that case.
     */
    public final static int CTM_SUCCESS = 0;
    public final static int CTM_TEMPERATURE_INVALID = 1;
    public final static int CTM_INVALID_INSTANCE = 7;
    public final static int CTM_HARDWARE_DAMAGE = 29;
    public final static int CTM_RCVED_REPEAT_PACKET = 15;

    /**
     * Bit flags in the native process stage. FOLLOW (0x0003) has both the WEAR bit and the STABLE
     * bit set.
     */
    public final static int CTM_PROCESS_STAGE_IDLE = 0x0000;
    public final static int CTM_PROCESS_STAGE_WEAR = 0x0001;
    public final static int CTM_PROCESS_STAGE_STABLE = 0x0002;
    public final static int CTM_PROCESS_STAGE_FOLLOW = 0x0003;
    static{
        // Loads the native library when the class is initialized, before any native method below
        // can run.
        System.loadLibrary("CTMProcess");
    }

    private native static String pgetVersionStringChar();
    private native static int pgetMinorVersion();
    private native static int pgetMajorVersion();
    private native static int pgetRebuildVersion();

    private native static void psetDebugLogEnable(int level);

    private native byte[] pcreate();
    private native void pdestroy(byte[] counter);
    private native int pupdate(byte[] counter, float temperature1, float temperature2, long timeStamp);
    private native int pupdateContext(byte[] counter, String deviceToken, String masterToken, LongObj logInfo);
    private native int pwriteContext(byte[] counter);
    private native int pgetRawData(byte[] counter, TemperatureObj temperatureUTCQ10Obj);
    private native int pgetResult(byte[] counter);
    private native int pgetProcessStage(byte[] counter);
    private native int pgetProcessStable(byte[] counter);
    private native int psetProcessEnable(byte[] counter, int enable);
    private native int psetEncLogPath(byte[] counter, String logPath);
    private native int pgetWearStatusGrade(byte[] counter, LongObj wearStatusObj, LongObj wearGradeObj);
    private native int psetAge(byte[] counter, int age);
    private native int psetUsageMode(byte[] counter, int mode);

    /**
     * Number of leading handle bytes that instanceInvalid inspects and zeroInstance clears.
     */
    private static final int INSTANCE_BUF_LEN = 16;
    private byte[] instance;
    /**
     * Set to 0 here in the constructor and scaled by 1000 into the T1 value of each query result.
     */
    private float dispT;
    private long resultTime;
    private int resultStage;
    private int resultStable;

    /**
     * CTM算法初始化*/
    public CTMAdvProcess(){
        Log.d("tagCTMAdvProcess", "CTMProcess()");
        // instance is still null at this point, so this does nothing; a handle exists only after
        // init.
        this.zeroInstance();
        dispT = 0.0f;
        resultTime = 0;
        resultStage = CTM_PROCESS_STAGE_IDLE;
        resultStable = 0;
    }

    /**
     * 返回版本号*/
    public static int getMajorVersion(){
        return pgetMajorVersion();
    }

    /**
     * 返回小版本号*/
    public static int getMinorVersion(){
        return pgetMinorVersion();
    }

    /**
     * 返回rebuild版本号*/
    public static int getRebuildVersion(){
        return pgetRebuildVersion();
    }

    /**
     * 返回版本详细信息*/
    public static String getVersionStringChar(){
        return pgetVersionStringChar();
    }

    public static void setDebugLogEnable(int enable){
        psetDebugLogEnable(enable);
    }

    /**
     * Finalize CTMAdvProcess instance*/
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.clean();
    }

    /**
     * 初始化典型值（典型年龄及典型使用模式）
     * @return 0，成功；1，实例无效*/
    public int init() {
        Log.d("tagCTMAdvProcess", "init enter");
        // Returns 1 when the native side gives null or an all-zero buffer, and 0 otherwise.
        this.instance = this.pcreate();
        return this.instanceInvalid();
    }

    /**
     * 对典型值（典型年龄及典型使用模式）进行更新
     * @param deviceToken
     * @param masterToken
     * @param lastsSec
     * @return 错误码*/
    public int updateContext(String deviceToken, String masterToken, LongObj lastsSec){
        int err = this.instanceInvalid();
        if (err != 0){
            return err;
        }
        return this.pupdateContext(this.instance, deviceToken, masterToken, lastsSec);
    }

    /**
     * 保存当前的context到记忆体
     * @return 错误码*/
    public int writeContext(){
        if (this.instanceInvalid() == 0){
            return this.pwriteContext(this.instance);
        }

        // With no valid handle, the native write is still called and is passed null.
        return this.pwriteContext(null);
    }

    /**
     * 更新算法参数*/
    public void setProcessEnable(int enable){
        if (this.instanceInvalid() == 0){
            this.psetProcessEnable(this.instance, enable);
        }
    }

    /**
     * 获取算法加密tag中的算法状态
     * 输入: wearStatusObj 佩戴状态
     *      wearGradeObj 佩戴值
     * @return error code*/
    public int getWearStatusGrade(LongObj wearStatusObj, LongObj wearGradeObj){
        int err = this.instanceInvalid();
        if (err != 0){
            return err;
        }
        return this.pgetWearStatusGrade(this.instance, wearStatusObj, wearGradeObj);
    }

    /**
     * 设置年龄*/
    public int setAge(int age){
        int err = this.instanceInvalid();
        if(err != 0){
            return err;
        }
        return this.psetAge(this.instance, age);
    }

    /**
     * 设置使用模式*/
    public int setUsageMode(int usageMode){
        int err = this.instanceInvalid();
        if (err != 0){
            return err;
        }
        return this.psetUsageMode(this.instance, usageMode);
    }

    /**
     * 设置加密log路径*/
    public int setEncLogPath(String logPath){
        int err = this.instanceInvalid();
        if (err != 0){
            return err;
        }
        return this.psetEncLogPath(this.instance, logPath);
    }

    /**
     * 判断算法实例是否合法：0，合法；1，为空或全为0*/
    private int instanceInvalid(){
        if (this.instance == null){
            return 1;
        }
        int i;
        // Stops at the first non-zero byte. A handle whose third byte is non-zero stops at i = 2
        // and counts as valid (0), while 16 zero bytes run i up to 16 and give 1.
        for (i = 0; i < INSTANCE_BUF_LEN && this.instance[i] == 0; i++){
        }
        return i >= INSTANCE_BUF_LEN ? 1 : 0;
    }

    /**
     * 清除算法实例*/
    public void clean(){
        // Zeroing after the destroy makes later calls, including the one from finalize, skip the
        // native destroy.
        if (this.instanceInvalid() == 0){
            this.pdestroy(this.instance);
            this.zeroInstance();
        }
    }

    /**
     * 实例复位*/
    private void zeroInstance(){
        if (this.instance == null){
            return;
        }
        for (int i = 0; i < INSTANCE_BUF_LEN; i++){
            this.instance[i] = 0;
        }
    }

    /**
     * 输入: epochMs: 数据采样点对应的时间戳
     *      t1Q10: 体温
     *      t2Q10: 环温*/
    public int update(long epochMs, int t1Q10, int t2Q10) {
        if (this.instanceInvalid() == 0) {
            // Inputs are in thousandths of a degree; for example 36500 becomes 36.5f before the
            // native update.
            float t1= t1Q10/1000f;
            float t2=t2Q10/1000f;

            return this.pupdate(this.instance, t1,t2, epochMs);
        }
        return CTM_INVALID_INSTANCE;
    }

    /**
     * 获取算法计算结果*/
    public DataInfoEntity query() {
        if (this.instanceInvalid() == 0) {
            // The result code of this call is not checked; the stability and stage flags are read
            // after it.
            this.pgetResult(this.instance);
            this.resultStable = this.pgetProcessStable(this.instance);
            this.resultStage = this.pgetProcessStage(this.instance);
            int t1Q10 = (int)(this.dispT * 1000);
            DataInfoEntity entityObj = new DataInfoEntity();
            entityObj.setT1(t1Q10);
            // Stage 0 maps to T1 stage 0. If the WEAR bit is set, T1 stage is 2 when the stable
            // flags also carry the WEAR bit, else 1. Otherwise the 0x0002 bit maps to 3 and
            // anything else to 0. Stage FOLLOW (0x0003) has the WEAR bit, so it yields 1 or 2,
            // never 3.
            if(resultStage==0){
                entityObj.setT1Stage
                        (0);
            }else if((resultStage&CTM_PROCESS_STAGE_WEAR)!=0){//在戴
                if((resultStable&CTM_PROCESS_STAGE_WEAR)!=0){
                    entityObj.setT1Stage(2);
                }else{
                    entityObj.setT1Stage(1);
                }
            }else if((resultStage&0x0002)!=0){//在随访
                entityObj.setT1Stage
                        (3);
            }else{
                entityObj.setT1Stage
                        (0);
            }
            // T2 stage is always 0 in this result.
            entityObj.setT2Stage(0);
            return entityObj;
        }
        return null;
    }

    /**
     * 获取原始数据*/
    public int getRawData(TemperatureObj temperatureUTCQ10Obj){
        int err = this.instanceInvalid();
        if (err != 0){
            return err;
        }
        // The native call fills the caller's object and returns its status code.
        return this.pgetRawData(this.instance, temperatureUTCQ10Obj);
    }
}
