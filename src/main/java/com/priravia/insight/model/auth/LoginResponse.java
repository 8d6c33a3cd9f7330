/*
 * Login reply with a success code, a message and the logged-in user's UserDetails.
 */
package com.priravia.insight.model.auth;

import com.priravia.insight.model.UserDetails;

public class LoginResponse {
    public int success;
    public String message;
    public UserDetails details;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }

    /**
     * Only exactly 1 counts as success; 0, 2 or -1 all return false.
     */
    public boolean isSuccessfull() {
        return success == 1;
    }
}
