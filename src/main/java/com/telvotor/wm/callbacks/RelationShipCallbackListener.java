package com.telvotor.wm.callbacks;

/**
 * Told when the user is only an authorised user of the current car.
 */
public interface RelationShipCallbackListener {
    void authorizedUser();
}
