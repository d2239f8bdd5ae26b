/*
 * Describes a named place by id, coordinates, altitude, radius and an integer map position, with
 * brace-style printing for both.
 */
package com.lannevan.lib.dlp.article.content;

public class Location {
    protected static final String VER = "1.0.0";
    protected static final String TAG = "Location";
    protected static final String LOG_TAG = TAG + VER;

    public int id;
    public String name;
    public double longitude;
    public double latitude;
    public double altitude;
    public double radius;
    public MapPos map_pos;

    public Location(int id, String name, double longitude, double latitude,
	    double altitude, double radius, MapPos map_pos) {
	this.id = id;
	this.name = name;
	this.longitude = longitude;
	this.latitude = latitude;
	this.altitude = altitude;
	this.radius = radius;
	this.map_pos = map_pos;
    }

    public String toString() {
	// radius is not printed, and map_pos must be non-null because its toString is called directly.
	return String
		.format("{id: %d, name: %s, lng: %f, lat: %f, alt: %f, map_pos: %s}",
			id, name, longitude, latitude, altitude,
			map_pos.toString());
    }

    /**
     * Integer map position; for x 1 and y 2 it prints {x: 1, y: 2}.
     */
    public static class MapPos {
	public int x;
	public int y;

	public MapPos(int x, int y) {
	    this.x = x;
	    this.y = y;
	}

	public String toString() {
	    return String.format("{x: %d, y: %d}", x, y);
	}
    }
}
