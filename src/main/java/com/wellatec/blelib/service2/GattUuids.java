/*
 * Holds the GATT identifiers as shared UUID constants of three kinds: full 128-bit UUIDs parsed
 * from text, 16-bit Bluetooth UUIDs built by placing the short value into the Bluetooth Base UUID,
 * and aliases that give those same objects letter names and role names. Wt701BaseService reads
 * CLIENT_CONFIG_DESCRIPTOR from here to find the descriptor it writes when enabling notifications
 * or indications. Every field is static and is set once when the class is initialized, in the
 * order written, so an alias is the very same UUID instance as its target.
 */
package com.wellatec.blelib.service2;

import java.util.UUID;

/**
 * 该类定义了 GATT 服务、特征值及描述符使用的 Java UUID 常量，以及一个字符串形式的 UUID.
 */
public class GattUuids {

    /**
     * Low 64 bits of the Bluetooth Base UUID 00000000-0000-1000-8000-00805F9B34FB. Each 16-bit
     * constant below pairs it with a high half of the form 0x0000XXXX00001000L, where XXXX is the
     * short value; for example, 0x00002a2400001000L with these bits gives
     * 00002a24-0000-1000-8000-00805f9b34fb.
     */
    private static final long BASE_UUID_LOW_BITS = 0x800000805f9b34fbL;

    /**
     * Held as a String, unlike the other constants, so comparing it with a UUID needs
     * UUID.fromString or toString, and since UUID.toString produces lower-case hex, a text
     * comparison with it must ignore case.
     */
    public static final String ALL_FFFF_UUID_TEXT = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";

