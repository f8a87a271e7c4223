/*
 * Holds the Bluetooth GATT UUIDs that the library compares discovered services, characteristics
 * and descriptors against, as static constants with no methods. Standard ones are built from a
 * 16-bit number and the shared Bluetooth base UUID, and vendor ones are parsed from strings. The
 * last block gives second names to earlier values, and several of those names share one UUID.
 * ConnectControllerService, for example, matches a characteristic by calling equals on these
 * constants.
 */
package com.wellatec.blelib.protocol;

import java.util.UUID;

public class GattUuids {

    // 蓝牙基础UUID的低64位
    private static final long BASE_UUID_LOW_BITS = 0x800000805F9B34FBL;

    /**
     * Each standard UUID puts its 16-bit number in bits 32–47 of the high half and reuses the
     * shared low half. For example, 0x0000290200001000L with the low bits gives
     * 00002902-0000-1000-8000-00805F9B34FB, so only the four hex digits after the leading 0000
     * change between constants.
     */
    public static final UUID characteristicUserDescriptionUuid = new UUID(0x0000290100001000L, BASE_UUID_LOW_BITS);
    public static final UUID clientCharacteristicConfigUuid = new UUID(0x0000290200001000L, BASE_UUID_LOW_BITS);
    public static final UUID deviceInformationServiceUuid = new UUID(0x0000180A00001000L, BASE_UUID_LOW_BITS);

    /**
     * Same layout as the descriptors above: consecutive device-information characteristics differ
     * only in that 16-bit field, such as 0x2A23 then 0x2A24.
     */
    public static final UUID systemIdUuid = new UUID(0x00002A2300001000L, BASE_UUID_LOW_BITS);
    public static final UUID modelNumberUuid = new UUID(0x00002A2400001000L, BASE_UUID_LOW_BITS);
    public static final UUID serialNumberUuid = new UUID(0x00002A2500001000L, BASE_UUID_LOW_BITS);
    public static final UUID firmwareRevisionUuid = new UUID(0x00002A2600001000L, BASE_UUID_LOW_BITS);
    public static final UUID hardwareRevisionUuid = new UUID(0x00002A2700001000L, BASE_UUID_LOW_BITS);
    public static final UUID softwareRevisionUuid = new UUID(0x00002A2800001000L, BASE_UUID_LOW_BITS);
    public static final UUID manufacturerNameUuid = new UUID(0x00002A2900001000L, BASE_UUID_LOW_BITS);
    public static final UUID regulatoryCertDataUuid = new UUID(0x00002A2A00001000L, BASE_UUID_LOW_BITS);
    public static final UUID pnpIdUuid = new UUID(0x00002A5000001000L, BASE_UUID_LOW_BITS);

    /**
     * UUID.fromString ignores letter case, so the upper-, lower- and mixed-case literals here
     * equal any UUID with the same 128 bits. A malformed literal would throw while the class
     * initializes, and every later use of the class would then fail.
     */
    public static final UUID uuidA72435c3 = UUID.fromString("A72435C3-D797-44ED-A625-CF29D84AA64C");
    public static final UUID uuid5869cf77 = UUID.fromString("5869CF77-A8EA-47D8-A239-CD2100FA30A1");
    public static final UUID uuid56f326b1 = UUID.fromString("56F326B1-F576-4A49-8B76-24F04CA05BE8");
    public static final UUID uuid76815891 = UUID.fromString("76815891-2C04-43EA-A5B0-78B0B2897D72");
    public static final UUID uuidEc0d7b73 = UUID.fromString("EC0D7B73-71FC-496F-90D6-90A54700CCC5");
    public static final UUID uuidA8740486 = UUID.fromString("A8740486-ED3B-4FC6-9741-93B03C61A950");
    public static final UUID uuidDb765158 = UUID.fromString("DB765158-8854-48AA-A228-ADD88374EAE9");
    public static final UUID uuidE9a2825d = UUID.fromString("E9A2825D-6AAB-438A-AC95-A914A36036E6");

    public static final UUID notifyCharacteristicUuid = UUID.fromString("874A9717-352E-11E2-89B6-7FB28BC8D12D");

    public static final UUID writeCharacteristicUuid = UUID.fromString("9869c505-8610-11e2-a2eb-7bc9455e1a3a");

