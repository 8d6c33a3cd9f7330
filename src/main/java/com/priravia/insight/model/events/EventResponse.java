/*
 * Gson wrapper whose contents key holds the list of events; the list is null when the key is
 * absent.
 */
package com.priravia.insight.model.events;

import java.util.List;

public class EventResponse {
    public List<Event> contents;
}
