/*
 * Holds shared static settings for the more-apps feature: a service base address, identifier and
 * key strings, and a mutable list of MoreHolder entries that other code can read or fill.
 */
package com.obtetia.voicelockscreen.moreapps;

import java.util.ArrayList;

public class Apis {
    public static String Host = "http://service.example/diversity/service/app_link/";
    public static String GLOB_ID = "GLOB_ID_PLACEHOLDER";
    public static String DEVICE_ID = "";
    public static String APIKEY = "API_KEY_PLACEHOLDER";
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();

    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";

}
