package com.wellatec.ctm;

import android.util.Log;

public class CTMProcess {
    /**
     * The native handle is returned as a byte array; only its first 16 bytes are checked, and
     * all-zero bytes count as no instance.
     */
    private static final int INSTANCE_BUF_LEN = 16;
    // output value of getProcessStage()
    public static final int	CTM_PROCESS_STAGE_IDLE = 0;			// 静止阶段
    public static final int	CTM_PROCESS_STAGE_WEAR = 1;			// 预热阶段
    public static final int	CTM_PROCESS_STAGE_STABLE = 2;		// 测量阶段
    public static final int	CTM_PROCESS_STAGE_FOLLOW = 3;		// 追随阶段

    // error code
    public static final int CTM_SUCCESS = 0;
    public static final int CTM_TEMPERATURE_INVALID = 1;
    public static final int CTM_INVALID_INSTANCE = 7;
    public static final int CTM_RCVED_REPEAT_PACKET = 15;
    public static final int CTM_HARDWARE_DAMAGE = 29;

    // original data
    private float dispT = 0;
    private long resultTime = 0;
    private int resultStage = 0;
    private int resultStable = 0;
    private byte[] instance = null;

    /**
     * Returns 0 (CTM_SUCCESS) when a handle exists, 1 when instance is null or all 16 bytes are
     * zero. Callers compare the result with CTM_SUCCESS, and several of them return it unchanged.
     */
    private int instanceInvalid()
    {
        if (instance != null) {
            int i = 0;

            // Assumes the handle holds at least INSTANCE_BUF_LEN bytes; a shorter array throws
            // ArrayIndexOutOfBoundsException here.
            while ((i < INSTANCE_BUF_LEN) && (instance[i] == 0)) {
                i++;
            }

            if (i >= INSTANCE_BUF_LEN) {
                return 1;
            } else {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Clears the handle in place so instanceInvalid() reports 1 afterwards and clean() will not
     * pass the same handle to pdestroy twice.
     */
    private void zeroInstance()
    {
        if (instance == null) {
            return;
        }

        for (int i = 0; i < INSTANCE_BUF_LEN; i++) {
            instance[i] = 0;
        }
    }

    public CTMProcess()
    {
        Log.d("tagCTMProcess", "CTMProcess()");
        // instance is still null here, so this returns at once; the object has no handle until
        // init().
        zeroInstance();
        dispT = 0;
        resultTime = 0;
        resultStage = 0;
        resultStable = 0;
    }

    public static int getMajorVersion() {
        return pgetMajorVersion();
    }

    public static int getMinorVersion() {
        return pgetMinorVersion();
    }

    public static int getRebuildVersion() {
        return pgetRebuildVersion();
    }

    public static String getVersionStringChar() {
        return pgetVersionStringChar();
    }

    public static String getAppVersion() {
        return "1.0.0.280";
    }

    public static void setDebugLogEnable(int enable) {
        psetDebugLogEnable(enable);
    }

    /*
     * CTM process init function, input the user information which can include:
     * String	DOB
     * String	gender
     * */
    public int init(String properties)
    {
        Log.d("tagCTMProcess", "init enter");
        instance = pcreate(properties);
        // 0 when pcreate gave a usable handle, 1 when it returned null or all zeros.
        return instanceInvalid();
    }

    public void clean()
    {
        // After zeroInstance() the check fails, so repeated clean() calls and the later finalize()
        // skip pdestroy.
        if (instanceInvalid() == CTM_SUCCESS) {
            pdestroy(instance);
            zeroInstance();
        }
    }

    public int update(long timeStamp, int t1, int t2)
    {
        int ret = 0;
        if (instanceInvalid() == CTM_SUCCESS) {
            // Input is in thousandths of a degree; the cast comes before the division so the
            // fraction is kept, e.g. 36520 becomes 36.52f.
            ret = pupdate(instance, (float) t1 / 1000, (float) t2 / 1000, timeStamp);
            return ret;
        }
        // A missing handle gives CTM_INVALID_INSTANCE (7) here, not the 1 that the setters return.
        return CTM_INVALID_INSTANCE;
    }

    public int writeContext()
    {
        int count = 0;

        if (instanceInvalid() == CTM_SUCCESS) {
            count = pwriteContext(instance);
        } else {
            // The native call is still made with null when there is no handle; what it does with
            // null is decided on the native side.
            count = pwriteContext(null);
        }
        return count;
    }

    public DataInfoEntity query()
    {
        int stage = 0;
        if (instanceInvalid() == CTM_SUCCESS) {
            pgetResult(instance);
            resultStable = pgetProcessStable(instance);
            resultStage = pgetProcessStage(instance);
            stage = resultStage;
            // Degrees back to thousandths, truncated toward zero: 36.5199f gives 36519. Both
            // channels get this same value.
            int disT = (int) (dispT * 1000);
            DataInfoEntity dataInfoEntity = new DataInfoEntity();
            dataInfoEntity.setT1(disT);
            dataInfoEntity.setT2(disT);
            // Stage mapping: 0 gives 0. Any value with bit 0 set (1 or 3) takes the WEAR branch,
            // giving 2 when resultStable bit 0 is set and 1 otherwise. Stage 2 reaches the FOLLOW
            // test, since 2 & 3 != 0, and gives 3.
            if (stage == CTM_PROCESS_STAGE_IDLE) {
                dataInfoEntity.setT1Stage(0);
            } else if ((stage & CTM_PROCESS_STAGE_WEAR) != 0) {
                if ((resultStable & 1) != 0) {
                    dataInfoEntity.setT1Stage(2);
                } else {
                    dataInfoEntity.setT1Stage(1);
                }
            } else if ((stage & CTM_PROCESS_STAGE_FOLLOW) != 0) {
                dataInfoEntity.setT1Stage(3);
            } else {
                dataInfoEntity.setT1Stage(0);
            }
            dataInfoEntity.setT2Stage(0);
            return dataInfoEntity;
        }
        // No handle yields null; callers must check for it.
        return null;
    }

    public void setProcessEnable(int status)
    {
        if (instanceInvalid() == CTM_SUCCESS) {
            // Silently does nothing without a handle, and the native return value is discarded.
            psetProcessEnable(instance, status);
        }
    }

    public int setEncLogPath(String path)
    {
        int status = instanceInvalid();
        if (status == CTM_SUCCESS) {
            status  = psetEncLogPath(instance, path);
        }
        return status;
    }

    /**
     * wearScore and wearGrade are out-parameters written by native code; without a handle they are
     * left untouched and 1 is returned.
     */
    public int getWearStatusGrade(LongObj wearScore, LongObj wearGrade)
    {
        int status = instanceInvalid();
        if (status == CTM_SUCCESS) {
            status = pgetWearStatusGrade(instance, wearScore, wearGrade);
        }
        return status;
    }

    public int setAge(int age)
    {
        int status = instanceInvalid();
        if (status == CTM_SUCCESS) {
            status = psetAge(instance, age);
        }
        return status;
    }

    public int setUsageMode(int mode)
    {
        int status = instanceInvalid();
        if (status == CTM_SUCCESS) {
            // mode takes the Constant.UsageMODE values: 1 for home, 2 for operating.
            status = psetUsageMode(instance, mode);
        }
        return status;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Releases the native handle if clean() was never called.
        clean();
    }

    static {
        // Loaded when the class initialises, before any native method here can run.
        System.loadLibrary("CTMProcess");
    }

    /*
     * Function Name: ctm_create
     *
     *  Description: Create CTM instance and initialize it. This function will return instance address
     *
     *       Inputs: properties   -   raw user information
     *     Outputs: The address of the created ctm instance (char* instance)
     *
     */
    private native byte[] pcreate(String properties);

    /*
     * Function Name: ctm_destroy
     *
     *  Description: Destroy the input CTM instance.
     *
     *       Inputs: instance   -   pointer to a opened CTM instance (char* instance)
     *     Outputs: None
     *
     */
    private native void pdestroy(byte[] instance);

    /*
     * Function Name: ctm_update
     *
     * Description: Input a new sample, and update the ctm instance.
     *
     * Inputs: instance  -  pointer to a opened CTM instance (char* instance)
     *		   currentTmptr1,currentTmptr2-input the current temperature of
     *		   timeStamp  -  the timestamp of the sample. unit use minutes as 1 from 1970
     * Outputs: Return SUCCESS on success and FAILED on failure.
     *
     */
    private native int pupdate(byte[] instance, float currentTmptr1, float currentTmptr2,
                              long timeStamp);

    /*
     * Function Name: writeContext
     *
     * Description: Write the mid result to the disk.
     *
     * Inputs: instance  -  pointer to a opened CTM instance (char* instance)
     * Outputs: Return SUCCESS on success and FAILED on failure.
     *
     */
    private native int pwriteContext(byte[] instance);

    /*
     * Function Name: The Main Result-getResult
     *
     *  Description: get main result after update
     *
     *   Input: instance   -   pointer to a opened CTM instance (char* instance)
     *  Output: None
     */
    private native int pgetResult(byte[] instance);

    /*
     * Function Name: getProcessStable
     *
     * Description: get the stable status of process stage, the result num
     * is corresponded the numbers of temperature measure point
     *
     */
    private native int pgetProcessStable(byte[] instance);

    /*
     * Function Name: getProcessStage
     *
     * Description: get current process stage
     *
     */
    private native int pgetProcessStage(byte[] instance);

    private native int psetProcessEnable(byte[] instance, int enable);

    private native int psetEncLogPath(byte[] instance, String path);

    private native int pgetWearStatusGrade(byte[] instance, LongObj wearScore, LongObj wearGrade);

    /* CTMUsageMODE
     * CTM_USAGE_MODE_HOME = 1;
     * CTM_USAGE_MODE_OPERATING = 2;
     */
    private native int psetUsageMode(byte[] instance, int mode);

    private native int psetAge(byte[] instance, int age);

    /*
     * Function Name: getMajorVersion, getMinorVersion, getVersionString, getRebuild Version
     *
     *  Description: get the version of CTMProcess so
     *
     */
    private static native int pgetMajorVersion();

    private static native int pgetMinorVersion();

    private static native int pgetRebuildVersion();

    private static native String pgetVersionStringChar();

    /*
     * Debug API:
     */
    private static native void psetDebugLogEnable(int enable);
}
