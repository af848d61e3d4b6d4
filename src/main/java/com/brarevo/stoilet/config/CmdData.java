/*
 * Defines fourteen string constants, each naming one setting such as a switch, a temperature, a
 * position or a time, so code that builds or reads command data can share one spelling for every
 * key; the class holds no state and no methods.
 */
package com.brarevo.stoilet.config;

/**
 * @Description: 配置Setting Cmd data
 */
public class CmdData {
    public final static String ALERT = "alert";
    public final static String LAMP_SW = "lamp_sw";
    public final static String MOVE_WASH_SWITCH = "move_wash_switch";
    public final static String FUNCTION_TYPE = "function_type";
    public final static String WASH_POSITION = "wash_position";
    public final static String WATER_PRESSURE = "water_pressure";
    public final static String WATER_TEMP = "water_temp";
    public final static String SEAT_TEMP = "seat_temp";
    public final static String AIR_LEVEL = "air_level";
    public final static String MASSAGE_SW = "massage_sw";
    public final static String CLEANAIR_SW = "cleanair_sw";
    public final static String SEAT_STATION = "seat_station";
    public final static String ECO_SW = "eco_sw";
    public final static String SET_TIME = "set_time";
}
