/*
 * Shows a text message as an Android toast in the given Context, with either the short or the long
 * duration.
 */
package com.brarevo.stoilet.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具
 */
public class Viewject {
    public static void shorttoast(Context mcon,String msg){
        Toast.makeText(mcon, msg, Toast.LENGTH_SHORT).show();
    }
    public static void longtoast(Context mcon,String msg){
        Toast.makeText(mcon, msg, Toast.LENGTH_LONG).show();
    }
}
