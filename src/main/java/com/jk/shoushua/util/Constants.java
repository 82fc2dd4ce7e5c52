package com.jk.shoushua.util;

/**
 * 常量
 */
public class Constants {

    public static final String APP_KEY = "jkshoushua";
    public static final String CHANNEL_CODE = "0001";

    /**
     * The one setting for the servers' address: when the system property "shoushua.server" holds
     * a base address such as http://127.0.0.1:8080, every request URL keeps its path and query and
     * takes that scheme, host and port.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("shoushua.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
