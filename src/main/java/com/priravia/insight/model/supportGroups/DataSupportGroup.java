/*
 * One support group summary bound by Gson through explicit JSON keys: specialty name and id, post
 * count, last update text and an expert-reply marker. The numeric fields are boxed Integer, so a
 * missing or JSON-null value stays null rather than becoming 0. Every field also has a setter, so
 * the object can be built or changed by hand.
 */
package com.priravia.insight.model.supportGroups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSupportGroup {

    @SerializedName("specialty")
    @Expose
    private String specialty;
    @SerializedName("specialty_id")
    @Expose
    private Integer specialtyId;
    @SerializedName("post_count")
    @Expose
    private Integer postCount;
    @SerializedName("last_update")
    @Expose
    private String lastUpdate;

    @SerializedName("has_expert_reply")
    @Expose
    private Integer hasExpertReply;

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public Integer getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(Integer specialtyId) {
        this.specialtyId = specialtyId;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Returns the raw Integer, so unboxing it to int throws a NullPointerException when the key
     * was absent.
     */
    public Integer getHasExpertReply() {
        return hasExpertReply;
    }

    public void setHasExpertReply(Integer hasExpertReply) {
        this.hasExpertReply = hasExpertReply;
    }

}
