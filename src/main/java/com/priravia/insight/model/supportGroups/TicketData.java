/*
 * Gson target that maps the JSON "contents" array onto a list of TicketMessage entries.
 * getMessages hands back that same list.
 */
package com.priravia.insight.model.supportGroups;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketData {

    @SerializedName( "contents" )
    private List<TicketMessage> messages;

    public List<TicketMessage> getMessages () {
        return messages;
    }

}
