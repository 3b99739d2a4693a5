// Stand-in for GPUImage-plus (org.wysaid): the one device camera the preview views share. No
// hardware is opened: it only records whether the camera is open and which one faces forward.
package org.wysaid.camera;

public class CameraInstance {

    private static final CameraInstance INSTANCE = new CameraInstance();

    private boolean opened;
    private boolean backFacing = true;

    public static synchronized CameraInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void tryOpenCamera(boolean backFacing) {
        this.opened = true;
        this.backFacing = backFacing;
    }

    public synchronized boolean isCameraOpened() {
        return opened;
    }

    public synchronized void stopCamera() {
        opened = false;
    }
}
