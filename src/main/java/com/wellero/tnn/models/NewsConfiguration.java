/*
 * An immutable holder that BaseActivity fills from the JSON entry keys newsID, name, url,
 * colorTheme, colorHeader, type and icon. Every value stays the raw string; neither colors nor URL
 * are checked.
 */
package com.wellero.tnn.models;

/** One news category of the "newsList" preference. */
public class NewsConfiguration {
    public final String newsID;
    public final String name;
    public final String url;
    public final String colorTheme;
    public final String colorHeader;
    /**
     * Read from the entry's "type" key.
     */
    public final String type;
    public final String icon;

    public NewsConfiguration(String newsID, String name, String url, String colorTheme, String colorHeader,
                             String type, String icon) {
        this.newsID = newsID;
        this.name = name;
        this.url = url;
        this.colorTheme = colorTheme;
        this.colorHeader = colorHeader;
        this.type = type;
        this.icon = icon;
    }
}
