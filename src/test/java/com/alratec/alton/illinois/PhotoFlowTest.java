/*
 * Follows a photo from the haunt details to upload: the take-a-photo screen, a camera capture the
 * test plays itself, tinting on FragZombie, and the share screen that uploads to the server and
 * starts each service's share. Other cases cover picking photos from external storage folders,
 * undecodable and unsavable photos, the BackUP share screens and a bare HttpImageUpload. Before
 * each test, setUp mounts external storage and installs MediaScanner under MediaStore.AUTHORITY.
 * The helpers chain in order: takeAPhotoScreen opens the screen, takePhoto returns FragZombie, and
 * shareScreen goes on to FragShare. Uploads are checked by counting the server's recorded uploads
 * before an action and reading the entry at that index afterwards.
 */
package com.alratec.alton.illinois;

import static com.alratec.alton.illinois.HauntsTest.hauntDetails;
import static com.alratec.alton.illinois.HauntsTest.haunts;
import static com.alratec.alton.illinois.TabsActivityTest.title;
import static com.alratec.alton.illinois.TabsActivityTest.top;
import static com.alratec.alton.illinois.TestSupport.waitFor;
import static com.alratec.alton.illinois.ToursGalleryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alratec.alton.illinois.fragments.FragPhotosGrid;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.fragments.FragShare;
import com.alratec.alton.illinois.fragments.FragShareBackUP;
import com.alratec.alton.illinois.fragments.FragShareBackUp2;
import com.alratec.alton.illinois.fragments.FragTakePictureBackUp;
import com.alratec.alton.illinois.fragments.FragZombie;
import com.android.custom.imagezoom.HttpImageUpload;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pinterest.pinit.PinItButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest extends ServerTest {

	@Before
	public void setUp() throws Exception {
		// Storage reads as mounted, so the app's storage checks pass and photos can be written and
		// listed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The capture intent's output address is obtained from this provider, so it must be
		// registered before any photo is taken.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store, as far as a capture intent needs it: Android hands the file the
	 * camera is to write to the media scanner first, which answers with the address to use.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Ignores the method and extras and answers with a file Uri for the path given in arg,
		 * stored under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		/**
		 * Capture needs none of the queries or writes, so they return null or zero.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void writePhoto(File file) throws Exception {
		// Creates missing folders, then writes a 120 by 80 PNG in one solid colour, rgb(200, 100,
		// 50), so any pixel can be checked; the file name's extension is not taken into account.
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 100, 50));
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Haunt details of the Old Alton Prison, then its take-a-photo screen. */
	static TabsActivity takeAPhotoScreen() throws Exception {
		final TabsActivity a = haunts();
		View details = hauntDetails(a, 0, "Old Alton Prison").getView();
		((RadioGroup) details.findViewById(R.id.tabs)).check(R.id.rb_gallery);
		details.findViewById(R.id.btnGallery).performClick();
		waitFor(() -> top(a) instanceof FragTakePictureBackUp && top(a).getView() != null);
		return a;
	}

	static Bitmap shown(ImageView image) {
		Drawable d = image.getDrawable();
		// Null when there is no drawable or it is not a BitmapDrawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Plays the camera: the photo is written where the capture intent asked, and the result sent back. */
	static FragZombie takePhoto(final TabsActivity a) throws Exception {
		a.findViewById(R.id.btn_camera).performClick();
		// The camera button must start the capture for a result; the output Uri it carries decides
		// where the photo file is written.
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result intent is empty because the photo is read from the file named in
		// EXTRA_OUTPUT, not from the result.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// Done once FragZombie shows a bitmap in img_priview.
		waitFor(() -> top(a) instanceof FragZombie && top(a).getView() != null
				&& shown((ImageView) a.findViewById(R.id.img_priview)) != null);
		return (FragZombie) top(a);
	}

	@Test
	public void takenPhotoIsZombifiedThumbnailByThumbnail() throws Exception {
		final TabsActivity a = takeAPhotoScreen();
		takePhoto(a);
		assertEquals("ZOMBIFY", title(a));
		ImageView preview = (ImageView) a.findViewById(R.id.img_priview);
		// The preview shows the written colour unchanged before any tint.
		assertEquals(Color.rgb(200, 100, 50), shown(preview).getPixel(1, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.zero).getVisibility());

		// Choosing img_red sets the layer's level to 1 and switches the shown indicator from zero
		// to two.
		a.findViewById(R.id.img_red).performClick();
		assertEquals(1, ((ImageView) a.findViewById(R.id.layer)).getDrawable().getLevel());
		assertEquals(View.VISIBLE, a.findViewById(R.id.two).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.zero).getVisibility());

		a.findViewById(R.id.img_process).performClick();
		waitFor(() -> true);
		// Processing moves the layer to level 5 and tints the preview.
		assertEquals(5, ((ImageView) a.findViewById(R.id.layer)).getDrawable().getLevel());
		assertEquals(View.VISIBLE, a.findViewById(R.id.five).getVisibility());
		// Each channel is scaled with integer division: 200*208/255 = 163, 100*247/255 = 96,
		// 50*245/255 = 48, so the expected pixel is rgb(163, 96, 48).
		assertEquals(Color.rgb(200 * 208 / 255, 100 * 247 / 255, 50 * 245 / 255), shown(preview).getPixel(1, 1));
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL(TestSupport.server.base() + path).openStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body; an empty body makes next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	static FragShare shareScreen(final TabsActivity a) throws Exception {
		takePhoto(a);
		// The share button on FragZombie opens FragShare for the taken photo.
		a.findViewById(R.id.shareBtn).performClick();
		waitFor(() -> top(a) instanceof FragShare && top(a).getView() != null);
		return (FragShare) top(a);
	}

	@Test
	public void sharingWithNothingChosenUploadsToTheGalleryAndTheHaunt() throws Exception {
		final TabsActivity a = takeAPhotoScreen();
		shareScreen(a);
		assertEquals("SHARE", title(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_add_to_gallery).getVisibility());
		((EditText) a.findViewById(R.id.et_story)).setText("  A cold spot in cell 4  ");
		a.findViewById(R.id.add_to_gallery).performClick();
		// Counting before the click makes get(uploads) the upload caused by this share.
		int uploads = TestSupport.server.uploads().size();
		a.findViewById(R.id.btn_share_done).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Picture shared successfully.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		JSONObject upload = TestSupport.server.uploads().get(uploads);
		// Row 0's haunt has ID 11; with add_to_gallery clicked the upload carries gallery 1.
		assertEquals("11", upload.getString("haunt_ID"));
		assertEquals("A cold spot in cell 4", upload.getString("photo_description"));
		assertEquals("1", upload.getString("gallery"));
		assertTrue(get("gallery").contains("A cold spot in cell 4"));
		// The new photo must be the last entry in the haunt's shared_media, with the same ID the
		// upload reported.
		JSONArray shared = new JSONArray(get("listingdetail?listing_ID=11")).getJSONObject(0).getJSONArray("shared_media");
		assertEquals(upload.getString("photo_ID"), shared.getJSONObject(shared.length() - 1).getString("photo_id"));
		assertTrue(get("photodetail?photo_ID=" + upload.getString("photo_ID")).contains("A cold spot in cell 4"));

		// Dismissing the success alert finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void choosingAServiceUploadsAndStartsItsShare() throws Exception {
		final TabsActivity a = takeAPhotoScreen();
		shareScreen(a);
		// Nothing is added to the gallery here, so each service's upload carries gallery 0.
		int uploads = TestSupport.server.uploads().size();
		((RadioButton) a.findViewById(R.id.btnFb)).setChecked(true);
		a.findViewById(R.id.btn_share_done).performClick();
		// For btnFb the dialog with fb_userName is shown at once, while the upload finishes in the
		// background.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.fb_userName) != null);
		waitFor(() -> TestSupport.server.uploads().size() == uploads + 1);
		assertEquals("0", TestSupport.server.uploads().get(uploads).getString("gallery"));

		((RadioButton) a.findViewById(R.id.btnInstagram)).setChecked(true);
		a.findViewById(R.id.btn_share_done).performClick();
		// The Instagram choice starts a view of the Instagram app's store page, and still uploads.
		assertEquals("http://play.google.com/store/apps/details?id=com.instagram.android",
				shadowOf(a).getNextStartedActivity().getDataString());
		waitFor(() -> TestSupport.server.uploads().size() == uploads + 2);

		((RadioButton) a.findViewById(R.id.btnTwitter)).setChecked(true);
		a.findViewById(R.id.btn_share_done).performClick();
		// For btnTwitter, done means a third upload, a dialog with content, and the web view
		// SocialSharingTest looks for.
		waitFor(() -> TestSupport.server.uploads().size() == uploads + 3
				&& ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
				&& SocialSharingTest.webView() != null);
	}

	@Test
	public void aPhotoThatCannotBeSavedIsNotSharedButStillUploaded() throws Exception {
		final TabsActivity a = takeAPhotoScreen();
		shareScreen(a);
		int uploads = TestSupport.server.uploads().size();
		// The storage is not a folder, so no file can be written there.
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", "").toPath().resolve("sd"));
		((RadioButton) a.findViewById(R.id.btnFb)).setChecked(true);
		a.findViewById(R.id.btn_share_done).performClick();
		// Saving fails before sharing: a toast says so and no btnFb dialog opens, yet the upload
		// still happens.
		assertEquals("The photo could not be saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.fb_userName) == null);
		waitFor(() -> TestSupport.server.uploads().size() == uploads + 1);
	}

	@Test
	public void olderShareScreensShowTheirPinButtonAndPostOnlyForAChosenService() throws Exception {
		// Opens tab index 4, which HomeActivityTest shows is the btnConnect tab.
		final TabsActivity a = TabsActivityTest.open(4);
		final FragShareBackUp2 second = TabsActivityTest.push(a, new FragShareBackUp2());
		waitFor(() -> second.getView() != null);
		RadioGroup group = (RadioGroup) second.getView().findViewById(R.id.share_group);
		// The last child of FragShareBackUp2's share group is a PinItButton.
		assertTrue(group.getChildAt(group.getChildCount() - 1) instanceof PinItButton);
		second.showAlerDialog("Share", "Shared.", null);
		assertEquals("Share", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		final FragShareBackUP first = TabsActivityTest.push(a, new FragShareBackUP());
		waitFor(() -> first.getView() != null);
		final List<Request<?>> posted = new ArrayList<Request<?>>();
		// The listener records every request event on the shared MyVolley queue while the button
		// is clicked, and is removed right after so later requests are not recorded.
		RequestQueue.RequestEventListener listener = (request, event) -> posted.add(request);
		MyVolley.getRequestQueue().addRequestEventListener(listener);
		first.getView().findViewById(R.id.btn_share_done).performClick();
		MyVolley.getRequestQueue().removeRequestEventListener(listener);
		assertEquals(a.getString(R.string.please_select_one_of_the_sharing_option),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// With no service chosen, FragShareBackUP only shows the alert and posts nothing.
		assertTrue(posted.isEmpty());
	}

	@Test
	public void anUploadWithoutAHauntStillPostsThePhoto() throws Exception {
		// A plain BaseActivity is enough to host the upload, without any haunt.
		Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Bundle fields = new Bundle();
		fields.putString("photo_description", "Mist on the river");
		fields.putString("gallery", "1");
		int uploads = TestSupport.server.uploads().size();
		HttpImageUpload upload = new HttpImageUpload(activity, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null,
				fields, null);
		// A one-element array lets the lambda set the flag, since captured locals must be
		// effectively final.
		final boolean[] done = { false };
		upload.setCallback(() -> done[0] = true);
		// The callback runs when the upload finishes; the test waits on it, then checks one new
		// upload with the given description.
		upload.startExecutin();
		waitFor(() -> done[0]);
		assertEquals(uploads + 1, TestSupport.server.uploads().size());
		assertEquals("Mist on the river", TestSupport.server.uploads().get(uploads).getString("photo_description"));
	}

	@Test
	public void pickingFromStorageListsOnlyPhotoFolders() throws Exception {
		// Two folders hold a photo and Notes holds only a text file, so the folder list must show
		// exactly the two photo folders.
		File storage = Environment.getExternalStorageDirectory();
		writePhoto(new File(storage, "Haunts/ghost.jpg"));
		writePhoto(new File(storage, "Camera/IMG_0001.JPG"));
		new File(storage, "Notes").mkdirs();
		new FileOutputStream(new File(storage, "Notes/list.txt")).close();
		final TabsActivity a = takeAPhotoScreen();
		a.findViewById(R.id.btn_menu).performClick();
		waitFor(() -> a.findViewById(R.id.list) != null && ((ListView) a.findViewById(R.id.list)).getAdapter() != null);
		final ListView folders = (ListView) a.findViewById(R.id.list);
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("PHOTOS", title(a));
		// The folder order is not fixed, so the Haunts row is found by name.
		int haunts = folders.getAdapter().getItem(0).toString().endsWith("Haunts") ? 0 : 1;
		folders.performItemClick(null, haunts, haunts);
		waitFor(() -> top(a) instanceof FragPhotosGrid && top(a).getView() != null);
		assertEquals("HAUNTS", title(a));
		GridView grid = (GridView) a.findViewById(R.id.grid);
		// The Haunts folder holds one photo; tapping it opens FragZombie with that photo, so pixel
		// (0, 0) has the written colour.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		waitFor(() -> top(a) instanceof FragZombie && shown((ImageView) a.findViewById(R.id.img_priview)) != null);
		assertEquals(Color.rgb(200, 100, 50), shown((ImageView) a.findViewById(R.id.img_priview)).getPixel(0, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoThatCannotBeDecodedHasNothingToTint() throws Exception {
		File broken = new File(Environment.getExternalStorageDirectory(), "Broken/ghost.jpg");
		broken.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a photo".getBytes("UTF-8"));
		}
		final TabsActivity a = takeAPhotoScreen();
		a.findViewById(R.id.btn_menu).performClick();
		waitFor(() -> a.findViewById(R.id.list) != null && ((ListView) a.findViewById(R.id.list)).getAdapter() != null);
		((ListView) a.findViewById(R.id.list)).performItemClick(null, 0, 0);
		waitFor(() -> top(a) instanceof FragPhotosGrid && top(a).getView() != null);
		((GridView) a.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		// Done once img_process has a click listener, as the tint can only be started after that.
		waitFor(() -> top(a) instanceof FragZombie && a.findViewById(R.id.img_process).hasOnClickListeners());
		a.findViewById(R.id.img_process).performClick();
		// Processing still moves the layer to level 5, but with nothing decoded the preview has no
		// bitmap to tint.
		assertEquals(5, ((ImageView) a.findViewById(R.id.layer)).getDrawable().getLevel());
		assertEquals(null, shown((ImageView) a.findViewById(R.id.img_priview)));
	}

	@Test
	public void storageWithoutPhotosSaysSo() throws Exception {
		// Storage is empty here, so the folder list shows the response message instead of rows.
		final TabsActivity a = takeAPhotoScreen();
		a.findViewById(R.id.btn_menu).performClick();
		waitFor(() -> a.findViewById(R.id.list) != null
				&& a.findViewById(R.id.layout_response_message).getVisibility() == View.VISIBLE);
		assertEquals("No photos found.", text(a.getWindow().getDecorView(), R.id.response_message));
	}
}
