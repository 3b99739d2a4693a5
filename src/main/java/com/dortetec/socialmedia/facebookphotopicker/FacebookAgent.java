package com.dortetec.socialmedia.facebookphotopicker;

import android.os.Handler;
import android.os.Looper;

import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.common.SocialService;

import java.util.ArrayList;

/** Reads the photos of the signed-in Facebook account, page by page, for one album at a time. */
public class FacebookAgent {
    /** The Facebook network. */
    public static final SocialService service = new SocialService(true);

    private final String accessToken;
    private long pagedAlbumId = -1;
    private int nextPage;

    public FacebookAgent(String accessToken) {
        this.accessToken = accessToken;
    }

    public interface IPhotosCallback {
        void facOnPhotosSuccess(ArrayList<Photo> photos, boolean hasNext, long albumId);

        void facOnCancel();

        void facOnError(Exception e);
    }

    /**
     * Loads the album's first page (fromStart) or the page after the last one loaded, off the UI
     * thread, and answers on the UI thread. hasNext is true while a page still brings photos.
     */
    public void getPhotos(final IPhotosCallback callback, final long albumId, boolean fromStart) {
        final int page = fromStart || albumId != pagedAlbumId ? 0 : nextPage;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (accessToken == null) {
                main.post(callback::facOnCancel);
                return;
            }
            try {
                final ArrayList<Photo> photos = service.getPhotos(accessToken, String.valueOf(albumId), page);
                pagedAlbumId = albumId;
                nextPage = page + 1;
                main.post(() -> callback.facOnPhotosSuccess(photos, !photos.isEmpty(), albumId));
            } catch (final Exception e) {
                main.post(() -> callback.facOnError(e));
            }
        }).start();
    }
}
