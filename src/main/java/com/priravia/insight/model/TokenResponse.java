/*
 * Token reply carrying a success code, a message and the user id; toString prints all three.
 */
package com.priravia.insight.model;

public class TokenResponse {
    public int success;
    public String userID;
    public String message;

    public String toString() {
        return "Success = " + success + ", Message = " + message + ", userId = " + userID;
    }
}
