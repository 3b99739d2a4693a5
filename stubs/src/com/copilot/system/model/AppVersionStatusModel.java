// Stand-in for the Copilot SDK (com.copilot): answer of App.checkAppVersionStatus().
package com.copilot.system.model;

public class AppVersionStatusModel {

    public enum VersionStatus { Supported, NewVersionRecommended, NotSupported }

    private final VersionStatus versionStatus;

    public AppVersionStatusModel(VersionStatus versionStatus) {
        this.versionStatus = versionStatus;
    }

    public VersionStatus getVersionStatus() {
        return versionStatus;
    }
}
