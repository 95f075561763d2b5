/*
 * Stand-in for the Baidu location SDK's BDLocationListener, written for this project.
 */
package com.baidu.location;

/**
 * Receives the result of a LocationClient, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
