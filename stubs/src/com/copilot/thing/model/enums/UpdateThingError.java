// Stand-in for the Copilot SDK (com.copilot): error codes of one SDK call.
package com.copilot.thing.model.enums;

public enum UpdateThingError {
    ThingNotFound, UserNotAuthorized
}
