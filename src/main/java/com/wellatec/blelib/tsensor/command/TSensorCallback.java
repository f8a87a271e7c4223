/*
 * Receives the T-sensor responses, each as a typed object. Every method takes a StreamInfoObj
 * first and one payload second: queries get a data object such as TSensorUserInfo,
 * TSensorDeviceInfo, TSensorRunParameter, a storage block or its info, link parameters, a
 * real-time temperature or a TSensorLog, while set and command replies get a TSensorAck.
 * TSensorCommands.setDataCallback accepts an implementation of this interface. Because the
 * interface declares no default methods, an implementation must supply all nineteen methods,
 * including any it ignores.
 */
package com.wellatec.blelib.tsensor.command;

import com.wellatec.serial_lib.serial.AuthRespObj;
import com.wellatec.serial_lib.serial.ContainerAck;
import com.wellatec.serial_lib.serial.StreamInfoObj;
import com.wellatec.serial_lib.temperature.TSensorAck;
import com.wellatec.serial_lib.temperature.TSensorDeviceInfo;
import com.wellatec.serial_lib.temperature.TSensorLinkParams;
import com.wellatec.serial_lib.temperature.TSensorLog;
import com.wellatec.serial_lib.temperature.TSensorRealTimeTemperature;
import com.wellatec.serial_lib.temperature.TSensorRunParameter;
import com.wellatec.serial_lib.temperature.TSensorStorageBlock;
import com.wellatec.serial_lib.temperature.TSensorStorageBlockInfo;
import com.wellatec.serial_lib.temperature.TSensorUserInfo;

public interface TSensorCallback {

    void onReceivedGetUserInfoResp(StreamInfoObj streamInfoObj, TSensorUserInfo tSensorUserInfo);

    void onReceivedSetUserUUIDResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedSetPatientIDResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedSetSceneIDResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedGetDeviceInfoResp(StreamInfoObj streamInfoObj, TSensorDeviceInfo tSensorDeviceInfo);

    void onReceivedGetRunParamResp(StreamInfoObj streamInfoObj, TSensorRunParameter tSensorRunParameter);

    void onReceivedSetRuntimeParamsResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedSetRuntimeCmdResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedGetBlockInfoResp(StreamInfoObj streamInfoObj, TSensorStorageBlockInfo tSensorStorageBlockInfo);

    void onReceivedGetBlockResp(StreamInfoObj streamInfoObj, TSensorStorageBlock tSensorStorageBlock);

    void onReceivedStorageBlocksAckResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedCleanStorageResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    /**
     * Unlike the TSensorAck replies, this one carries a ContainerAck.
     */
    void onAckConfirm(StreamInfoObj streamInfoObj, ContainerAck containerAck);

    void onReceivedGetCmdAckResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    void onReceivedGetConnectParamsResp(StreamInfoObj streamInfoObj, TSensorLinkParams tSensorLinkParams);

    void onReceivedSetConnectParamsResp(StreamInfoObj streamInfoObj, TSensorAck tSensorAck);

    /**
     * Carries an AuthRespObj rather than a T-sensor type.
     */
    void onAuthResp(StreamInfoObj streamInfoObj, AuthRespObj authRespObj);

    void onReceivedRealtimeTemperatureResp(StreamInfoObj streamInfoObj, TSensorRealTimeTemperature realTimeTemperature);

    void onReceivedGetUserLogResp(StreamInfoObj streamInfoObj, TSensorLog log);
}
