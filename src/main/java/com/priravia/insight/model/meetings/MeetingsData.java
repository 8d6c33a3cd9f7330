/*
 * Gson target that splits one response into two lists: the "aa_meetings" array becomes MeetingAA
 * objects and the "na_meetings" array becomes MeetingNA objects.
 */
package com.priravia.insight.model.meetings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeetingsData {

    @SerializedName( "aa_meetings" )
    private List<MeetingAA> meetingAA;

    @SerializedName( "na_meetings" )
    private List<MeetingNA> meetingNA;


    /**
     * Both getters return null, not an empty list, when the response lacks that key.
     */
    public List<MeetingAA> getMeetingAA () {
        return meetingAA;
    }

    public List<MeetingNA> getMeetingNA () {
        return meetingNA;
    }

}
