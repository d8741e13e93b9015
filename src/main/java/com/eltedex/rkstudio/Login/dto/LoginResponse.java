/*
 * Gson maps the login JSON's keys onto these fields by exact name. collections starts as an empty
 * list and keeps it when the JSON has no collections key; otherwise Gson replaces it with the
 * parsed array. location, offers and loyalty have no initializer and stay null when their keys are
 * absent. Only getters exist, so parsed values are read-only here.
 */
package com.eltedex.rkstudio.Login.dto;

import com.eltedex.rkstudio.dashboard.dto.Location;
import com.eltedex.rkstudio.dashboard.dto.Offers;

import java.util.ArrayList;

/** The login JSON that the dashboard is started with; Gson fills the fields by name. */
public class LoginResponse {
    private String timlineImage, categoryName, categoryImage, businessNumber;
    private int categoryId;
    private ArrayList<Location> location;
    private ArrayList<Offers> offers;
    private ArrayList<BusinessCollection> collections = new ArrayList<BusinessCollection>();
    private LoyaltyResponse loyalty;

    public String getTimlineImage() { return timlineImage; }
    public int getCategoryId() { return categoryId; }
    public String getCategoryName() { return categoryName; }
    public String getCategoryImage() { return categoryImage; }
    public String getBusinessNumber() { return businessNumber; }
    public ArrayList<Location> getLocation() { return location; }
    public ArrayList<Offers> getOffers() { return offers; }
    public ArrayList<BusinessCollection> getCollections() { return collections; }
    public LoyaltyResponse getLoyalty() { return loyalty; }
}
