/*
 * Signals that merging of fever temperature ranges finished for the user identified by the stored
 * uuid.
 */
package com.wellatec.pudding.notify2;

/**
 *
 * 体温区间的合并完成的事件
 */

public class FeverRangeMergeNotify {
    // 用户的uuid
    private String uuid;
    public FeverRangeMergeNotify(String uuid){
        this.uuid=uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Printed label differs from the class name.
        return "FeverDataRangeMergeFinishedNotity{" +
                "uuid='" + uuid + '\'' +
                '}';
    }
}
