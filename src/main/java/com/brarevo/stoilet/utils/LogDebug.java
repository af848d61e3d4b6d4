/*
 * Sends error and warning logs through Android's Log only when isshow is on, adding the info
 * prefix; the Eloga and Wloga variants use the class's simple name as tag.
 */
package com.brarevo.stoilet.utils;

import android.util.Log;

public class LogDebug {
    static private String info="JHlog===";
    /**
     * Starts false, so every method here returns without logging.
     */
    static private boolean isshow=false;


    static public void Elog(String name,String s){
        if(isshow)
        Log.e(name, info+s);
    }
    static public void Wlog(String name,String s){
        if(isshow)
        Log.w(name,info+s);
    }

    static public void Eloga(Class<?> aClass, String s){
        if(isshow)
        Log.e(aClass.getSimpleName(), info+s);
    }
    static public void Wloga(Class<?> aClass,String s){
        if(isshow)
        Log.w(aClass.getSimpleName(),info+s);
    }

}
