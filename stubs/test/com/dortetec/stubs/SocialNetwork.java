// Stand-in for a social photo network (Facebook or Instagram) as the app reaches it through
// com.dortetec.socialmedia.common.SocialService (FacebookAgent.service, InstagramPhotoPicker.service): the sign-in of
// the person at the phone (signInAs; nobody = the sign-in is cancelled), the access tokens it issued, and each
// person's albums and photos, PAGE photos a page. The photo files are served over https by BackendServer.
package com.dortetec.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.dortetec.socialmedia.common.Album;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.common.SocialService;
import com.dortetec.socialmedia.facebookphotopicker.FacebookAgent;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class SocialNetwork implements SocialService {
    public static final int PAGE = 10;

    private final BackendServer server;
    private final String host;
    private String[] person;                                                     // {email, name} signing in
    private final Map<String, String> tokens = new HashMap<>();                  // token -> email
    private final Map<String, Map<String, List<String[]>>> albums = new HashMap<>(); // email -> album -> {id, url, taken}

    /** A network whose photo files BackendServer serves on host (one of BackendServer.TLS_HOSTS). */
    public SocialNetwork(BackendServer server, String host) {
        this.server = server;
        this.host = host;
    }

    /**
     * The start's accounts: email signs in to Google (an account of the phone with a valid "lh2" token), Facebook
     * and Instagram (installed in FacebookAgent/InstagramPhotoPicker), and each holds the pictures of folder
     * photos (when given) in an album named after the folder.
     */
    public static void setUpStart(BackendServer server, Context context, String email, File photos) throws IOException {
        SocialNetwork facebook = new SocialNetwork(server, "scontent.xx.fbcdn.net");
        SocialNetwork instagram = new SocialNetwork(server, "scontent.cdninstagram.com");
        FacebookAgent.service = facebook;
        InstagramPhotoPicker.service = instagram;
        String name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
        facebook.signInAs(email, name);
        instagram.signInAs(email, name);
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

    /** The person who signs in on the phone from now on; null: the sign-in is cancelled. */
    public synchronized void signInAs(String email, String name) {
        person = email == null ? null : new String[]{email, name};
    }

    /** Adds a photo (taken at the given time, ms) to the person's album of that name (made when new). */
    public synchronized void addPhoto(String email, String album, byte[] jpeg, long taken) {
        String url = server.addPhoto(host, jpeg);
        albums.computeIfAbsent(email, k -> new LinkedHashMap<>()).computeIfAbsent(album, k -> new ArrayList<>())
                .add(new String[]{url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')), url, String.valueOf(taken)});
    }

    /** Every token issued so far stops being valid (the user took the app's access away). */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    @Override
    public synchronized String[] signIn(Activity activity) {
        if (person == null) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, person[0]);
        return new String[]{token, person[0], person[1]};
    }

    @Override
    public synchronized ArrayList<Album> getAlbums(String accessToken) throws IOException {
        ArrayList<Album> list = new ArrayList<>();
        int id = 0;
        for (Map.Entry<String, List<String[]>> album : albumsOf(accessToken).entrySet()) {
            list.add(new Album(String.valueOf(++id), album.getKey(), album.getValue().size(), album.getValue().get(0)[1]));
        }
        return list;
    }

    @Override
    public synchronized ArrayList<Photo> getPhotos(String accessToken, String albumId, int page) throws IOException {
        ArrayList<Photo> all = new ArrayList<>();
        int id = 0;
        for (Map.Entry<String, List<String[]>> album : albumsOf(accessToken).entrySet()) {
            if (albumId == null || albumId.equals(String.valueOf(++id))) {
                for (String[] p : album.getValue()) {
                    all.add(new Photo(p[0], p[1], null, p[0] + ".jpg", album.getKey(), Long.parseLong(p[2])));
                }
            }
        }
        return new ArrayList<>(all.subList(Math.min(page * PAGE, all.size()), Math.min((page + 1) * PAGE, all.size())));
    }

    private Map<String, List<String[]>> albumsOf(String accessToken) throws IOException {
        String email = tokens.get(accessToken);
        if (email == null) {
            throw new IOException("Invalid access token");
        }
        return albums.getOrDefault(email, new LinkedHashMap<>());
    }
}
