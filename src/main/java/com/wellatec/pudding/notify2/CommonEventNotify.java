/*
 * Carries a user uuid and a type code, optionally with a time and a name; uuid and type are final
 * while time and name stay mutable.
 */
package com.wellatec.pudding.notify2;

public class CommonEventNotify {
    /**
     * Type codes passed to the constructors are not validated against these constants.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;


    @Override
    public String toString() {
        // The uuid is left out of this text.
        return "CommonEventNotify{" +
                "type=" + type +
                ", time=" + time +
                ", name='" + name + '\'' +
                '}';
    }

    private final String uuid;
    private final int type;
    private int time;
    private String name;

    public CommonEventNotify(String uuid,int time, int type , String name) {
        // Delegates so the final fields are assigned in one place; with the two-argument
        // constructor alone, time stays 0 and name stays null.
        this(uuid,type);
        this.time = time;
        this.name = name;
    }

    public CommonEventNotify(String uuid,int type) {
        this.uuid=uuid;
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
