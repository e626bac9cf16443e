/*
 * Declares the app's custom permission name as a string constant.
 */
package com.raltetix.news.cixirb;

public final class Manifest {
    public static final class permission {
        public static final String cixirb="getui.permission.GetuiService.com.aheading.news.cixirb";
    }
}
