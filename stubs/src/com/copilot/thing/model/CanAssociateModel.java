// Stand-in for the Copilot SDK (com.copilot): answer of Thing.checkIfCanAssociate() when the thing
// is free to be associated.
package com.copilot.thing.model;

public class CanAssociateModel {
}
