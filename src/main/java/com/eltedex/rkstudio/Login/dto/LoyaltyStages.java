/*
 * One loyalty stage's thresholds, kept as strings exactly as the JSON gives them; RewardAdapter
 * shows one per row.
 */
package com.eltedex.rkstudio.Login.dto;

public class LoyaltyStages {
    private String stage_visit, stage_points, stage_amount;

    public String getStage_visit() { return stage_visit; }
    public String getStage_points() { return stage_points; }
    public String getStage_amount() { return stage_amount; }
}
