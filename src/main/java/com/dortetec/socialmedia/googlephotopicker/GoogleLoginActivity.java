/*
 * Lets the user pick a Google account and loads that account's photo albums, and each album's
 * photos, from the Picasa Web Albums GData feed. The result is delivered to a static
 * AlbumFetchingListener rather than through the activity result. onCreate first looks for a JSON
 * copy cached under the remembered account name and reports it without touching the network if
 * found. Otherwise it opens the account picker, requests an "lh2" token in onActivityResult, and
 * OnTokenAcquired runs getAlbums on an AsyncTask. On success the mapped GoogleUserFeed is saved as
 * JSON for the next launch. The static fields carry the account name, listener and service between
 * the launching caller and this activity.
 */
package com.dortetec.socialmedia.googlephotopicker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;
import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.data.media.mediarss.MediaContent;
import com.google.gdata.data.media.mediarss.MediaThumbnail;
import com.google.gdata.data.photos.AlbumEntry;
import com.google.gdata.data.photos.AlbumFeed;
import com.google.gdata.data.photos.GphotoEntry;
import com.google.gdata.data.photos.GphotoFeed;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.photos.UserFeed;
import com.google.gdata.util.ServiceException;
import com.google.gdata.util.ServiceForbiddenException;
import com.dortetec.socialmedia.R;
import com.dortetec.socialmedia.common.DeviceManager;
import com.dortetec.socialmedia.common.UIUtil;
import com.dortetec.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import com.dortetec.socialmedia.googlephotopicker.model.GooglePhotoEntry;
import com.dortetec.socialmedia.googlephotopicker.model.GoogleUserFeed;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that presents a picker to select the account among the installed
 * ones
 * 
 */
public class GoogleLoginActivity extends Activity {

	private static final Logger LOG = LoggerFactory
			.getLogger(GoogleLoginActivity.class);
	/**
	 * Distinct request codes let onActivityResult tell an account-picker result from a
	 * credential-prompt result.
	 */
	private final int PICK_ACCOUNT_REQUEST = 1;
	private final int REQUEST_AUTHENTICATE = 2;
	private AccountManager am;
	private Account[] list;
	/**
	 * Static so that startGoogleActivity can set it before an instance exists; it is also
	 * overwritten with the picked account and used as the user id for the feed request and as the
	 * cache key.
	 */
	private static String selectedAccountName;
	private Account selectedAccount;
	private String userName;
	/**
	 * Created in OnTokenAcquired once a token arrives; getFeed calls it, so feed requests are only
	 * possible after that point.
	 */
	public static PicasawebService picasaService;
	public static final String API_PREFIX = "https://picasaweb.google.com/data/feed/api/user/";
	/**
	 * Static and shared by every instance, so the listener set by startGoogleActivity is the one
	 * onCreate and onPostExecute report to.
	 */
	private static AlbumFetchingListener albumFetchingListener;
	private UserFeed userFeed;
	private String userId;
	/**
	 * Filled by getAlbums with the app's own album and photo models and written to JSON after a
	 * successful server fetch.
	 */
	private GoogleUserFeed googleUserFeed = new GoogleUserFeed();
	// Populated once the albums are loaded from the server
	List<AlbumEntry> mAlbumEntries = new ArrayList<AlbumEntry>();

	public void setAlbumFetchingListener(AlbumFetchingListener albumFetchingListener) {
        // Assigns the static field through the instance, so it replaces the listener for every
        // instance.
        this.albumFetchingListener = albumFetchingListener;
    }

    public interface AlbumFetchingListener{
        void onAlbumFetchSuccessFromLocal(String currentAccountName, List<GoogleAlbumEntry> entries);

        void onAlbumFetchSuccessFromServer(String currentAccountName, String userName, List<AlbumEntry> entries);

        void onAlbumFetchError(Exception exception);
    }

