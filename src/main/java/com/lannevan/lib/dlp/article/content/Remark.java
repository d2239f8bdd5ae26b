/*
 * Pairs a type string with a value string, both set once in the constructor and publicly readable.
 */
package com.lannevan.lib.dlp.article.content;

public class Remark {

    private static final String VER = "1.0.0";
    private static final String TAG = "Remark";
    private static final String LOG_TAG = TAG + VER;

    public String type;
    public String value;

    public Remark(String type, String value) {
	this.type = type;
	this.value = value;
    }
}
