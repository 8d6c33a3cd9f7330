/*
 * Gson target that maps the JSON "contents" array onto a list of CommunityMessage posts, which
 * getMessages returns as is.
 */
package com.priravia.insight.model.supportGroups;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityData {

    @SerializedName( "contents" )
    private List<CommunityMessage> messages;

    public List<CommunityMessage> getMessages () {
        return messages;
    }

}