    /**
     * Launches this activity with request code 100 and stores the account name and listener in
     * static fields. The launch is only queued, so both assignments are in place by the time
     * onCreate reads them.
     */
    public static void startGoogleActivity(Activity activity, String currentAccountName, AlbumFetchingListener albumFetchingListener){
        Intent googleIntent = new Intent(activity,GoogleLoginActivity.class);
        activity.startActivityForResult(googleIntent, 100);

        selectedAccountName = currentAccountName;
        GoogleLoginActivity.albumFetchingListener = albumFetchingListener;
    }



    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_socialmedia);

        try
        {
            // A remembered account name allows a cache lookup in the same directory and under the
            // same key that saveJson uses after a server fetch.
            if(selectedAccountName!= null && !selectedAccountName.isEmpty()){
                GoogleUserFeed localUserFeed = (GoogleUserFeed) DeviceManager.loadJson(GoogleUserFeed.class,
                        "/CLASSIC/Google/Json", selectedAccountName);

                if(localUserFeed != null){
                    List<GoogleAlbumEntry> albumEntryList = localUserFeed.getGoogleAlbumEntries();
                    albumFetchingListener.onAlbumFetchSuccessFromLocal(selectedAccountName, albumEntryList);
                    // The cached albums go to the listener and the activity closes without calling
                    // setResult. The caller's onActivityResult therefore sees RESULT_CANCELED even
                    // on this success path.
                    finish();
                }
                else{
                    startServerCall();
                }
            }
            else {
                startServerCall();
            }
        }
        catch(Exception e){
            // Failures while loading the cache or starting the picker go to the listener instead
            // of propagating.
            albumFetchingListener.onAlbumFetchError(e);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startServerCall(){
        am = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        list = am.getAccounts();

        LOG.debug("Got {} accounts", list.length);

        for (Account account : list) {
            LOG.debug("{} {}", account.name, account.type);
        }

        // Only "com.google" accounts are offered, and the picker is not forced to prompt when a
        // single account exists.
        Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(googlePicker, PICK_ACCOUNT_REQUEST);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICK_ACCOUNT_REQUEST:
			// Sent after user selects an account
			if (resultCode == RESULT_OK) {
				String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				LOG.debug("Selected Account {}", accountName);

				// Cleared first so that an account from an earlier selection is not reused when
				// the picked name matches nothing in the refreshed list.
				selectedAccount = null;
				refreshAccountList();
				for (Account a : list) {
					if (a.name.equals(accountName)) {
						selectedAccount = a;
						break;
					}
				}

                // Recorded so that the album fetch and the JSON cache key use the newly picked
                // account.
                selectedAccountName = accountName;

				// The "lh2" scope is requested for the Picasa service. The result arrives
				// asynchronously in a new OnTokenAcquired, which either receives a token or an
				// intent that needs user input.
				am.getAuthToken(selectedAccount,
						"lh2", null, this, new OnTokenAcquired(), null);
			}
			else{
                finish();
            }
			break;

		// Returning from the credential prompt with RESULT_OK means the user granted access, so
		// the token request is repeated. Any other result closes the activity.
		case REQUEST_AUTHENTICATE:
			if (resultCode == RESULT_OK) {
				am.getAuthToken(selectedAccount,
						"lh2", null, GoogleLoginActivity.this,
						new OnTokenAcquired(), null);
			}
			else{
                finish();
            }
			break;
		}
	}

	private void refreshAccountList() {
		if (am != null)
			list = am.getAccountsByType("com.google"); // the picked name may also name another app's account
	}





	/**
	 * Utility function to make a GData GET request.
	 */
	public <T extends GphotoFeed> T getFeed(final String url,
			final Class<T> feedClass) throws IOException, ServiceException {

		// getFeed depends on picasaService already being created by OnTokenAcquired. The unchecked
		// cast returns whatever feed type the service parsed for feedClass.
		LOG.debug("Get Feed URL: " + url);

		URL googleUrl = new URL(url);

		return (T) picasaService.getFeed(googleUrl, feedClass);
	}

	/**
	 * Gets a collection of albums owned by a user.
	 */
	public List<AlbumEntry> getAlbums(String userId) throws IOException,
			ServiceException {
		// The URL is API_PREFIX followed directly by the id. For an account name N the request
		// goes to the user feed at API_PREFIX + N, whose entries are the user's albums.
		userFeed = (UserFeed) getFeed(API_PREFIX + userId, UserFeed.class);
		// Kept in fields so that onPostExecute can pass the nickname to the listener and can tell,
		// through a non-null userFeed, that the user feed request succeeded.
		userName = userFeed.getNickname();
		this.userId = userId;


		List<GphotoEntry> entries = (List<GphotoEntry>) userFeed.getEntries();
		List<AlbumEntry> albumEntries = new ArrayList<>();
		List<GoogleAlbumEntry> googleAlbumEntries = new ArrayList<>();
		for (GphotoEntry entry : entries) {
			AlbumEntry albumEntry = new AlbumEntry(entry);
			LOG.debug("Album name {}", albumEntry.getName());

			// Each album's photos are read and mapped before its own model is built. The listing
			// therefore grows with the number of albums, and a failure on any album aborts the
			// whole call.
			List<GooglePhotoEntry> googlePhotoEntries = prepareGooglePhotosEntries(getPhotos(selectedAccountName, albumEntry));

            GoogleAlbumEntry googleAlbumEntry = new GoogleAlbumEntry();
			// The album URL is the first media content item of the entry's media group.
			String albumUrl = ((MediaContent) albumEntry.getMediaGroup().getContents().get(0)).getUrl();
			Date date = albumEntry.getDate();
			String albumTitle = albumEntry.getTitle().getPlainText();
			String albumId = albumEntry.getGphotoId();
			googleAlbumEntry.setAlbumTitle(albumTitle);
			googleAlbumEntry.setAlbumId(albumId);
			googleAlbumEntry.setAlbumDate(date);
			googleAlbumEntry.setAlbumUrl(albumUrl);
			googleAlbumEntry.setGooglePhotoEntries(googlePhotoEntries);
            albumEntries.add(albumEntry);
            googleAlbumEntries.add(googleAlbumEntry);
		}
        // The shared model is replaced only after every album has been processed, so a failure
        // partway leaves the previous value.
        googleUserFeed.setGoogleAlbumEntries(googleAlbumEntries);

		return albumEntries;
	}

	private List<GooglePhotoEntry> prepareGooglePhotosEntries(List<PhotoEntry> photoEntries){
		List<GooglePhotoEntry> googlePhotoEntries = new ArrayList<>();
		for(PhotoEntry photoEntry: photoEntries){
			GooglePhotoEntry googlePhotoEntry = new GooglePhotoEntry();
			// The first thumbnail and the first media content give the preview and full-size URLs.
			String photoThumbUrl = ((MediaThumbnail) photoEntry.getMediaThumbnails().get(0)).getUrl();
			String photoUrl = ((MediaContent) photoEntry.getMediaGroup().getContents().get(0)).getUrl();
			String photoId = photoEntry.getGphotoId();
			googlePhotoEntry.setPhotoThumbUrl(photoThumbUrl);
			googlePhotoEntry.setPhotoUrl(photoUrl);
			googlePhotoEntry.setPhotoId(photoId);
			googlePhotoEntries.add(googlePhotoEntry);
		}
		return googlePhotoEntries;
	}

	private List<GoogleAlbumEntry> prepareGoogleAlbumEnries(List<AlbumEntry> albumEntries){
		List<GoogleAlbumEntry> googleAlbumEntries = new ArrayList<>();
		for(AlbumEntry albumEntry: albumEntries){
			GoogleAlbumEntry googleAlbumEntry = new GoogleAlbumEntry();
			String albumUrl = ((MediaContent) albumEntry.getMediaGroup().getContents().get(0)).getUrl();
			Date date = albumEntry.getDate();
			String albumTitle = albumEntry.getTitle().getPlainText();
			String albumId = albumEntry.getGphotoId();
			googleAlbumEntry.setAlbumUrl(albumUrl);
			googleAlbumEntry.setAlbumDate(date);
			googleAlbumEntry.setAlbumId(albumId);
			googleAlbumEntry.setAlbumTitle(albumTitle);

			googleAlbumEntries.add(googleAlbumEntry);
		}
		return googleAlbumEntries;
	}

	/**
	 * Gets a collection of photos, given an album.
	 */
	public List<PhotoEntry> getPhotos(String userId, final AlbumEntry album)
			throws IOException, ServiceException {
		// Every entry of the album's feed is wrapped as a PhotoEntry, in feed order.
		AlbumFeed albumFeed = album.getFeed();

		List<PhotoEntry> photoEntries = new ArrayList<PhotoEntry>();
		for (GphotoEntry entry : albumFeed.getEntries()) {
			PhotoEntry photo = new PhotoEntry(entry);
			photoEntries.add(photo);
		}
		LOG.debug("Album {} has {} photos", album.getName(),
				photoEntries.size());

		return photoEntries;
	}

	/**
	 * OnTokenAcquired handles one getAuthToken result. It either forwards the required user prompt
	 * or starts the background album fetch. The exception field carries a failure from
	 * doInBackground to onPostExecute, and it starts null because each token request creates a new
	 * callback.
	 */
	private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
		private Exception exception;

		@Override
		public void run(AccountManagerFuture<Bundle> result) {

            try {
                Bundle bundle = result.getResult();
                if (bundle.containsKey(AccountManager.KEY_INTENT)) {
					// User input required
					Intent intent = (Intent) bundle.getParcelable(AccountManager.KEY_INTENT);
					// The NEW_TASK flag is cleared because an activity started for a result in a
					// new task does not deliver its result back here, and REQUEST_AUTHENTICATE
					// depends on that result.
					intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(intent, REQUEST_AUTHENTICATE);
				} else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
					final String authToken = bundle
							.getString(AccountManager.KEY_AUTHTOKEN);
					LOG.debug("Auth token acquired");


					// A new service holding the fresh token replaces the static one, which getFeed
					// then uses for every request.
					picasaService = new PicasawebService("pictureframe");
					picasaService.setUserToken(authToken);

					new AsyncTask<Void, Void, List<AlbumEntry>>() {
                        private Dialog dialog;
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            dialog = UIUtil.showProgressDialog(GoogleLoginActivity.this);
                        }

                        @Override
                        protected List<AlbumEntry> doInBackground(Void... params) {
                            try {
                                List<AlbumEntry> albums = getAlbums(selectedAccountName);
                                LOG.debug("Got {} albums", albums.size());

                                for (AlbumEntry album : albums) {
                                    LOG.debug("Album {} ", album.getTitle().getPlainText());
                                }

                                // The previous albums are replaced rather than appended, so
                                // repeated fetches do not duplicate entries.
                                mAlbumEntries.clear();
                                mAlbumEntries.addAll(albums);
                                return albums;
                            } catch (ServiceForbiddenException e) {
                                // Invalidate the expired token
                                LOG.error("Token expired, invalidating");
                                // The rejected token is removed from the AccountManager cache so
                                // that a later getAuthToken call fetches a new one instead of
                                // returning the same token.
                                am.invalidateAuthToken("com.google", authToken);
                                exception = e;
                            } catch (IOException e) {
                                exception = e;
                                e.printStackTrace();
                            } catch (ServiceException e) {
                                exception = e;
                                e.printStackTrace();
                            }
                            // Reached only after one of the caught failures. onPostExecute decides
                            // the outcome from the exception field, not from this null.
                            return null;
                        }

                        @Override
                        protected void onPostExecute(List<AlbumEntry> albums) {
                            // The error path skips both the cache write and setResult.
                            if(exception != null){
                                Log.d("###", " ERROR : "+exception.getMessage());
                                albumFetchingListener.onAlbumFetchError(exception);
                            }
                            else {

                                albumFetchingListener.onAlbumFetchSuccessFromServer(selectedAccountName, userName, albums);
                                 // The feed is saved only when the user feed request succeeded,
                                 // keyed by the account name that onCreate later looks up.
                                 if(userFeed != null){
                                     DeviceManager.saveJson(googleUserFeed, GoogleUserFeed.class,"/CLASSIC/Google/Json", selectedAccountName);
                                 }
                                setResult(RESULT_OK);
                            }
                            // The dialog is dismissed and the activity closed on both the success
                            // and the error path.
                            UIUtil.dismissDialog(dialog);
                            finish();
                        }
                    }.execute((Void) null, null, null);
				}
			} catch (Exception e) {
                // Failures from getResult, such as a cancelled or failed token request, are
                // reported to the listener.
                albumFetchingListener.onAlbumFetchError(e);
			}
		}
	}

}
