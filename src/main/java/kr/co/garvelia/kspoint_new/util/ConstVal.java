/*
 * Holds the server addresses and app id; SendPushKeyTask builds its push registration from app_id
 * and push_domain.
 */
package kr.co.garvelia.kspoint_new.util;

public class ConstVal {

    public static String domain = "https://points.example";
    public static String app_id = "YOUR_APP_ID";
    public static String push_domain = "https://push.example";

}
