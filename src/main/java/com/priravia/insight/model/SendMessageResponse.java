/*
 * Status-only reply for sending a message; toString prints code and message.
 */
package com.priravia.insight.model;

public class SendMessageResponse {
    public int success;
    public String message;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }
}
