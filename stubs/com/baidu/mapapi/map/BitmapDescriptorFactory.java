/*
 * Stand-in for BitmapDescriptorFactory of the Baidu Map Android SDK, written from the app's calls.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
