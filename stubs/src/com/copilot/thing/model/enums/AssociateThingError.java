// Stand-in for the Copilot SDK (com.copilot): error codes of one SDK call.
package com.copilot.thing.model.enums;

public enum AssociateThingError {
    ConnectivityError, GeneralError, InvalidParameters, RequiresRelogin, ThingAlreadyAssociated, ThingNoLongerAvailable, ThingNotAllowed, UserNotAuthorized
}
