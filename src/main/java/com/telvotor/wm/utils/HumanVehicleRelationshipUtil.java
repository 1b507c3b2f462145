/*
 * Provides one static check that calls the listener's authorizedUser only when the current
 * vehicle's "relation" value is 2; in every other case nothing is called. The private constructor
 * stops instances from being made.
 */
package com.telvotor.wm.utils;

import android.content.Context;

import com.telvotor.wm.callbacks.RelationShipCallbackListener;

public class HumanVehicleRelationshipUtil {
    private HumanVehicleRelationshipUtil(){
    }

    public static void getRelation(Context context, RelationShipCallbackListener dialogListener){
        if (UserInfo.getCurrentVehicleInfo().getIntValue("relation")==2){
            if(dialogListener!=null){
                dialogListener.authorizedUser();
            }
        }
    }
}
