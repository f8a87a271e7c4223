/*
 * Runs a flow-mode alarm algorithm through one CTMAlarmProcess. init creates and initializes the
 * native flow handle, and events and thresholds pass straight through. setTemperatures keeps a
 * local copy of the readings, which commit hands to the native side before results are read. After
 * destory or finalize the core is set to null, so every later call returns FAILED, null or false.
 */
package com.wellatec.ctm;

import android.util.Log;

import java.util.ArrayList;

public class CTMAlarmFlowProcess {
	
	public static final int SUCCESS = 0;
	public static final int FAILED = -1;
	public static final int COLD_COMPRESS_EVENT_ID = 1;
	public static final int TAKE_MEDICINE_EVENT_ID = 2;

    static{
        // Loads the same library name that CTMAlarmProcess loads.
        System.loadLibrary("CTMAlarmProcess");
    }

    private CTMAlarmProcess _core = null;
    /**
     * Tracks the size of flowTemperature; setTemperatures resets it and counts it up.
     */
    private int flowTemperatureCount;
    private ArrayList<FlowTemperature> flowTemperature;
    
    public CTMAlarmFlowProcess(){
    	_core = new CTMAlarmProcess();
    	flowTemperatureCount = 0;
        flowTemperature = new ArrayList<FlowTemperature>();
    }
    
    public static void setDebugLogEnable(int enable) {
        CTMAlarmProcess.CTMAlarm_setDebugLogEnable(enable);
    }

    public static String getVersionString() {
        return CTMAlarmProcess.ctmAlarmFlow_getVersionString();
    }
    
    public int init(){
    	int ret = FAILED;
    	// Checks only that the core object exists. Success then depends on ctmAlarmFlow_create
    	// producing a non-zero handle and on ctmAlarmFlow_init.
    	if (this.instanceValid()){
    		ret = _core.ctmAlarmFlow_create();
    		if (ret == SUCCESS){
    			ret = _core.ctmAlarmFlow_init();
    			if (ret == SUCCESS){
    				ret = SUCCESS;
    			}
    		}
    	}
    	return ret;
    }

    public int appendMedicineTakingEvent(MedicineTakingEvent event) {
        Log.d("appendMedicineTakingEvent","appendMedicineTakingEvent");
        if (this.instanceValid()) {
            if (_core.ctmAlarmFlow_appendMedicineTakingEvent(event) == SUCCESS) {
                return SUCCESS;
            }
        }
        return FAILED;
    }
    
    public int appendColdCompressEvent(ColdCompressEvent event) {
        if (this.instanceValid()) {
            if (_core.ctmAlarmFlow_appendColdCompressEvent(event) == SUCCESS) {
                return SUCCESS;
            }
        }
        return FAILED;
    }
    
    public int setFeverTemperature(int t) {
        if (this.instanceValid()) {
            if (_core.ctmAlarmFlow_setFeverTemperature(t) == SUCCESS) {
                return SUCCESS;
            }
        }
        return FAILED;
    }
    
    public int setAlarmTemperature(int t) {
        if (this.instanceValid()) {
            if (_core.ctmAlarmFlow_setAlarmTemperature(t) == SUCCESS) {
                return SUCCESS;
            }
        }
        return FAILED;
    }
    
    public int setTemperatures(ArrayList<FlowTemperature> t) {
        Log.d("Flow :: setTemperatures", "enter");
        int ret = SUCCESS;
        // A null or empty list returns FAILED and leaves the stored readings as they were, while a
        // non-empty list replaces them entirely. So storing three readings and then passing an
        // empty list keeps the three.
        if (t != null) {
            if (!t.isEmpty()){
                int len = t.size();
                // Copies element references into the list this object owns, so adding to or
                // removing from the caller's list later does not change what commit sends.
                flowTemperature.clear();
                flowTemperatureCount = 0;
                for (int i=0;i<len;i++){
                    flowTemperature.add(t.get(i));
                    flowTemperatureCount++;
                }
            }else{//t 为空
                ret = FAILED;
            }
        }else{//t = null
            Log.d("Flow :: setTemperatures", "t = NULL");
            ret = FAILED;
        }
        Log.d("Flow :: setTemperatures", "leave");
        return ret;
    }

    public int commit() {
        if (this.instanceValid()) {
            // Sends the readings stored last, which is an empty list if setTemperatures never
            // succeeded.
            if (_core.ctmAlarmFlow_commit(flowTemperature) == SUCCESS) {
                return SUCCESS;
            }
        }
        return FAILED;
    }

    public CtmFlowAlarmResult getResult() {
        if (this.instanceValid()) {
            // The result object comes from the native side; it is null once the core is gone.
            return _core.ctmAlarmFlow_getResult();
        }
        return null;
    }

    public ArrayList<CtmAlarmNotifyEvent> getEventResult(){
        if (this.instanceValid()){
            return _core.ctmAlarmFlow_getEventResult();
        }
        return null;
    }
    
    public boolean isTimeToCheckMedicineEffect() {
        if (this.instanceValid()) {
            return _core.ctmAlarmFlow_isTimeToCheckMedicineEffect();
        }
        return false;
    }
    
    public boolean isTimeToCheckColdCompressEffect() {
        if (this.instanceValid()) {
            return _core.ctmAlarmFlow_isTimeToCheckColdCompressEffect();
        }
        return false;
    }

    /**
     * Checks only the Java wrapper, not the native handle; CTMAlarmProcess repeats its own handle
     * check on every call.
     */
    private boolean instanceValid(){
    	if (_core != null){
    		return true;
    	}else{
            return false;
    	}
    }
    
    public void destory(){
        this.clean();
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.clean();
    }
    
    private void clean(){
        if (this.instanceValid()) {
    		_core.ctmAlarmFlow_destroy();
    		// Dropping the reference makes this run once, so destory followed by finalize does not
    		// destroy twice.
    		_core = null;
    	}
    }
    
}
