/*
 * Sends SerialCommands through a CommandExecutor on a dedicated "Serial" HandlerThread and tracks
 * one current command with a timeout timer. sendSerialCommand posts a message; the handler makes
 * that command current, marks it RUNNING, executes it and starts a 10 s timer. A later message
 * replaces currentCommand and restarts the timer, even if the previous command has not finished.
 * When the timer fires, the command is resent until its retry count reaches MAX_RETRY, then it is
 * marked TIME_OUT. onCommandResultSuccess completes the command whose seq matches, and the
 * success, timeout and cancel paths synchronize on the manager.
 */
package com.wellatec.blelib.serial2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.wellatec.blelib.serial.command.CommandExecutor;
import com.wellatec.blelib.serial.command.SerialCommand;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.Timer;
import java.util.TimerTask;

public class SerialManager implements SerialSender {
    private static final String TAG = "SerialManager";
    /**
     * Counts resends after the first send: with 3, a command is sent up to 4 times before it times
     * out.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Applies per attempt: sends at 0, 10, 20 and 30 s, with onFinishedTimeout at about 40 s if no
     * matching response arrives.
     */
    private static final int TIMEOUT_MS = 10000;

    private Handler handler;


    private HandlerThread handlerThread;
    private CommandExecutor executor;
    private SerialCommand currentCommand;
    private QueueState state;
    private Timer timer;
    private CommandResultListener listener;

    /**
     * The thread starts here and runs until clean; clean does not recreate it.
     */
    public SerialManager(CommandExecutor executor) {
        this.executor = executor;
        initHandler();
    }

    private void initHandler() {
        handlerThread = new HandlerThread("Serial");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SerialCommand command = (SerialCommand) msg.obj;
                currentCommand = command;
                if (executor != null) {
                    state = QueueState.BUSY;
                    command.setState(SerialCommand.CommandState.RUNNING);
                    executor.execute(command);
                }
                // reschedule timeout handler
                scheduleTimeout(command);
            }
        };
    }

    public void setCommandResponseListener(CommandResultListener listener) {
        this.listener = listener;
    }


    /**
     * Called from the Serial thread and from the timer's own task. Each call discards the previous
     * Timer, so only one timeout is pending.
     */
    private synchronized void scheduleTimeout(final SerialCommand command) {
        // clear prev
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (SerialManager.this) {
                    // Timer.cancel does not stop a task that is already running, so a timer firing
                    // after a success or a replacement must do nothing.
                    if (currentCommand != command) {
                        return;
                    }
                    // Trace: the first timeout sees cnt 0 and resends with 1, then 1 becomes 2, 2
                    // becomes 3, and the timeout that sees 3 gives up.
                    int cnt = command.getRetryCnt();
                    Log.d(TAG, "run: 请求命令超时,重试次数: " + cnt);
                    if (cnt >= MAX_RETRY) {
                        Log.d(TAG, "run: 重试次数超过3次,不再重试");
                        currentCommand = null;
                        state = QueueState.FREE;
                        // This runs inside the task of the timer being cancelled, which makes this
                        // run its last.
                        cancelTimer();
                        command.setState(SerialCommand.CommandState.TIME_OUT);
                        if (listener != null) {
                            listener.onFinishedTimeout(command);
                        }
                    } else {
                        Log.d(TAG, "run: 重试,未超过重试次数3次");
                        // send command
                        command.setRetryCnt(cnt + 1);

                        if (executor != null) {
                            state = QueueState.BUSY;
                            executor.execute(command);
                            // Rescheduling from inside the task replaces this task's Timer with a
                            // fresh one for the resent command.
                            scheduleTimeout(command);
                        }
                    }
                }
            }
        }, TIMEOUT_MS);
    }


    @Override
    public synchronized void onCommandResultSuccess(long seq) {
        // Read once into a local, because the Serial thread may replace currentCommand
        // meanwhile.
        SerialCommand command = currentCommand;
        // Null when nothing is pending, or after a success, a final timeout or clean.
        if (command != null) {
            long currentSeq = command.getSeq();
            BleLog.error(TAG, "onCommandResultSuccess--> currentCommand seq :" + currentSeq +
                    " ,received seq: " + seq);
            // A response with another seq, such as a late reply to an earlier command, is ignored,
            // and the current timer keeps running.
            if (currentSeq == seq) {
                state = QueueState.FREE;
                command.setState(SerialCommand.CommandState.SUCCESS);
                if (listener != null) {
                    // The listener runs on the caller's thread while the manager's lock is held.
                    listener.onFinishedSuccess(command);
                }
                currentCommand = null;
                Log.d(TAG, "onCommandResultSuccess: 命令执行成功,重置超时计时器");
                cancelTimer();
            } else {
                BleLog.error(TAG, "onCommandResultSuccess--> currentCommand seq: " + currentSeq + " ,received seq: " + seq);
            }
        } else {
            BleLog.error(TAG, "onCommandResultSuccess--> currentCommand is null" + seq);
        }
    }

    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public synchronized boolean sendSerialCommand(SerialCommand command) {
        if (command == null) {
            BleLog.debug(TAG, "sendSerialCommand,直接返回");
            return false;
        }


        Message message = Message.obtain();
        message.obj = command;
        return handler.sendMessage(message);
    }

    @Override
    public synchronized boolean sendSerialCommand(Runnable runnable) {
        if (runnable == null) {
            BleLog.debug(TAG, "sendSerialCommand,直接返回");
            return false;
        }

        return handler.post(runnable);
    }

    @Override
    public void clean() {
        if (handlerThread != null) {
            boolean result = handlerThread.quit();
            if (!result) {
                BleLog.error(TAG, "clean--> mLoopThread退出操作返回失败");
            }
        }
        synchronized (this) {
            currentCommand = null;
            cancelTimer();
        }
    }


    /**
     * Called from the timer thread for a timeout and from onCommandResultSuccess's caller for a
     * success.
     */
    public interface CommandResultListener {
        void onFinishedSuccess(SerialCommand command);

        void onFinishedTimeout(SerialCommand command);
    }

    private enum QueueState {FREE, BUSY}
}
