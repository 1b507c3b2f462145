/*
 * Stand-in for UiSettings of the Baidu Map Android SDK. The stand-in map has no gestures, so there
 * is none to switch off.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
