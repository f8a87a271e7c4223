/*
 * Owns one native alarm handle, returned as a byte array, that runs either a real-time (Rt)
 * algorithm or a flow algorithm. isFlow records which create made it, so clean can choose the
 * destroy call. Each create first cleans any existing handle, and every wrapper checks that the
 * handle is non-null and not all zeros before calling native code. Native status codes collapse to
 * SUCCESS or FAILED; without a handle, boolean queries answer false and value queries -1. Version
 * strings and the debug-log switch are static and need no handle.
 */
package com.wellatec.ctm;

import java.util.ArrayList;

public class CTMAlarmProcess {
	public static final int SUCCESS = 0;
	public static final int FAILED = -1;
	
    static{
    	// CTMAlarmFlowProcess loads this same library name as well.
    	System.loadLibrary("CTMAlarmProcess");
    }
    
    /**
     * instanceValid reads up to this many bytes, so a handle array needs at least this length
     * unless a non-zero byte comes earlier. zeroInstance clears the same count.
     */
    private static final int INSTANCE_PTR_BUF_LEN = 128;
    private byte[] instance;
    /**
     * False by default, so clean on an object that never created a handle takes the Rt path, which
     * only clears instance.
     */
    private boolean isFlow;
    
    /**
     * Rt natives take the handle made by pctmAlarmRt_create and flow natives the one made by
     * pctmAlarmFlow_create; the wrappers pass each handle only to its own family.
     */
    private static native void pCTMAlarm_setDebugLogEnable(int enable);
    private native byte[] pctmAlarmRt_create();
    private static native String pctmAlarmRt_getVersionString();
    private native void pctmAlarmRt_init(byte[] ctmAlarmRtPtr);
    private native void pctmAlarmRt_destroy(byte[] ctmAlarmRtPtr);
    private native int pctmAlarmRt_setSchThreshold(byte[] ctmAlarmRtPtr, int threshold);
    private native int pctmAlarmRt_setSchTimeInterval(byte[] ctmAlarmRtPtr, long interval);
    private native int pctmAlarmRt_setWearStableStatus(byte[] ctmAlarmRtPtr, byte wearStatus);
    private native int pctmAlarmRt_setFeverTemperature(byte[] ctmAlarmRtPtr, int feverT);
    private native int pctmAlarmRt_setAlarmTemperature(byte[] ctmAlarmRtPtr, int alarmT);
    private native int pctmAlarmRt_setLowTemperature(byte[] ctmAlarmRtPtr, int lowT);
    private native int pctmAlarmRt_update(byte[] ctmAlarmRtPtr, int t, long utcSec);
    private native int pctmAlarmRt_commit(byte[] ctmAlarmRtPtr);
    private native long pctmAlarmRt_getStartWearTime(byte[] ctmAlarmRtPtr);
    private native int pctmAlarmRt_getStartWearTemperature(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isInvalidTimeStamp(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isTemperatureTooLow(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isTemperatureTooHigh(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isTimeRollback(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isTimeIntervalTooLong(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isOnWearing(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isAboveHighTemperatureAlarmValue(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isHighTemperatureRising(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isHighTemperatureDeclining(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isHighTemperatureHoldingOn(byte[] ctmAlarmRtPtr);
    private native boolean pctmAlarmRt_isHypothermia(byte[] ctmAlarmRtPtr);
    private native byte[] pctmAlarmFlow_create();
    private static native String pctmAlarmFlow_getVersionString();
    private native void pctmAlarmFlow_init(byte[] ctmAlarmFlowPtr);
    private native void pctmAlarmFlow_destroy(byte[] ctmAlarmFlowPtr);
    private native int pctmAlarmFlow_appendMedicineTakingEvent(byte[] ctmAlarmFlowPtr, MedicineTakingEvent event);
    private native int pctmAlarmFlow_appendColdCompressEvent(byte[] ctmAlarmFlowPtr, ColdCompressEvent event);
    private native int pctmAlarmFlow_setFeverTemperature(byte[] ctmAlarmFlowPtr, int feverT);
    private native int pctmAlarmFlow_setAlarmTemperature(byte[] ctmAlarmFlowPtr, int alarmT);
    private native int pctmAlarmFlow_commit(byte[] ctmAlarmFlowPtr,  ArrayList<FlowTemperature> array);
    private native CtmFlowAlarmResult pctmAlarmFlow_getResult(byte[] ctmAlarmFlowPtr);
    private native ArrayList<CtmAlarmNotifyEvent> pctmAlarmFlow_getEventResult(byte[] ctmAlarmFlowPtr);
    private native boolean pctmAlarmFlow_isTimeToCheckMedicineEffect(byte[] ctmAlarmFlowPtr);
    private native boolean pctmAlarmFlow_isTimeToCheckColdCompressEffect(byte[] ctmAlarmFlowPtr);
    
    /**
     * Releases and zeroes an existing handle. It never creates one and always returns SUCCESS.
     */
    public int init(){
        this.clean();
        return SUCCESS;
    }
    
    public void clean(){
    	// The handle is released with the destroy call that matches the create that made it.
    	if (this.isFlow){
    		this.ctmAlarmFlow_destroy();
    	}else{
    		this.ctmAlarmRt_destroy();
    	}
    }
    
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    	// After an explicit clean this finds no valid handle, so the native destroy is not called
    	// again.
    	this.clean();
    }
    
    private boolean instanceValid(){
    	if (this.instance == null){
    		return false;
    	}else{
	    	int i = 0;
	    	// Stops at the first non-zero byte. A non-zero first byte is valid at i = 0, while 128
	    	// zero bytes run i up to 128 and count as no handle.
	    	for (i = 0;i < INSTANCE_PTR_BUF_LEN;i++){
	    		if (this.instance[i] != 0){
	    			break;
	    		}
	    	}
	    	if (i >= INSTANCE_PTR_BUF_LEN){
	    		return false;
	    	}else{
	    		return true;
	    	}
    	}
    }
    
    private void zeroInstance(){
        if (this.instance == null){
            return;
        }
        for (int i = 0;i < INSTANCE_PTR_BUF_LEN;i++){
            this.instance[i] = 0;
        }
    }
    
    //rt begin
    public static void CTMAlarm_setDebugLogEnable(int enable) {
        pCTMAlarm_setDebugLogEnable(enable);
    }
    
    public int ctmAlarmRt_create(){
    	// isFlow is changed only after clean, so clean still destroys the old handle with the kind
    	// that made it.
    	this.clean();
    	this.isFlow = false;
    	this.instance = this.pctmAlarmRt_create();
    	if (this.instanceValid()){
    		return SUCCESS;
    	}else{
    		return FAILED;
    	}
    }

    public static String ctmAlarmRt_getVersionString(){
        return pctmAlarmRt_getVersionString();
    }
    
    public int ctmAlarmRt_init(){
    	int ret = FAILED;
    	if (this.instanceValid()){
    		// The native init returns nothing, so SUCCESS is reported whenever a handle exists.
    		this.pctmAlarmRt_init(this.instance);
    		ret = SUCCESS;
    	}
    	return ret;
    }
    
    public void ctmAlarmRt_destroy(){
		if (this.instanceValid()){
			this.pctmAlarmRt_destroy(this.instance);
		}
		// Zeroing and then dropping the array makes instanceValid false for every later call.
		this.zeroInstance();
		this.instance = null;
    }
    
    public int ctmAlarmRt_setSchThreshold(int threshold){
    	if (this.instanceValid()){
    		// Any native status other than SUCCESS is reported as FAILED, so the specific native
    		// code is not passed on.
    		if (this.pctmAlarmRt_setSchThreshold(this.instance, threshold) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmRt_setSchTimeInterval(long interval){
    	if (this.instanceValid()){
    		if (this.pctmAlarmRt_setSchTimeInterval(this.instance, interval) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmRt_setWearStableStatus(byte wearStatus){
    	if (this.instanceValid()){
    		if (this.pctmAlarmRt_setWearStableStatus(this.instance, wearStatus) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmRt_setFeverTemperature(int t){
    	if (this.instanceValid()){
    		if (this.pctmAlarmRt_setFeverTemperature(this.instance, t) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmRt_setAlarmTemperature(int t){
    	if (this.instanceValid()){
    		if (this.pctmAlarmRt_setAlarmTemperature(this.instance, t) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmRt_setLowTemperature(int t){
    	if (this.instanceValid()){
    		if (this.pctmAlarmRt_setLowTemperature(this.instance, t) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmRt_update(int t, long utcSec){
    	if (this.instanceValid()){
    		// As with the setters, only a native SUCCESS counts; any other status, or a missing
    		// handle, gives FAILED.
    		if (this.pctmAlarmRt_update(this.instance, t, utcSec) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }

    public int ctmAlarmRt_commit(){
    	if (this.instanceValid()){
    		if (this.pctmAlarmRt_commit(this.instance) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public long ctmAlarmRt_getStartWearTime(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_getStartWearTime(this.instance);
    	}
    	// Without a handle this returns -1 as a long, the value of FAILED.
    	return FAILED;
    }	
    
    public int ctmAlarmRt_getStartWearTemperature(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_getStartWearTemperature(this.instance);
    	}
    	// Returns -1 (FAILED) when there is no handle.
    	return FAILED;
    }
    
    public boolean ctmAlarmRt_isInvalidTimeStamp(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isInvalidTimeStamp(this.instance);
    	}
    	// Each boolean query answers false without a handle, which matches a native false.
    	return false;
    }
    
    public boolean ctmAlarmRt_isTemperatureTooLow(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isTemperatureTooLow(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isTemperatureTooHigh(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isTemperatureTooHigh(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isTimeRollback(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isTimeRollback(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isTimeIntervalTooLong(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isTimeIntervalTooLong(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isOnWearing(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isOnWearing(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isAboveHighTemperatureAlarmValue(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isAboveHighTemperatureAlarmValue(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isHighTemperatureRising(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isHighTemperatureRising(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isHighTemperatureDeclining(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isHighTemperatureDeclining(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isHighTemperatureHoldingOn(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isHighTemperatureHoldingOn(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmRt_isHypothermia(){
    	if (this.instanceValid()){
    		return this.pctmAlarmRt_isHypothermia(this.instance);
    	}
    	return false;
    }
    //rt end
    
    //flow begin
    public int ctmAlarmFlow_create(){
    	// Destroys any existing handle before replacing it. Check the result before making other
    	// flow calls.
    	this.clean();
    	// Set after clean for the same reason as in ctmAlarmRt_create.
    	this.isFlow = true;
    	this.instance = this.pctmAlarmFlow_create();
    	if (this.instanceValid()){
    		return SUCCESS;
    	}else{
    		return FAILED;
    	}
    }

    public static String ctmAlarmFlow_getVersionString(){
        return pctmAlarmFlow_getVersionString();
    }
    
    public int ctmAlarmFlow_init(){
    	int ret = FAILED;
    	if (this.instanceValid()){
    		// As with the Rt init, SUCCESS is returned whenever a handle exists, because the
    		// native init reports nothing.
    		this.pctmAlarmFlow_init(this.instance);
    		ret = SUCCESS;
    	}
    	return ret;
    }
    
    public void ctmAlarmFlow_destroy(){
    	if (this.instanceValid()){
    		this.pctmAlarmFlow_destroy(this.instance);
    	}
    	// Unlike ctmAlarmRt_destroy, the zeroed array is kept rather than set to null;
    	// instanceValid is false either way.
    	this.zeroInstance();
    }
    
    public int ctmAlarmFlow_appendMedicineTakingEvent(MedicineTakingEvent event){
    	if (this.instanceValid()){
    		if (this.pctmAlarmFlow_appendMedicineTakingEvent(this.instance, event) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmFlow_appendColdCompressEvent(ColdCompressEvent event){
    	if (this.instanceValid()){
    		if (this.pctmAlarmFlow_appendColdCompressEvent(this.instance, event) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmFlow_setFeverTemperature(int t){
    	if (this.instanceValid()){
    		if (this.pctmAlarmFlow_setFeverTemperature(this.instance, t) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmFlow_setAlarmTemperature(int t){
    	if (this.instanceValid()){
    		if (this.pctmAlarmFlow_setAlarmTemperature(this.instance, t) == SUCCESS){
    			return SUCCESS;
    		}
    	}
    	return FAILED;
    }
    
    public int ctmAlarmFlow_commit(ArrayList<FlowTemperature> array){
    	if (this.instanceValid()){
    		// A null list fails here without reaching native code, while an empty list is passed
    		// through.
    		if (array != null){
	    		if (this.pctmAlarmFlow_commit(this.instance, array) == SUCCESS){
	    			return SUCCESS;
	    		}
    		}
    	}
    	return FAILED;
    }
    
    public CtmFlowAlarmResult ctmAlarmFlow_getResult(){
    	if (this.instanceValid()){
    		// Returns whatever object the native call builds, or null when there is no handle.
    		return this.pctmAlarmFlow_getResult(this.instance);
    	}
		return null;
    }
    
    public ArrayList<CtmAlarmNotifyEvent> ctmAlarmFlow_getEventResult(){
    	if (this.instanceValid()){
    		// Returns the native event list, or null when there is no handle.
    		return this.pctmAlarmFlow_getEventResult(this.instance);
    	}
    	return null;
    }
    
    public boolean ctmAlarmFlow_isTimeToCheckMedicineEffect(){
    	if (this.instanceValid()){
    		return this.pctmAlarmFlow_isTimeToCheckMedicineEffect(this.instance);
    	}
    	return false;
    }
    
    public boolean ctmAlarmFlow_isTimeToCheckColdCompressEffect(){
    	if (this.instanceValid()){
    		// Answers false when there is no flow handle.
    		return this.pctmAlarmFlow_isTimeToCheckColdCompressEffect(this.instance);
    	}
    	return false;
    }
    //flow end
    
    
}
