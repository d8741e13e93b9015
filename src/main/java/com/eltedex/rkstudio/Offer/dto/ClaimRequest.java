/*
 * Collects the fields of one offer claim through setters only, and Gson serialises them by name.
 * Unset int fields go out as 0, while unset String fields stay null and Gson's default leaves them
 * out of the JSON.
 */
package com.eltedex.rkstudio.Offer.dto;

/** The claimIt request; Gson writes the fields by name. */
public class ClaimRequest {
    private int offerId, businessId, userId;
    private String offerType, isAssociated, userName, userNumber;

    public void setOfferId(int offerId) { this.offerId = offerId; }
    public void setOfferType(String offerType) { this.offerType = offerType; }
    public void setIsAssociated(String isAssociated) { this.isAssociated = isAssociated; }
    public void setBusinessId(int businessId) { this.businessId = businessId; }
    public void setUserId(int userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserNumber(String userNumber) { this.userNumber = userNumber; }
}
