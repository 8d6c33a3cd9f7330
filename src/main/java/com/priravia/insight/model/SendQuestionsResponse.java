/*
 * Status-only reply for sending questions; toString prints code and message.
 */
package com.priravia.insight.model;

public class SendQuestionsResponse {
    public int success;
    public String message;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
