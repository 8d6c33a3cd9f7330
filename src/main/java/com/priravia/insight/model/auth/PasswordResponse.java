/*
 * Password reply with only a success code and a message.
 */
package com.priravia.insight.model.auth;

public class PasswordResponse {
    public int success;
    public String message;


    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }

    /**
     * Only a code of exactly 1 returns true.
     */
    public boolean isSuccessfull() {
        return success == 1;
    }
}
