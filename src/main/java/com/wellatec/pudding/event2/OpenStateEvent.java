/*
 * Immutable flag reporting whether something is now open; only the constructor sets the value.
 */
package com.wellatec.pudding.event2;

/**
 * 开启状态改变的事件
 */

public class OpenStateEvent {
    public boolean isOpen() {
        return isOpen;
    }

    private boolean isOpen;

    public OpenStateEvent(boolean isOpen){
        this.isOpen=isOpen;
    }
}
