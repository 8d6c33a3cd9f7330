/*
 * Holds a numeric success code and a message from a response. toString renders both as "Success =
 * n, Message = text".
 */
package com.priravia.insight.model.supportGroups;

public class SupportInquiryResponse {

    public int success;
    public String message;

    @Override
    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
