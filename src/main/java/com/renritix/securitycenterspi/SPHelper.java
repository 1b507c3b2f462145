/*
 * Wraps one SharedPreferences file, opened in private mode under the name given at construction.
 * Each put starts a fresh editor and commits synchronously. Each get returns a fixed default when
 * the key is absent.
 */
package com.renritix.securitycenterspi;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper{
    Context context;
    SharedPreferences sharepreferences;
    SharedPreferences.Editor editor;
    public SPHelper(Context context,String spName){
        this.context=context;
        sharepreferences=context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor=sharepreferences.edit();
    }
    public void putStringValue(String tag,String val){
        // A new editor is taken per put, and commit blocks until the write is done. Its boolean
        // result is ignored.
        editor= sharepreferences.edit();
        editor.putString(tag, val);
        editor.commit();
    }
    public void putValue(String tag,int val){
        editor= sharepreferences.edit();
        editor.putInt(tag, val);
        editor.commit();
    }
    public void putFloatValue(String tag,float val){
        editor= sharepreferences.edit();
        editor.putFloat(tag, val);
        editor.commit();
    }
    public void putBooleanValue(String tag,boolean val){
        editor= sharepreferences.edit();
        editor.putBoolean(tag, val);
        editor.commit();
    }
    /**
     * An absent key yields null here, 0 for ints and floats, and false for booleans, so a missing
     * key cannot be told from a stored 0 or false. Reading a key stored under another type throws
     * ClassCastException.
     */
    public String getStringValue(String tag){
        return sharepreferences.getString(tag, null);
    }
    public int getValue(String tag){
        return sharepreferences.getInt(tag, 0);
    }
    public boolean getBooleanValue(String tag){
        return sharepreferences.getBoolean(tag, false);
    }
    public float getFloatValue(String tag){
        return sharepreferences.getFloat(tag, 0);
    }

}
