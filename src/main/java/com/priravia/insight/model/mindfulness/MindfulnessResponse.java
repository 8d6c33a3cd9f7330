/*
 * Gson target whose public contents field receives the response's array of MindfulnessItem
 * entries, bound by the field's own name.
 */
package com.priravia.insight.model.mindfulness;

import java.util.List;

public class MindfulnessResponse {

    public List<MindfulnessItem> contents;
}
