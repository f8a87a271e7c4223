package com.wellatec.pudding.notify2;

/**
 * 最简单的事件,还没有数据用此事件<br/>
 * for EventBus Notify
 */
public class EmptyNotify {

}
