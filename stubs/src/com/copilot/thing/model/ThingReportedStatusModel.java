// Stand-in for the Copilot SDK (com.copilot): one reported status value of a thing.
package com.copilot.thing.model;

import java.util.Date;

public class ThingReportedStatusModel {

    private final Date time;
    private final String name;
    private final String value;

    public ThingReportedStatusModel(Date time, String name, String value) {
        this.time = time;
        this.name = name;
        this.value = value;
    }
}
