/*
 * Callback contract through which a download reports its percentage progress and then its final
 * status with a message.
 */
package com.dortetec.bluetooth.printer;

public interface InterfaceDownloadStatus {

    public void downloadProgressPercent(String percent);

    public void onDownloadFinish(int status, String message);

}
