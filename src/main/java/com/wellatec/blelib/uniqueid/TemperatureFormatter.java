/*
 * Pairs successive temperature readings into one 16-byte block, encrypts it with AesUtils and
 * passes the ciphertext to a callback. Each accepted call packs a time and two temperatures into
 * an 8-byte record. The first record of a pair fills the first half of buffer and sets state to 1.
 * The second fills the second half, triggers encryption and delivery, and resets state to 0. Both
 * public overloads share buffer and state, so calls through either one count toward the same pair.
 */
package com.wellatec.blelib.uniqueid;

import com.wellatec.blelib.connect.AdvCallback;
import com.wellatec.blelib.device4.WellatecDeviceCallback;

public class TemperatureFormatter {

    private static final String TAG = "DataUtils";

    //缓存数据
    private byte[] buffer = new byte[16];
    //状态，取值0,1
    private int state = 0;

    /**
     *
     * @param time unix格式的时间
     * @return 返回8字节数组，第0位到第3位为unix时间的小端字节表示，第4位到第5位为temperature1的低2个字节，第6位到第7位为temperature2的低2个字节
     */
    private static byte[] buildTimeTemperaturePacket(long time, int temperature1, int temperature2){

        // Only non-negative inputs are packed; a null return makes the callers store nothing and
        // leave state unchanged.
        if(time < 0){
            BleLog.d(TAG,"传入的时间time参数小于0");
            return null;
        }

        if(temperature1 < 0){
            BleLog.d(TAG, "传入的温度参数temperature1参数小于0");
            return null;
        }

        if(temperature2 < 0){
            BleLog.d(TAG, "传入的温度参数temperature2参数小于0");
            return null;
        }

        byte[] data = new byte[8];

        // Only the low 32 bits of time and the low 16 bits of each temperature are kept,
        // little-endian. For example, time 0x12345678 with temperatures 0x0102 and 0x0A0B gives 78
        // 56 34 12 02 01 0B 0A.
        data[0] = (byte) (time & 0xff);
        data[1] = (byte) ((time >> 8) & 0xff);
        data[2] = (byte) ((time >> 16) & 0xff);
        data[3] = (byte) ((time >> 24) & 0xff);

        data[4] = (byte) (temperature1 & 0xff);
        data[5] = (byte) ((temperature1 >> 8) & 0xff);

        data[6] = (byte) (temperature2 & 0xff);
        data[7] = (byte) ((temperature2 >> 8) & 0xff);

        return data;
    }

    /**
     * 格式化温度数据
     * @param did
     * @param time
     * @param temperature1
     * @param temperature2
     * @param callback
     */
    public void formatTemperatureData(String did, int time, int temperature1, int temperature2, WellatecDeviceCallback callback){

        if(callback == null){
            BleLog.d(TAG,"传入的参数callback为null");
            return;
        }

        if(time < 0){
            BleLog.d(TAG,"传入的时间time参数小于0");
            return;
        }

        if(temperature1 < 0){
            BleLog.d(TAG, "传入的温度参数temperature1参数小于0");
            return;
        }

        if(temperature2 < 0){
            BleLog.d(TAG, "传入的温度参数temperature2参数小于0");
            return;
        }



        byte[] data = buildTimeTemperaturePacket(time,temperature1,temperature2);

        // The callback gets only the second call's did and time, even though the encrypted block
        // holds both records.
        if(data != null){
            if(state == 0){
                System.arraycopy(data,0,buffer,0,8);
                state = 1;
            }else if(state == 1){
                System.arraycopy(data,0,buffer,8,8);
                // The block is exactly 16 bytes, one AES block, as AesUtils' no-padding
                // transformation needs. If encryption or the callback throws, the exception is
                // printed and the pair is still dropped, because state is reset after the catch.
                try {
                    byte[] encryption = AesUtils.encrypt(buffer);
                    callback.onUpdateWellatecInfo(did,time,encryption);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                state = 0;
            }
        }
    }

    /**
     * 格式化温度数据(广播包时使用)
     * @param did
     * @param time
     * @param temperature1
     * @param temperature2
     * @param callback
     */
    public void formatTemperatureData(String did, int time, int temperature1, int temperature2, AdvCallback callback){

        if(callback == null){
            BleLog.d(TAG,"传入的参数callback为null");
            return;
        }

        if(time < 0){
            BleLog.d(TAG,"传入的时间time参数小于0");
            return;
        }

        if(temperature1 < 0){
            BleLog.d(TAG, "传入的温度参数temperature1参数小于0");
            return;
        }

        if(temperature2 < 0){
            BleLog.d(TAG, "传入的温度参数temperature2参数小于0");
            return;
        }



        byte[] data = buildTimeTemperaturePacket(time,temperature1,temperature2);

        // Same pairing as the overload above, using the same buffer and state. A rejected call
        // (null callback or negative input) does not move the pair forward.
        if(data != null){
            if(state == 0){
                System.arraycopy(data,0,buffer,0,8);
                state = 1;
            }else if(state == 1){
                System.arraycopy(data,0,buffer,8,8);
                try {
                    byte[] encryption = AesUtils.encrypt(buffer);
                    callback.onUpdateWellatecInfoFromAdv(did,time,encryption);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                state = 0;
            }
        }
    }
}
