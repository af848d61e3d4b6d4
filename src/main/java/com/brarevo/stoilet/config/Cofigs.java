/*
 * Gathers app-wide constants in one holder: SDK credentials and product identifiers, preference
 * file and key names, five integer codes, six string tags and an enum named keys.
 */
package com.brarevo.stoilet.config;

/**
 * @Description: 配置系统可用参数
 */
public class Cofigs {

    public static final String APPIDQQ = "YOUR_QQ_APP_ID";

    public static final String APP_ID = "YOUR_APP_ID"; //应用id
    public static final String APP_SECRET = "YOUR_APP_SECRET"; //app密钥

    public static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY"; //setting产品秘钥
    public static final String PRODUCT_ID = "YOUR_PRODUCT_ID"; //setting产品标识

    public static final String APPCONFING = "APPCONFING";
    public static final String username = "username";
    public static final String userpassword = "userpassword";

    /**
     * The five codes run consecutively from 10 to 14 with no repeats, so each one can be told
     * apart from the others by value alone.
     */
    public static final int MAINACT = 10;
    public static final int SETTACT = 11;
    public static final int TEMPSACT = 12;
    public static final int FUCTACT = 13;
    public static final int HOTAACT = 14;

    public static final String FUC1SET = "TONGBIAN";
    public static final String FUC2SET = "TUIXI";
    public static final String FUC3SET = "FUXI";
    public static final String FUC4SET = "HONGGAN";
    public static final String TEMPSEAT = "TEMP";
    public static final String FUCNULLSET = "FUCNULLSET";

    /**
     * The constants carry no fields, so only identity and declaration order distinguish them;
     * reordering them changes their ordinal() values.
     */
    public enum keys {
        SUCCESS, FAIL, ENDTIME, RESP, UPDATEUI, RYDATA, RYCLC, TOCUL,NOSEAT,CTIME,BACK
    }
}
