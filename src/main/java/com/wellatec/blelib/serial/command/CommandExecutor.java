/*
 * Sink to which SerialManager hands each SerialCommand for sending.
 */
package com.wellatec.blelib.serial.command;

/**
 * 用于执行命令的抽象类,以接口的方式提供出去
 */
public abstract class CommandExecutor {
    public abstract void execute(SerialCommand command);

}
