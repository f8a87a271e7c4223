package com.wellatec.blelib.uniqueid;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The single background thread that the GATT services queue their requests on, so one request
 * runs at a time.
 */
public class TaskExecutor {

    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static final Executor executor = EXECUTOR;
}
