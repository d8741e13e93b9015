/*
 * Collects a feedback message with the business and customer details through setters only, for
 * Gson to serialise by field name. An unset businessId goes out as 0, and unset strings are left
 * out.
 */
package com.eltedex.rkstudio.feedback.dto;

/** The addFeedback request; Gson writes the fields by name. */
public class FeedbackRequest {
    private int businessId;
    private String customerEmail, customerName, customerNumber, customerMessage;

    public void setBusinessId(int businessId) { this.businessId = businessId; }
    public void setCustomerEmail(String customerEmail) { this.customerEmail = customerEmail; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setCustomerNumber(String customerNumber) { this.customerNumber = customerNumber; }
    public void setCustomerMessage(String customerMessage) { this.customerMessage = customerMessage; }
}
