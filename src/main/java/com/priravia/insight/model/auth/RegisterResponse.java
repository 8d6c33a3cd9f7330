/*
 * Registration reply with a success code, a message and the new user's UserDetails.
 */
package com.priravia.insight.model.auth;

import com.priravia.insight.model.UserDetails;

public class RegisterResponse {
    public int success;
    public String message;
    public UserDetails details;

    public String toString() {
        return "Success = " + success + ", Message = " + message;
    }

    /**
     * Only exactly 1 counts as success; any other code is a failure.
     */
    public boolean isSuccessfull() {
        return success == 1;
    }
}
