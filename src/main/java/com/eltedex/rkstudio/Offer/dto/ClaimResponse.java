/*
 * Status and message of a claim answer, read by Gson.
 */
package com.eltedex.rkstudio.Offer.dto;

public class ClaimResponse {
    private String status, message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