    /**
     * UUID.fromString ignores case, so the upper-case, lower-case and mixed entries below all
     * parse the same way. Malformed text would throw IllegalArgumentException and fail
     * initialization of the whole class.
     */
    public static final UUID UUID_A72435C3 = UUID.fromString("A72435C3-D797-44ED-A625-CF29D84AA64C");
    public static final UUID UUID_5869CF77 = UUID.fromString("5869CF77-A8EA-47D8-A239-CD2100FA30A1");
    public static final UUID UUID_56F326B1 = UUID.fromString("56F326B1-F576-4A49-8B76-24F04CA05BE8");
    public static final UUID UUID_76815891 = UUID.fromString("76815891-2C04-43EA-A5B0-78B0B2897D72");
    public static final UUID UUID_EC0D7B73 = UUID.fromString("EC0D7B73-71FC-496F-90D6-90A54700CCC5");
    public static final UUID UUID_A8740486 = UUID.fromString("A8740486-ED3B-4FC6-9741-93B03C61A950");
    public static final UUID UUID_DB765158 = UUID.fromString("DB765158-8854-48AA-A228-ADD88374EAE9");
    public static final UUID UUID_E9A2825D = UUID.fromString("E9A2825D-6AAB-438A-AC95-A914A36036E6");
    public static final UUID UUID_874A9717 = UUID.fromString("874A9717-352E-11E2-89B6-7FB28BC8D12D");
    public static final UUID UUID_9869C505 = UUID.fromString("9869c505-8610-11e2-a2eb-7bc9455e1a3a");
    public static final UUID UUID_A44D0105 = UUID.fromString("a44d0105-8610-11e2-82ba-7bc9455e1a3a");
    public static final UUID UUID_953FDB2B = UUID.fromString("953fdb2b-5edb-11e2-b924-830bfec0ff5f");
    public static final UUID UUID_D717EA19 = UUID.fromString("d717ea19-8610-11e2-8e39-7bc9455e1a3a");
    public static final UUID UUID_E7D6818F = UUID.fromString("e7d6818f-8610-11e2-8412-7bc9455e1a3a");
    public static final UUID UUID_581D9EFC = UUID.fromString("581D9EFC-7214-4606-B929-EC2350ADC058");
    public static final UUID UUID_30D2A3E8 = UUID.fromString("30D2A3E8-F1CD-4F80-900D-65578C3AF84B");
    public static final UUID UUID_5B8604BE = UUID.fromString("5B8604BE-097A-428B-8D0C-C135D925B62D");
    public static final UUID UUID_028C3D3A = UUID.fromString("028C3D3A-447D-43CB-938C-698E01E3E385");
    public static final UUID UUID_F09AA8BE = UUID.fromString("F09AA8BE-213C-49DC-8B5A-97FA298C0EEA");
    public static final UUID UUID_29A59C78 = UUID.fromString("29a59c78-ccc0-11e2-b493-14cf921ae45d");
    public static final UUID UUID_4393AFA6 = UUID.fromString("4393afa6-823a-11e2-8eed-970ecf516aac");
    public static final UUID UUID_46B17614 = UUID.fromString("46b17614-823a-11e2-83c8-970ecf516aac");
    public static final UUID UUID_48CC12F4 = UUID.fromString("48cc12f4-8ba1-11e2-8087-14cf921ae45d");
    public static final UUID UUID_DEFDC94E = UUID.fromString("defdc94e-cc00-11e2-857b-14cf921ae45d");
    public static final UUID UUID_70436BE4 = UUID.fromString("70436BE4-1713-455E-A8E0-BCA0AA4E6132");
    public static final UUID UUID_71D0523C = UUID.fromString("71D0523C-A40D-40FF-B635-CE9BF35DF8AC");
    public static final UUID UUID_7BF6AF4E = UUID.fromString("7BF6AF4E-AC2F-4A16-A9B0-4CCDEFACE5D0");
    public static final UUID UUID_03F1BEC7 = UUID.fromString("03f1bec7-6067-11e2-8305-3716a36c39f8");
    public static final UUID UUID_071D5DB8 = UUID.fromString("071d5db8-6462-11e2-b9c2-cd700a5349bc");
    /**
     * These four differ only in the first group, CC0 to CC3, and share the remaining three groups.
     */
    public static final UUID UUID_F000CCC0 = UUID.fromString("F000CCC0-0451-4000-B000-000000000000");
    public static final UUID UUID_F000CCC1 = UUID.fromString("F000CCC1-0451-4000-B000-000000000000");
    public static final UUID UUID_F000CCC2 = UUID.fromString("F000CCC2-0451-4000-B000-000000000000");
    public static final UUID UUID_F000CCC3 = UUID.fromString("F000CCC3-0451-4000-B000-000000000000");
    public static final UUID UUID_42F65AE6 = UUID.fromString("42F65AE6-D822-4dbc-A315-B9D48F647BEF");
    public static final UUID UUID_B857035D = UUID.fromString("B857035D-850C-458d-B2FE-32F4EDFE1757");
    public static final UUID UUID_5E119BB0 = UUID.fromString("5e119bb0-bf09-11e3-b1b6-0800200c9a66");
    public static final UUID UUID_BF7A1506 = UUID.fromString("BF7A1506-DCF2-410a-B4B2-8829EB93D423");

