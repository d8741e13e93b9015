/*
 * Status and message of a feedback answer, filled by Gson.
 */
package com.eltedex.rkstudio.feedback.dto;

public class FeedbackResponse {
    private String status, message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
