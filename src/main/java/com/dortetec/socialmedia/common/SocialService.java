package com.dortetec.socialmedia.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A social photo network as the app uses it: Facebook (Graph API) or Instagram (Instagram API),
 * each installed in FacebookAgent.service and InstagramPhotoPicker.service. The sign-in is the
 * network's own app on the phone: its account (FACEBOOK_ACCOUNT, INSTAGRAM_ACCOUNT) gives the
 * user's token. Albums and photos come from the network's API over https. The calls block and
 * are made off the UI thread.
 */
public class SocialService {
    public static final String FACEBOOK_ACCOUNT = "com.facebook.auth.login";
    public static final String INSTAGRAM_ACCOUNT = "com.instagram.android";
    /** The kind of token asked of the account: one that may read the user's photos. */
    public static final String TOKEN_TYPE = "user_photos";

    private final boolean facebook;
    private final String api;
    /** The address of each page reached so far ("token album page"); null past the last one. */
    private final Map<String, String> pages = Collections.synchronizedMap(new HashMap<String, String>());

    public SocialService(boolean facebook) {
        this.facebook = facebook;
        api = facebook ? "https://graph.facebook.com/v19.0" : "https://graph.instagram.com/v19.0";
    }

    /** Signs the user in from activity: {access token, e-mail, user name}, or null when cancelled. */
    public String[] signIn(Activity activity) throws Exception {
        AccountManager accounts = AccountManager.get(activity);
        Account[] list = accounts.getAccountsByType(facebook ? FACEBOOK_ACCOUNT : INSTAGRAM_ACCOUNT);
        String token = list.length == 0 ? null : accounts.blockingGetAuthToken(list[0], TOKEN_TYPE, true);
        if (token == null) {
            return null;
        }
        JSONObject me = get(url("/me", token, facebook ? "id,name,email" : "id,username"));
        return new String[]{token, me.optString("email", list[0].name), me.optString(facebook ? "name" : "username")};
    }

    /** The user's albums; on Instagram, one holding all the user's media. */
    public ArrayList<Album> getAlbums(String accessToken) throws Exception {
        ArrayList<Album> albums = new ArrayList<>();
        if (!facebook) {
            JSONObject me = get(url("/me", accessToken, "id,username,media_count"));
            ArrayList<Photo> first = getPhotos(accessToken, null, 0);
            albums.add(new Album(me.getString("id"), me.optString("username"), me.optInt("media_count"),
                    first.isEmpty() ? null : first.get(0).getFullURL()));
            return albums;
        }
        for (String url = url("/me/albums", accessToken, "id,name,count,cover_photo{images}"); url != null; ) {
            JSONObject page = get(url);
            JSONArray data = page.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject album = data.getJSONObject(i);
                JSONObject cover = album.optJSONObject("cover_photo");
                albums.add(new Album(album.getString("id"), album.optString("name"), album.optInt("count"),
                        cover == null ? null : cover.getJSONArray("images").getJSONObject(0).getString("source")));
            }
            url = next(page);
        }
        return albums;
    }

    /**
     * Page number page (from 0) of the photos of albumId, or of all the user's photos when albumId
     * is null; an empty list past the last page.
     */
    public ArrayList<Photo> getPhotos(String accessToken, String albumId, int page) throws Exception {
        String key = accessToken + " " + albumId + " ";
        if (page > 0 && !pages.containsKey(key + page)) {
            getPhotos(accessToken, albumId, page - 1);
        }
        String url = pages.get(key + page);
        if (page == 0) {
            url = !facebook ? url("/me/media", accessToken, "id,media_type,media_url,timestamp")
                    : albumId == null ? url("/me/photos", accessToken, "id,images,created_time") + "&type=uploaded"
                    : url("/" + albumId + "/photos", accessToken, "id,images,created_time");
        }
        ArrayList<Photo> photos = new ArrayList<>();
        while (url != null && photos.isEmpty()) { // a page of videos alone goes on to the next
            JSONObject json = get(url);
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject p = data.getJSONObject(i);
                if (facebook || p.getString("media_type").equals("IMAGE")) {
                    photos.add(new Photo(p.getString("id"), facebook ? p.getJSONArray("images").getJSONObject(0).getString("source")
                            : p.getString("media_url"), null, p.getString("id") + ".jpg", null,
                            time(p.getString(facebook ? "created_time" : "timestamp"))));
                }
            }
            url = next(json);
        }
        pages.put(key + (page + 1), url);
        return photos;
    }

    private String url(String path, String token, String fields) throws IOException {
        return api + path + "?fields=" + URLEncoder.encode(fields, "UTF-8") + "&access_token=" + URLEncoder.encode(token, "UTF-8");
    }

    private static String next(JSONObject page) {
        JSONObject paging = page.optJSONObject("paging");
        return paging == null ? null : paging.optString("next", null);
    }

    /** The API's times, such as 2017-08-31T18:10:00+0000, in milliseconds. */
    private static long time(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(text).getTime();
    }

    /** The JSON answer of a GET; the API's error (such as a refused token) as an IOException. */
    private static JSONObject get(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(IOUtils.toString(in, "UTF-8"));
            if (json.has("error")) {
                throw new IOException(json.getJSONObject("error").optString("message"));
            }
            return json;
        } finally {
            connection.disconnect();
        }
    }
}
