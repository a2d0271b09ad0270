/*
 * Drives the app's Facebook and Twitter sharing classes against the local test server under
 * Robolectric, checking what the server records and what the app then shows. Each test makes the
 * share call, plays the user's part through the dialog or web view it opens, and uses waitFor so
 * the main looper runs while network replies arrive. Once Facebook sign-in succeeds within a test,
 * it stays with the app, which is why the second share there opens no sign-in dialog. The server's
 * graphPosts and tweets lists are read by index, counted before a share so that only new entries
 * are checked.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;

import com.alratec.alton.illinois.socialsharing.FacebookShare;
import com.alratec.alton.illinois.socialsharing.TwitterShare;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialSharingTest extends ServerTest {

	private BaseActivity activity;
	private String photo;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// A real 40 by 30 PNG on disk, so the upload carries a file whose byte length can be
		// compared with what the server records.
		File file = File.createTempFile("share", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		photo = file.getAbsolutePath();
	}

	/** Fills in and sends the Facebook sign-in dialog on top. */
	private static void facebookLogin(String user, String password) {
		// Assumes the sign-in dialog is the newest dialog shown.
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.fb_userName)).setText(user);
		((EditText) login.findViewById(R.id.fb_password)).setText(password);
		login.findViewById(R.id.fb_login).performClick();
	}

	/** Waits until the dialog on top says the message. */
	private static void alert(final String message) throws Exception {
		// Goes through String.valueOf, so a dialog with no message reads as "null" and the wait
		// goes on instead of throwing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void facebookShareLogsInOncePostsThePhotoAndReportsFailures() throws Exception {
		// Counted first, so get(posts) below is the post this share made, whatever the list held
		// before.
		int posts = TestSupport.server.graphPosts.size();
		new FacebookShare(activity).shareTextWithURL(photo, "Boo from Alton");
		// The app is not signed in yet, so the share first opens the sign-in dialog, whose
		// staticText view is visible.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.staticText).isShown());
		facebookLogin("visitor", "secret");
		alert("You successfully shared with Facebook.");
		JSONObject post = TestSupport.server.graphPosts.get(posts);
		assertEquals("Boo from Alton", post.getString("message"));
		// The server records the size of the uploaded photo, and it must equal the file's length.
		assertEquals(new File(photo).length(), post.getLong("bytes"));

		// Signed in now: the next share posts straight away.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		new FacebookShare(activity).shareTextWithURL(photo, "Again");
		// The newest dialog is still the success alert, so no sign-in dialog opened this time.
		assertEquals(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
		// Two posts since the count: the first share and this one.
		waitFor(() -> TestSupport.server.graphPosts.size() == posts + 2);
		alert("You successfully shared with Facebook.");

		// The stand-in forgets its tokens when it restarts, so the kept one is refused.
		TestSupport.stopServer();
		TestSupport.startServer();
		new FacebookShare(activity).shareTextWithURL(photo, "Refused");
		alert("Invalid OAuth access token.");
	}

	@Test
	public void facebookRefusesAnEmptyPassword() throws Exception {
		new FacebookShare(activity).shareTextWithURL(photo, "No password");
		facebookLogin("visitor", "");
		alert("Invalid user name or password.");
	}

	@Test
	public void facebookCheckInListsNearbyPlacesAndPostsThePick() throws Exception {
		// Latitude and longitude go in as strings; the sign-in dialog comes first, then the place
		// search.
		new FacebookShare(activity).checkIn("38.8906", "-90.1843", "Here for the ghosts");
		facebookLogin("visitor", "secret");
		// The place list is an alert with items set, so waiting on the items skips any alert that
		// has no list.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
		CharSequence[] places = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(2, places.length);
		assertEquals("Alton Visitor Center", places[0].toString());
		// Picks the second place; its id is what the check-in post carries.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "Check IN Successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// The newest post is the check-in.
		JSONObject checkin = TestSupport.server.graphPosts.get(TestSupport.server.graphPosts.size() - 1);
		assertEquals("502", checkin.getString("place"));
		assertEquals("Here for the ghosts", checkin.getString("message"));

		// Already signed in, so no sign-in dialog opens; these coordinates have no place near,
		// which gives the toast.
		new FacebookShare(activity).checkIn("40.0", "-100.0", "Nowhere");
		waitFor(() -> "No place for check IN near 1000 Meter".equals(ShadowToast.getTextOfLatestToast()));

		// A search that cannot reach the server says so, and not that no place is near.
		TestSupport.stopServer();
		new FacebookShare(activity).checkIn("38.8906", "-90.1843", "Offline");
		waitFor(() -> "Place search failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Plays the browser: asks the stand-in's approval page and hands its redirect to the app. */
	private static void approveTwitter(boolean approve) throws Exception {
		// The web view is added to the dialog after the share call, so this waits for the dialog,
		// its content view, the web view and a loaded URL in that order, each check guarding the
		// next.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content) != null
				&& webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
		WebView web = webView();
		// Fetches the approval page directly; with approve false the query gains deny=1.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + (approve ? "" : "&deny=1"))
				.openConnection();
		// Redirects are not followed, so the Location header holds the callback URL the browser
		// would have gone to.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// True means the app's WebViewClient handled the callback itself instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
	}

	/**
	 * Null when the dialog's content has no children or its first child is not a WebView; a
	 * missing dialog throws, which is why approveTwitter checks for one first.
	 */
	static WebView webView() {
		android.view.ViewGroup content = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView ? (WebView) content.getChildAt(0) : null;
	}

	@Test
	public void twitterSignsInUploadsThePictureAndTweetsItsLink() throws Exception {
		// Counted first, so the two new entries are read by index.
		int tweets = TestSupport.server.tweets.size();
		new TwitterShare(activity).shareTextWithURL(photo, "Spooky Alton");
		approveTwitter(true);
		alert("Status tweeted successfully");
		// The first new entry holds the uploaded picture's link, served under the server's uploads
		// path.
		String media = TestSupport.server.tweets.get(tweets).getString("text");
		assertTrue(media.startsWith(TestSupport.server.base() + "uploads/"));
		// The second entry is the status: the caption, one space, then that link.
		assertEquals("Spooky Alton " + media, TestSupport.server.tweets.get(tweets + 1).getString("text"));
	}

	@Test
	public void twitterRefusedSignInShowsTheError() throws Exception {
		new TwitterShare(activity).shareTextWithURL(photo, "Denied");
		approveTwitter(false);
		alert("Twitter sign-in was denied.");
	}
}
