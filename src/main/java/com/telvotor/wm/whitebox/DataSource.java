/*
 * Holds a Context per instance and one static string shared by all instances.
 */
package com.telvotor.wm.whitebox;

import android.content.Context;

public class DataSource {
    private Context context;
    public static String provisionResponse;

    public DataSource (Context context){
        this.context = context;
    }
}
