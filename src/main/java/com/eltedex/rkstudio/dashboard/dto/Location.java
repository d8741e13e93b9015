/*
 * Gson fills these fields by name from the location JSON; NotificationActivity sends businessId,
 * and AlertListAdapter shows location_name.
 */
package com.eltedex.rkstudio.dashboard.dto;

public class Location {
    private String location_name, store_number, address;
    private int role_id, businessId;

    public String getLocation_name() { return location_name; }
    public String getStore_number() { return store_number; }
    public String getAddress() { return address; }
    public int getRole_id() { return role_id; }
    public int getBusinessId() { return businessId; }
}
