/*
 * Adds nothing to BleManagerCallbacks; it only gives charge pile callbacks their own type.
 */
package com.telvotor.wm.chargepile;

import com.telvotor.wm.bleControl.NordicsemiBle.BleManagerCallbacks;

public interface ChargePileBLEManagerCallbacks extends BleManagerCallbacks {
}