    public static final UUID uuidA44d0105 = UUID.fromString("a44d0105-8610-11e2-82ba-7bc9455e1a3a");
    public static final UUID uuid953fdb2b = UUID.fromString("953fdb2b-5edb-11e2-b924-830bfec0ff5f");
    public static final UUID uuidD717ea19 = UUID.fromString("d717ea19-8610-11e2-8e39-7bc9455e1a3a");
    public static final UUID uuidE7d6818f = UUID.fromString("e7d6818f-8610-11e2-8412-7bc9455e1a3a");
    public static final UUID uuid581d9efc = UUID.fromString("581D9EFC-7214-4606-B929-EC2350ADC058");
    public static final UUID uuid30d2a3e8 = UUID.fromString("30D2A3E8-F1CD-4F80-900D-65578C3AF84B");
    public static final UUID uuid5b8604be = UUID.fromString("5B8604BE-097A-428B-8D0C-C135D925B62D");
    public static final UUID uuid028c3d3a = UUID.fromString("028C3D3A-447D-43CB-938C-698E01E3E385");
    public static final UUID uuidF09aa8be = UUID.fromString("F09AA8BE-213C-49DC-8B5A-97FA298C0EEA");
    public static final UUID uuid29a59c78 = UUID.fromString("29a59c78-ccc0-11e2-b493-14cf921ae45d");
    public static final UUID uuid4393afa6 = UUID.fromString("4393afa6-823a-11e2-8eed-970ecf516aac");
    public static final UUID uuid46b17614 = UUID.fromString("46b17614-823a-11e2-83c8-970ecf516aac");
    public static final UUID uuid48cc12f4 = UUID.fromString("48cc12f4-8ba1-11e2-8087-14cf921ae45d");
    public static final UUID uuidDefdc94e = UUID.fromString("defdc94e-cc00-11e2-857b-14cf921ae45d");
    public static final UUID uuid70436be4 = UUID.fromString("70436BE4-1713-455E-A8E0-BCA0AA4E6132");
    public static final UUID uuid71d0523c = UUID.fromString("71D0523C-A40D-40FF-B635-CE9BF35DF8AC");
    public static final UUID uuid7bf6af4e = UUID.fromString("7BF6AF4E-AC2F-4A16-A9B0-4CCDEFACE5D0");

    public static final UUID uuid03f1bec7 = UUID.fromString("03f1bec7-6067-11e2-8305-3716a36c39f8");
    public static final UUID uuid071d5db8 = UUID.fromString("071d5db8-6462-11e2-b9c2-cd700a5349bc");
    public static final UUID uuidF000ccc0 = 				UUID.fromString("F000CCC0-0451-4000-B000-000000000000");

    public static final UUID uuidF000ccc1 = UUID.fromString("F000CCC1-0451-4000-B000-000000000000");
    public static final UUID uuidF000ccc2 = UUID.fromString("F000CCC2-0451-4000-B000-000000000000");
    public static final UUID uuidF000ccc3 = UUID.fromString("F000CCC3-0451-4000-B000-000000000000");
    public static final UUID uuid42f65ae6 = UUID.fromString("42F65AE6-D822-4dbc-A315-B9D48F647BEF");
    /**
     * ConnectControllerService looks for these three characteristics. A notification on the first
     * counts as the update's answer, the second receives the update and storage commands, and the
     * third is read to get the current connection parameters.
     */
    public static final UUID parameterNotifyUuid = 	UUID.fromString("B857035D-850C-458d-B2FE-32F4EDFE1757"); //参数更新的Notify 特性
    public static final UUID parameterCommandUuid = 				UUID.fromString("5e119bb0-bf09-11e3-b1b6-0800200c9a66"); //参数更新的写特性
    public static final UUID parameterCharacteristicUuid = UUID.fromString("BF7A1506-DCF2-410a-B4B2-8829EB93D423");

    /**
     * The names that the services look these UUIDs up by, in the same order as
     * service2.GattUuids: the thermometer service's realtime characteristic, the storage
     * service's upload and acknowledge characteristics, the user UUID, the firmware service's four
     * characteristics and the debug service's four.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = clientCharacteristicConfigUuid;
    /**
     * These names copy references from the fields above, so == matches as well as equals. Java
     * runs static initializers in text order, so this block has to stay below the fields it reads.
     */
    public static final UUID REALTIME_TEMPERATURE = uuid56f326b1;
    public static final UUID uploadCharacteristicUuid = uuidE9a2825d;
    /**
     * Equal to writeCharacteristicUuid, so any characteristic matching one of these names matches
     * the other.
     */
    public static final UUID acknowledgeCharacteristicUuid = writeCharacteristicUuid;
    public static final UUID USER_UUID = uuid581d9efc;
    public static final UUID otaStatusUuid = uuid028c3d3a;
    public static final UUID otaFirmwareInfoUuid = uuidF09aa8be;
    public static final UUID otaFirmwareDataUuid = uuid29a59c78;
    public static final UUID otaBatteryVolumeUuid = uuid4393afa6;
    /**
     * commandCharacteristicUuid and infoCharacteristicUuid hold the same UUID, as do
     * responseCharacteristicUuid with debugDataCharacteristicUuid and
     * commandNotifyCharacteristicUuid with logCharacteristicUuid. An if-else chain testing both
     * names of a pair only ever takes its first branch.
     */
    public static final UUID commandCharacteristicUuid = uuid71d0523c;
    public static final UUID responseCharacteristicUuid = uuid7bf6af4e;
    public static final UUID commandNotifyCharacteristicUuid = uuid03f1bec7;
    public static final UUID infoCharacteristicUuid = uuid71d0523c;
    public static final UUID debugDataCharacteristicUuid = uuid7bf6af4e;
    public static final UUID logCharacteristicUuid = uuid03f1bec7;
    public static final UUID uniqueIdCharacteristicUuid = uuid071d5db8;
    /**
     * These short names repeat the device-information constants built from the base UUID above.
     */
    public static final UUID modelNumUuid = modelNumberUuid;
    public static final UUID firmwareRevUuid = firmwareRevisionUuid;
    public static final UUID hardwareRevUuid = hardwareRevisionUuid;
    public static final UUID softwareRevUuid = softwareRevisionUuid;

}
