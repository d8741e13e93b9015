/*
 * Gson skips the stored JSON's other keys, keeping only location_name here.
 */
package com.eltedex.rkstudio.dashboard.dto;

/** The stored location as far as the dashboard's title needs it. */
public class TempLocation {
    private String location_name;

    public String getLocation_name() { return location_name; }
}
