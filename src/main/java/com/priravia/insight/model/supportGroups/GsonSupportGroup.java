/*
 * Gson envelope for a support group list: a response code plus the "contents" array of
 * DataSupportGroup entries, both with plain getters and setters.
 */
package com.priravia.insight.model.supportGroups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonSupportGroup {

    @SerializedName("code")
    @Expose
    private Integer code;
    /**
     * The explicit null initialiser matches the default, and the list stays null when the response
     * omits the contents key.
     */
    @SerializedName("contents")
    @Expose
    private List<DataSupportGroup> contents = null;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public List<DataSupportGroup> getContents() {
        return contents;
    }

    public void setContents(List<DataSupportGroup> contents) {
        this.contents = contents;
    }

}
