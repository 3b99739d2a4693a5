// Stand-in for the Copilot SDK (com.copilot): a thing (device) associated with the user.
package com.copilot.thing.model;

public class ThingModel {

    private final ThingInfo thingInfo;

    public ThingModel(String physicalId) {
        this.thingInfo = new ThingInfo(physicalId);
    }

    public ThingInfo getThingInfo() {
        return thingInfo;
    }

    public static class ThingInfo {
        private final String physicalId;

        ThingInfo(String physicalId) {
            this.physicalId = physicalId;
        }

        public String getPhysicalId() {
            return physicalId;
        }
    }
}
