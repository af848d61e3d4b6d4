/*
 * Both check and request have empty bodies and do nothing.
 */
package com.brarevo.stoilet.utils;

/**
 * 说明：权限申请
 */

public class Permissop {
    public static void check(){

    }
    public static void request(){
    }
}
