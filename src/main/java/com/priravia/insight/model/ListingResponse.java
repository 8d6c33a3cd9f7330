/*
 * Reply with only a status; isSuccessful treats any non-zero code, such as 2, as success.
 */
package com.priravia.insight.model;

public class ListingResponse {
    public int success;
    public String message;

    public boolean isSuccessful() {
        return success != 0;
    }
}
