/*
 * Holds one collection entry of the login JSON, filled by Gson by field name; itemName has a
 * getter but no setter.
 */
package com.eltedex.rkstudio.Login.dto;

public class BusinessCollection {
    private String itemType, itemName, imageName;

    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getItemName() { return itemName; }
    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
}
