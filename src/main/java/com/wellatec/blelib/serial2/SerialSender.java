/*
 * Operations SerialManager exposes to queue commands, confirm responses by seq and shut down.
 */
package com.wellatec.blelib.serial2;

import com.wellatec.blelib.serial.command.SerialCommand;

interface SerialSender {
    void onCommandResultSuccess(long seq);

    boolean sendSerialCommand(SerialCommand command);

    boolean sendSerialCommand(Runnable runnable);

    void clean();
}
