/*
 * Single-method contract for objects that can be started without arguments.
 */
package com.milelia.murdermystery.base.presenter;

public interface Startable {
    void start();
}
