/*
 * Takes GATT configuration tasks as Runnables; the services never run them themselves.
 */
package com.wellatec.blelib.service3;

public interface ServiceConfigListener {

    void sendServiceConfigCommand(Runnable runnableTask);
}
