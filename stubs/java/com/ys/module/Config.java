// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module;

public class Config {

    /** API base the app prefixes to "api/..." paths; a setting (system property "lixunbra.url_root"), always ending with "/". */
    public static String URL_ROOT = System.getProperty("lixunbra.url_root", "http://localhost:8080/");
}
