package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;

import com.wellatec.blelib.f.b.a.update.ParameterUpdateListener;
import com.wellatec.blelib.userinfo.callback.UpdateParameterListener;

/**
 * 连接参数控制服务 of the WT701. The parameter update runs in com.wellatec.blelib.service's
 * ConnectControllerService on the same gatt; this service hands it the GATT events and reports
 * its success to the ParameterUpdateListener set here.
 */
public class ConnectControllerService extends ForwardingGattService {

    private final com.wellatec.blelib.service.ConnectControllerService controllerService;

    public ConnectControllerService(BluetoothGatt gatt) {
        this(new com.wellatec.blelib.service.ConnectControllerService(gatt));
    }

    private ConnectControllerService(com.wellatec.blelib.service.ConnectControllerService controllerService) {
        super(controllerService);
        this.controllerService = controllerService;
    }

    public void setCallback(final ParameterUpdateListener callback) {
        controllerService.setUpdateParameterCallback(callback == null ? null : new UpdateParameterListener() {
            @Override
            public void onUpdateParameterSuccess() {
                callback.onUpdateParameterSuccess();
            }
        });
    }
}
