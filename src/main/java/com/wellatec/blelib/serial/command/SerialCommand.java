/*
 * Mutable record of one queued command: its sequence number, payload, retry count and state.
 * SerialManager sets the state to RUNNING, SUCCESS or TIME_OUT, raises retryCnt on each retry, and
 * completes the command when a response carries the same seq.
 */
package com.wellatec.blelib.serial.command;

import java.util.Arrays;

/**
 * 命令队列中的pojo对象，用于记录请求状态信息
 */
public class SerialCommand {
    private long seq; //当前命令的seq
    private CommandState state; //当前命令的执行状态：RUNNING（正在执行，未超过重试次数）/ TIME_OUT(超时)/ SUCCESS（命令执行成功）/ IDLE(该命令还未被执行)
    private byte[] data; //要执行的命令
    private int retryCnt; //命令重试的次数

    /**
     * The int seq is widened into the long field. The payload array is stored by reference, so
     * getData returns the same array the caller passed in.
     */
    public SerialCommand(int seq, byte[] data) {
        this.seq = seq;
        this.data = data;
        this.state = CommandState.IDLE;
        this.retryCnt = 0;
    }

    public int getRetryCnt() {
        return retryCnt;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public CommandState getState() {
        return state;
    }

    public void setState(CommandState state) {
        this.state = state;
    }

    public long getSeq() {
        return seq;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SerialCommand{" +
                "seq=" + seq +
                ", state=" + state +
                ", data=" + Arrays.toString(data) +
                ", retryCnt=" + retryCnt +
                '}';
    }

    public enum CommandState {
        /**
         * Starts at IDLE in the constructor; SerialManager moves it to RUNNING, then to either
         * SUCCESS or TIME_OUT.
         */
        IDLE, RUNNING, SUCCESS, TIME_OUT
    }
}
