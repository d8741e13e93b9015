/*
 * One offer of the login JSON, filled by Gson by field name; isClaimed is the only field with a
 * setter, so it alone can change after parsing.
 */
package com.eltedex.rkstudio.dashboard.dto;

public class Offers {
    private int offerId;
    private String offerType, offerImage, offerDesc, isClaimed;

    public int getOfferId() { return offerId; }
    public String getOfferType() { return offerType; }
    public String getOfferImage() { return offerImage; }
    public String getOfferDesc() { return offerDesc; }
    public String getIsClaimed() { return isClaimed; }
    public void setIsClaimed(String isClaimed) { this.isClaimed = isClaimed; }
}
