/*
 * Holds an icon and a url that are only read; nothing shown sets them.
 */
package com.galratro.core.common.bean;

public class BannerBean {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
