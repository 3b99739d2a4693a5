// Stand-in for the Copilot SDK (com.copilot): the status of a thing sent with Thing.updateThing().
package com.copilot.thing.model;

import java.util.Date;
import java.util.List;

public class ThingStatusModel {

    private final Date lastSeen;
    private final List<ThingReportedStatusModel> statuses;

    public ThingStatusModel(Date lastSeen, List<ThingReportedStatusModel> statuses) {
        this.lastSeen = lastSeen;
        this.statuses = statuses;
    }
}
