/*
 * Holds one beacon's identifiers, all kept as strings; toString prints all five fields, and
 * String.format shows any null field as null.
 */
package com.lannevan.lib.dlp.article.content;

public class Beacon {
    protected static final String VER = "1.0.0";
    protected static final String TAG = "Location";
    protected static final String LOG_TAG = TAG + VER;

    public String uuid;
    public String name;
    public String mac;
    public String major;
    public String minor;

    @Override
    public String toString() {
	return String.format(
		"{uuid: %s, name: %s, mac: %s, major: %s, minor: %s}", uuid,
		name, mac, major, minor);
    }
}
