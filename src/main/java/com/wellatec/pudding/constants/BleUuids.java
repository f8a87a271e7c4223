/*
 * Defines Bluetooth UUIDs as static UUID objects, all built once when the class initializes. The
 * first group builds each UUID from two longs: a high half that carries a 16-bit value and a low
 * half shared through BASE_UUID_LEAST_BITS. The rest are parsed from text with UUID.fromString; a
 * malformed string would throw IllegalArgumentException, and the class would then fail with
 * ExceptionInInitializerError. UUID.equals compares the 128 bits, so letter case in the strings
 * doesn't matter, and toString prints lowercase hex.
 */
package com.wellatec.pudding.constants;

import java.util.UUID;

/**
 * 蓝牙UUID常量
 *
 */
public class BleUuids {

    /**
     * BASE UUID STRING
     */
    public static final String BASE_UUID_STRING = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";

    /**
     * BASE UUID FOR 16
     */
    public static final long BASE_UUID_LEAST_BITS = -9223371485494954757L;

    /**
     * 标准蓝牙16位UUID：0x2901
     */
    public static final UUID CHARACTERISTIC_USER_DESCRIPTION_UUID = new UUID(0x0000290100001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2902
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = new UUID(0x0000290200001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x180A
     */
    public static final UUID DEVICE_INFORMATION_SERVICE_UUID = new UUID(0x0000180A00001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A23
     */
    public static final UUID SYSTEM_ID_UUID = new UUID(0x00002A2300001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A24
     */
    public static final UUID MODEL_NUMBER_UUID = new UUID(0x00002A2400001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A25
     */
    public static final UUID SERIAL_NUMBER_UUID = new UUID(0x00002A2500001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A26
     */
    public static final UUID FIRMWARE_REVISION_UUID = new UUID(0x00002A2600001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A27
     */
    public static final UUID HARDWARE_REVISION_UUID = new UUID(0x00002A2700001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A28
     */
    public static final UUID SOFTWARE_REVISION_UUID = new UUID(0x00002A2800001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A29
     */
    public static final UUID MANUFACTURER_NAME_UUID = new UUID(0x00002A2900001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A2A
     */
    public static final UUID REGULATORY_CERTIFICATION_UUID = new UUID(0x00002A2A00001000L, BASE_UUID_LEAST_BITS);
    /**
     * 标准蓝牙16位UUID：0x2A50
     */
    public static final UUID PNP_ID_UUID = new UUID(0x00002A5000001000L, BASE_UUID_LEAST_BITS);

    /**
     * Each name repeats the first eight hex digits of its string, so a changed value needs a
     * renamed field to keep the two in step.
     */
    public static final UUID UUID_A72435C3 = UUID.fromString("A72435C3-D797-44ED-A625-CF29D84AA64C");

    /**
     * fromString reads each dash-separated group as hex, so a wrong digit still parses into a
     * valid but different UUID rather than failing.
     */
    public static final UUID UUID_5869CF77 = UUID.fromString("5869CF77-A8EA-47D8-A239-CD2100FA30A1");

    public static final UUID UUID_56F326B1 = UUID.fromString("56F326B1-F576-4A49-8B76-24F04CA05BE8");

    public static final UUID UUID_76815891 = UUID.fromString("76815891-2C04-43EA-A5B0-78B0B2897D72");

    public static final UUID UUID_EC0D7B73 = UUID.fromString("EC0D7B73-71FC-496F-90D6-90A54700CCC5");

    public static final UUID UUID_A8740486 = UUID.fromString("A8740486-ED3B-4FC6-9741-93B03C61A950");

    public static final UUID UUID_DB765158 = UUID.fromString("DB765158-8854-48AA-A228-ADD88374EAE9");

    public static final UUID UUID_E9A2825D = UUID.fromString("E9A2825D-6AAB-438A-AC95-A914A36036E6");

    public static final UUID UUID_874A9717 = UUID.fromString("874A9717-352E-11E2-89B6-7FB28BC8D12D");

    /**
     * UUID_9869C505, UUID_A44D0105, UUID_D717EA19 and UUID_E7D6818F share every group after the
     * first, so only their first eight digits tell them apart.
     */
    public static final UUID UUID_9869C505 = UUID.fromString("9869C505-8610-11E2-A2EB-7BC9455E1A3A");

    public static final UUID UUID_A44D0105 = UUID.fromString("A44D0105-8610-11E2-82BA-7BC9455E1A3A");

    public static final UUID UUID_953FDB2B = UUID.fromString("953FDB2B-5EDB-11E2-B924-830BFEC0FF5F");

    public static final UUID UUID_D717EA19 = UUID.fromString("D717EA19-8610-11E2-8E39-7BC9455E1A3A");

    public static final UUID UUID_E7D6818F = UUID.fromString("E7D6818F-8610-11E2-8412-7BC9455E1A3A");

    public static final UUID UUID_581D9EFC = UUID.fromString("581D9EFC-7214-4606-B929-EC2350ADC058");

    public static final UUID UUID_30D2A3E8 = UUID.fromString("30D2A3E8-F1CD-4F80-900D-65578C3AF84B");

    public static final UUID UUID_5B8604BE = UUID.fromString("5B8604BE-097A-428B-8D0C-C135D925B62D");

    public static final UUID UUID_028C3D3A = UUID.fromString("028C3D3A-447D-43CB-938C-698E01E3E385");

    public static final UUID UUID_F09AA8BE = UUID.fromString("F09AA8BE-213C-49DC-8B5A-97FA298C0EEA");

    /**
     * UUID_29A59C78, UUID_48CC12F4 and UUID_DEFDC94E end in the same last group, and UUID_4393AFA6
     * and UUID_46B17614 share theirs; mixing them up gives no parse error.
     */
    public static final UUID UUID_29A59C78 = UUID.fromString("29A59C78-CCC0-11E2-B493-14CF921AE45D");

    public static final UUID UUID_4393AFA6 = UUID.fromString("4393AFA6-823A-11E2-8EED-970ECF516AAC");

    public static final UUID UUID_46B17614 = UUID.fromString("46B17614-823A-11E2-83C8-970ECF516AAC");

    public static final UUID UUID_48CC12F4 = UUID.fromString("48CC12F4-8BA1-11E2-8087-14CF921AE45D");

    public static final UUID UUID_DEFDC94E = UUID.fromString("DEFDC94E-CC00-11E2-857B-14CF921AE45D");

    public static final UUID UUID_70436BE4 = UUID.fromString("70436BE4-1713-455E-A8E0-BCA0AA4E6132");

    public static final UUID UUID_71D0523C = UUID.fromString("71D0523C-A40D-40FF-B635-CE9BF35DF8AC");

    public static final UUID UUID_7BF6AF4E = UUID.fromString("7BF6AF4E-AC2F-4A16-A9B0-4CCDEFACE5D0");

    public static final UUID UUID_03F1BEC7 = UUID.fromString("03F1BEC7-6067-11E2-8305-3716A36C39F8");

    public static final UUID UUID_071D5DB8 = UUID.fromString("071D5DB8-6462-11E2-B9C2-CD700A5349BC");

    /**
     * The four UUID_F000CCC values differ only in the last digit of the first group, which runs 0
     * to 3.
     */
    public static final UUID UUID_F000CCC0 = UUID.fromString("F000CCC0-0451-4000-B000-000000000000");

    public static final UUID UUID_F000CCC1 = UUID.fromString("F000CCC1-0451-4000-B000-000000000000");

    public static final UUID UUID_F000CCC2 = UUID.fromString("F000CCC2-0451-4000-B000-000000000000");

    public static final UUID UUID_F000CCC3 = UUID.fromString("F000CCC3-0451-4000-B000-000000000000");

    public static final UUID UUID_42F65AE6 = UUID.fromString("42F65AE6-D822-4DBC-A315-B9D48F647BEF");

    public static final UUID UUID_B857035D = UUID.fromString("B857035D-850C-458D-B2FE-32F4EDFE1757");

    public static final UUID UUID_5E119BB0 = UUID.fromString("5E119BB0-BF09-11E3-B1B6-0800200C9A66");

    public static final UUID UUID_BF7A1506 = UUID.fromString("BF7A1506-DCF2-410A-B4B2-8829EB93D423");
}
