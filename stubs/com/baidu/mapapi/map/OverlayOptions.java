/*
 * Stand-in for OverlayOptions of the Baidu Map Android SDK: what to add with BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
