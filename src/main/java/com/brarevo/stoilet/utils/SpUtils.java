/*
 * Static helpers for a named private SharedPreferences file: typed read and write of one key, bulk
 * writing from a map, reading all entries and clearing the file. Every method looks the file up by
 * name through the given Context with MODE_PRIVATE, so a value can only be read back with the same
 * filename it was written under.
 */
package com.brarevo.stoilet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 说明：读写系统SP
 */

public class SpUtils {
    /**
     * 向SP文件中写入Boolean值
     */
    public static void writeBoolean(Context mcon,String filename,String key,boolean values){
        // commit saves on the calling thread before returning, as in every write method here; its
        // boolean result is dropped.
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key,values).commit();
    }
    /**
     * 从SP文件中读取Boolean值
     */
    public static boolean readBoolean(Context mcon,String filename,String key,boolean defaultvalues){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // The default is returned only when the key is missing; a key stored under another type
        // makes getBoolean throw ClassCastException.
        return sp.getBoolean(key,defaultvalues);
    }
    /**
     * 向SP文件中写入Int值
     */
    public static void writeInt(Context mcon,String filename,String key,int values){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        sp.edit().putInt(key,values).commit();
    }
    /**
     * 从SP文件中读取Int值
     */
    public static int readInt(Context mcon,String filename,String key,int defaultvalues){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // As with booleans, a key written by a different typed writer is not covered by the
        // default.
        return sp.getInt(key,defaultvalues);
    }
    /**
     * 向SP文件中写入Float值
     */
    public static void writeFloat(Context mcon,String filename,String key,float values){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        sp.edit().putFloat(key,values).commit();
    }
    /**
     * 从SP文件中读取Float值
     */
    public static float readFloat(Context mcon,String filename,String key,float defaultvalues){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getFloat(key,defaultvalues);
    }
    /**
     * 向SP文件中写入Long值
     */
    public static void writeLong(Context mcon,String filename,String key,long values){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        sp.edit().putLong(key,values).commit();
    }
    /**
     * 从SP文件中读取Long值
     */
    public static long readLong(Context mcon,String filename,String key,long defaultvalues){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getLong(key,defaultvalues);
    }
    /**
     * 向SP文件中写入String值
     */
    public static void writeStr(Context mcon,String filename,String key,String values){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Passing a null String makes the editor remove the key rather than store a value.
        sp.edit().putString(key,values).commit();
    }
    /**
     * 从SP文件中读取String值
     */
    public static String readStr(Context mcon,String filename,String key,String defaultvalues){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp.getString(key,defaultvalues);
    }
    /**
     * 向SP文件中写入Map中的值
     */
    public static void writeSet(Context mcon,HashMap<String,Object> map,String filename){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // All entries share one editor and are saved by the single commit after the loop, so the
        // whole map lands in one write.
        SharedPreferences.Editor editor=sp.edit();
        Set<Map.Entry<String, Object>> list=map.entrySet();
        for(Map.Entry<String, Object> item:list){
            // Only Integer, String, Boolean, Long and Float values are stored; a Double, any other
            // type or a null value matches no branch and is skipped without notice. For a map of
            // a=1 and b=2.5, only a is written.
            if(item.getValue() instanceof Integer){
                editor.putInt(item.getKey(),(int)item.getValue());
            }else if(item.getValue() instanceof String){
                editor.putString(item.getKey(),(String)item.getValue());
            }else if(item.getValue() instanceof Boolean){
                editor.putBoolean(item.getKey(),(Boolean)item.getValue());
            }else if(item.getValue() instanceof Long){
                editor.putLong(item.getKey(),(Long)item.getValue());
            }else if(item.getValue() instanceof Float){
                editor.putFloat(item.getKey(),(Float)item.getValue());
            }
        }
        editor.commit();
    }
    /**
     * 从SP文件中读取全部值
     */
    public static HashMap<String,Object> readSet(Context mcon, String filename){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // getAll yields every key in the file with its stored type boxed, such as Integer or
        // String; an empty file gives an empty map.
        return (HashMap) sp.getAll();
    }

    public static void clearSet(Context mcon,String filename){
        SharedPreferences sp=mcon.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Removes every key in this one file; other preference files stay as they are.
        sp.edit().clear().commit();
    }

}
