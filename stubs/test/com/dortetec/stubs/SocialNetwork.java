// Stand-in for a social network's photo API, served over https by BackendServer: Facebook's Graph API
// (graph.facebook.com: /me, /me/albums, /{album-id}/photos, /me/photos) or Instagram's API (graph.instagram.com:
// /me, /me/media). It keeps the people signed in on the phone (an account of the network's app holding a token it
// issued), their albums and photos (the files served on the network's photo host), and answers in the APIs' JSON,
// PAGE items a page with paging.next; a token it did not issue gets the APIs' OAuthException (code 190, HTTP 400).
package com.dortetec.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.dortetec.socialmedia.common.SocialService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class SocialNetwork {
    public static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC);

    private final BackendServer server;
    private final boolean facebook;
    private final String host;
    private final Map<String, String> tokens = new HashMap<>();                  // token -> email
    private final Map<String, String> names = new HashMap<>();                   // email -> name
    private final Map<String, Map<String, List<String[]>>> albums = new HashMap<>(); // email -> album -> {id, url, taken}
    private final Map<String, String[]> albumIds = new LinkedHashMap<>();       // album id -> {email, album}

    /** Facebook's API (graph.facebook.com) or Instagram's (graph.instagram.com), answered by server. */
    public SocialNetwork(BackendServer server, boolean facebook) {
        this.server = server;
        this.facebook = facebook;
        host = facebook ? "graph.facebook.com" : "graph.instagram.com";
        server.addNetwork(host, this);
    }

    /**
     * The start's accounts: email is signed in on the phone to Google (an account with a valid "lh2" token),
     * Facebook and Instagram, and each holds the pictures of folder photos (when given) in an album named after it.
     */
    public static void setUpStart(BackendServer server, Context context, String email, File photos) throws IOException {
        SocialNetwork facebook = new SocialNetwork(server, true);
        SocialNetwork instagram = new SocialNetwork(server, false);
        String name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
        facebook.signIn(context, email, name);
        instagram.signIn(context, email, name);
        Account account = new Account(email, "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setAuthToken(account, "lh2", "token-" + email);
        server.googleUser(email, name, "token-" + email);
        File[] files = photos == null ? null : photos.listFiles((dir, n) -> n.matches("(?i).*\\.(jpe?g|png)"));
        for (File file : files == null ? new File[0] : files) {
            byte[] data = Files.readAllBytes(file.toPath());
            facebook.addPhoto(email, photos.getName(), data, file.lastModified());
            instagram.addPhoto(email, photos.getName(), data, file.lastModified());
            server.addGooglePhoto(email, photos.getName(), data);
        }
    }

    /** Signs email in on the phone: an account of the network's app holding a token issued now. */
    public synchronized void signIn(Context context, String email, String name) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        names.put(email, name);
        Account account = new Account(email, facebook ? SocialService.FACEBOOK_ACCOUNT : SocialService.INSTAGRAM_ACCOUNT);
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setAuthToken(account, SocialService.TOKEN_TYPE, token);
    }

    /** Adds a photo (taken at the given time, ms) to the person's album of that name (made when new). */
    public synchronized void addPhoto(String email, String album, byte[] jpeg, long taken) {
        String url = server.addPhoto(facebook ? "scontent.xx.fbcdn.net" : "scontent.cdninstagram.com", jpeg);
        List<String[]> photos = albums.computeIfAbsent(email, k -> new LinkedHashMap<>()).computeIfAbsent(album, k -> {
            albumIds.put(String.valueOf(1000 + albumIds.size()), new String[]{email, k});
            return new ArrayList<>();
        });
        photos.add(new String[]{url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')), url, String.valueOf(taken)});
    }

    /** Every token issued so far stops being valid (the user took the app's access away). */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    /** The answer to GET uri (with its access_token, limit and after), as the API gives it; "error" when refused. */
    synchronized JsonObject answer(URI uri, Map<String, String> query) {
        String email = tokens.get(query.get("access_token"));
        String path = uri.getPath().replaceFirst("^/v\\d+\\.\\d+", "");
        Map<String, List<String[]>> own = albums.getOrDefault(email, new LinkedHashMap<>());
        List<JsonObject> items = new ArrayList<>();
        if (email == null) {
            return error("Invalid OAuth access token.", 190);
        } else if (path.equals("/me")) {
            JsonObject me = new JsonObject();
            me.addProperty("id", String.valueOf(Math.abs(email.hashCode())));
            me.addProperty(facebook ? "name" : "username", names.get(email));
            if (facebook) {
                me.addProperty("email", email);
            } else {
                me.addProperty("media_count", own.values().stream().mapToInt(List::size).sum());
            }
            return me;
        } else if (facebook && path.equals("/me/albums")) {
            for (Map.Entry<String, String[]> id : albumIds.entrySet()) {
                if (id.getValue()[0].equals(email)) {
                    List<String[]> photos = own.get(id.getValue()[1]);
                    JsonObject album = new JsonObject();
                    album.addProperty("id", id.getKey());
                    album.addProperty("name", id.getValue()[1]);
                    album.addProperty("count", photos.size());
                    album.add("cover_photo", photo(photos.get(0)));
                    items.add(album);
                }
            }
        } else if (facebook && path.equals("/me/photos") || !facebook && path.equals("/me/media")) {
            own.values().forEach(photos -> photos.forEach(p -> items.add(photo(p))));
        } else if (facebook && path.matches("/\\d+/photos") && albumIds.containsKey(path.split("/")[1])
                && albumIds.get(path.split("/")[1])[0].equals(email)) {
            own.get(albumIds.get(path.split("/")[1])[1]).forEach(p -> items.add(photo(p)));
        } else {
            return error("Unsupported get request: " + path, 100);
        }
        int from = query.containsKey("after") ? Integer.parseInt(query.get("after")) : 0;
        int to = Math.min(items.size(), from + Math.min(PAGE, Integer.parseInt(query.getOrDefault("limit", "25"))));
        JsonObject page = new JsonObject();
        JsonArray data = new JsonArray();
        items.subList(Math.min(from, to), to).forEach(data::add);
        page.add("data", data);
        JsonObject paging = new JsonObject();
        if (to < items.size()) {
            paging.addProperty("next", "https://" + host + uri.getRawPath() + "?"
                    + uri.getRawQuery().replaceAll("&?after=\\d+", "") + "&after=" + to);
        }
        page.add("paging", paging);
        return page;
    }

    /** A photo as the API gives it: Facebook's id, created_time and images; Instagram's id, media_type, media_url and timestamp. */
    private JsonObject photo(String[] p) {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", p[0]);
        photo.addProperty(facebook ? "created_time" : "timestamp", TIME.format(Instant.ofEpochMilli(Long.parseLong(p[2]))));
        if (facebook) {
            JsonObject image = new JsonObject();
            image.addProperty("source", p[1]);
            JsonArray images = new JsonArray();
            images.add(image);
            photo.add("images", images);
        } else {
            photo.addProperty("media_type", "IMAGE");
            photo.addProperty("media_url", p[1]);
        }
        return photo;
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject out = new JsonObject();
        out.add("error", error);
        return out;
    }
}
