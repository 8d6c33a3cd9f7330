/*
 * Profile details reply with a success code, a message and the parsed UserDetails.
 */
package com.priravia.insight.model;

public class UserDetailsResponse {
    public int success;
    public String message;
    public UserDetails details;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }

    /**
     * Any non-zero code counts as success here, so 2 passes, whereas the auth replies accept only
     * 1.
     */
    public boolean isSuccessfull() {
        return success != 0;
    }
}
