// Stand-in for DeepVideoTrimmer (com.deep.videotrimmer), in the app's own variant: the trimmer's
// answers to its host.
package com.deep.videotrimmer.interfaces;

import android.app.Dialog;
import android.net.Uri;

public interface OnTrimVideoListener {

    /** uri: the cut clip (a file path); mode: 1 for a landscape video, 0 for portrait; dialog: the
     * progress dialog still showing, for the host to dismiss. */
    void getResult(Uri uri, int mode, Dialog dialog);

    /** message: empty for a plain cancel, otherwise why the video could not be used. */
    void cancelAction(String message);

    /** The user wants to choose another video. */
    void replaceMedia();
}
