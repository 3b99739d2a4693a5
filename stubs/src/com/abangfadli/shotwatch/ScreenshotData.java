// Stand-in for ShotWatch (com.abangfadli.shotwatch): one screenshot found in the media store.
package com.abangfadli.shotwatch;

public class ScreenshotData {

    private final long id;
    private final String fileName;
    private final String path;

    ScreenshotData(long id, String fileName, String path) {
        this.id = id;
        this.fileName = fileName;
        this.path = path;
    }
}
