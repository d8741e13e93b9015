/*
 * Gson fills loyalty_type and the stage list; RewardAdapter chooses each row's wording from
 * loyalty_type.
 */
package com.eltedex.rkstudio.Login.dto;

import java.util.ArrayList;

public class LoyaltyResponse {
    private String loyalty_type;
    private ArrayList<LoyaltyStages> stages;

    public String getLoyalty_type() { return loyalty_type; }
    public ArrayList<LoyaltyStages> getStages() { return stages; }
}