    // 基于蓝牙 Base UUID 的 16 位 UUID: 0x2901 ~ 0x2A50
    public static final UUID CHARACTERISTIC_USER_DESCRIPTION = new UUID(0x0000290100001000L, BASE_UUID_LOW_BITS);
    /**
     * Gives 00002902-0000-1000-8000-00805f9b34fb; setNotify and setIndicate in Wt701BaseService
     * look this descriptor up on a characteristic and report a failure when the lookup returns
     * null.
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = new UUID(0x0000290200001000L, BASE_UUID_LOW_BITS);
    public static final UUID DEVICE_INFORMATION_SERVICE = new UUID(0x0000180a00001000L, BASE_UUID_LOW_BITS);
    public static final UUID SYSTEM_ID = new UUID(0x00002a2300001000L, BASE_UUID_LOW_BITS);
    public static final UUID MODEL_NUMBER = new UUID(0x00002a2400001000L, BASE_UUID_LOW_BITS);
    public static final UUID SERIAL_NUMBER = new UUID(0x00002a2500001000L, BASE_UUID_LOW_BITS);
    public static final UUID FIRMWARE_REVISION = new UUID(0x00002a2600001000L, BASE_UUID_LOW_BITS);
    public static final UUID HARDWARE_REVISION = new UUID(0x00002a2700001000L, BASE_UUID_LOW_BITS);
    public static final UUID SOFTWARE_REVISION = new UUID(0x00002a2800001000L, BASE_UUID_LOW_BITS);
    public static final UUID MANUFACTURER_NAME = new UUID(0x00002a2900001000L, BASE_UUID_LOW_BITS);
    public static final UUID REGULATORY_CERTIFICATION_DATA = new UUID(0x00002a2a00001000L, BASE_UUID_LOW_BITS);
    public static final UUID PNP_ID = new UUID(0x00002a5000001000L, BASE_UUID_LOW_BITS);

    /**
     * The names that the services and devices look these UUIDs up by. The letters follow the
     * order of the constants above: A to U are UUID_A72435C3 to UUID_4393AFA6, Z to D2 the debug
     * service UUID_70436BE4 and its characteristics, I2 the connection parameter service
     * UUID_42F65AE6. The short ones follow the 16-bit constants: O is 0x180A, Q to V 0x2A24 to
     * 0x2A29.
     */
    public static final UUID WT701_UUID_B = UUID_5869CF77;
    /**
     * Each letter alias is a second reference to a constant above, not a new UUID, so == and
     * equals both match. Aliases must stay below their targets, because static fields are set in
     * the order written, and a qualified forward reference would read null.
     */
    public static final UUID WT701_UUID_C = UUID_56F326B1;
    public static final UUID WT701_UUID_G = UUID_DB765158;
    public static final UUID WT701_UUID_K = UUID_A44D0105;
    public static final UUID WT701_UUID_O = UUID_581D9EFC;
    public static final UUID WT701_UUID_Q = UUID_5B8604BE;
    public static final UUID WT701_UUID_R = UUID_028C3D3A;
    public static final UUID WT701_UUID_S = UUID_F09AA8BE;
    public static final UUID WT701_UUID_T = UUID_29A59C78;
    public static final UUID WT701_UUID_U = UUID_4393AFA6;
    public static final UUID WT701_UUID_Z = UUID_70436BE4;
    public static final UUID WT701_UUID_A2 = UUID_71D0523C;
    public static final UUID WT701_UUID_B2 = UUID_7BF6AF4E;
    public static final UUID WT701_UUID_C2 = UUID_03F1BEC7;
    public static final UUID WT701_UUID_D2 = UUID_071D5DB8;
    public static final UUID WT701_UUID_I2 = UUID_42F65AE6;

    /**
     * These point at the 16-bit constants built above, so GATT_SHORT_UUID_Q equals
     * 00002a24-0000-1000-8000-00805f9b34fb. CHARACTERISTIC_USER_DESCRIPTION,
     * CLIENT_CONFIG_DESCRIPTOR, SYSTEM_ID, REGULATORY_CERTIFICATION_DATA and PNP_ID get no letter.
     */
    public static final UUID GATT_SHORT_UUID_O = DEVICE_INFORMATION_SERVICE;
    public static final UUID GATT_SHORT_UUID_Q = MODEL_NUMBER;
    public static final UUID GATT_SHORT_UUID_R = SERIAL_NUMBER;
    public static final UUID GATT_SHORT_UUID_S = FIRMWARE_REVISION;
    public static final UUID GATT_SHORT_UUID_T = HARDWARE_REVISION;
    public static final UUID GATT_SHORT_UUID_U = SOFTWARE_REVISION;
    public static final UUID GATT_SHORT_UUID_V = MANUFACTURER_NAME;

    /**
     * Role names add a second level of aliasing: THERMOMETER_SERVICE_UUID is WT701_UUID_B, which
     * is UUID_5869CF77. Repointing a letter alias therefore also moves every role name built on
     * it.
     */
    public static final UUID THERMOMETER_SERVICE_UUID = WT701_UUID_B;
    public static final UUID STORAGE_DATA_SERVICE_UUID = WT701_UUID_G;
    public static final UUID USER_INFO_SERVICE_UUID = WT701_UUID_K;
    public static final UUID FIRMWARE_DOWNLOAD_SERVICE_UUID = WT701_UUID_Q;
    public static final UUID DEBUG_SERVICE_UUID = WT701_UUID_Z;
    public static final UUID CC_SERVICE_UUID = WT701_UUID_I2;
    /**
     * Same object as GATT_SHORT_UUID_O, both being DEVICE_INFORMATION_SERVICE,
     * 0000180a-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID DEVICE_INFO_SERVICE_UUID = DEVICE_INFORMATION_SERVICE;

}
