/*
 * Stand-in for BDLocationListener of the Baidu Location Android SDK.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
