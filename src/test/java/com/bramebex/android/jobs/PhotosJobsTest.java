/*
 * Robolectric tests that drive the app's photo gallery and photostream screens end to end against
 * the server, one user story per test. Each test signs users up, seeds photos or posts through
 * direct RestClient or RestJobManager calls, then clicks real views and waits on the shared Bus
 * for the matching response type before checking both the screen and a fresh server read. Because
 * the Bus keeps every response it has seen, forget drops earlier ones of a type so the next await
 * sees a new answer. Helpers start activities from the intents the app fires, serve device photos
 * through a registered MediaStore provider, answer camera and crop requests by copying a real
 * image, and idle the main looper while Picasso and the Graph calls finish on other threads.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.as;
import static com.bramebex.android.Jobs.frames;
import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.image;
import static com.bramebex.android.Jobs.text;
import static com.bramebex.android.Jobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.Jobs;
import com.bramebex.android.FacebookStandIn;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.UploadPhotoActivity;
import com.bramebex.android.activities.UploadPhotoToStreamActivity;
import com.bramebex.android.activities.UserImageGalleryActivity;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.api.request.photos.GetUserPhotosRequest;
import com.bramebex.android.api.request.photos.PostUploadPhotoRequest;
import com.bramebex.android.api.request.stream.GetUserFeedRequest;
import com.bramebex.android.api.request.stream.photo.GetPhotoCommentsRequest;
import com.bramebex.android.api.request.stream.photo.UploadPhotoRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.photos.GetPhotoLikesResponse;
import com.bramebex.android.api.response.photos.GetUserPhotosResponse;
import com.bramebex.android.api.response.photos.PostEditCaptionResponse;
import com.bramebex.android.api.response.photos.PostEditPhotosResponse;
import com.bramebex.android.api.response.photos.PostPhotoLikeResponse;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.api.response.stream.GetStreamResponse;
import com.bramebex.android.api.response.stream.photo.GetPhotoCommentsResponse;
import com.bramebex.android.api.response.stream.photo.GetStreamPhotoLikesResponse;
import com.bramebex.android.api.response.stream.photo.PostWriteCommentResponse;
import com.bramebex.android.api.response.stream.photo.UploadStreamPhotoResponse;
import com.bramebex.android.fragment.GalleryPagerItemFragment;
import com.bramebex.android.fragment.StreamFragment;
import com.bramebex.android.ui.adapter.StreamAdapter;
import com.bramebex.android.ui.adapter.viewholder.StreamViewHolder;
import com.soundcloud.android.crop.CropImageActivity;
import com.bramebex.android.utils.JobUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.mime.TypedFile;

/** The PHOTOS / PHOTOSTREAM jobs (S1-S13), run from their screens against the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = FacebookStandIn.Graph.class, instrumentedPackages = "com.facebook.")
@SuppressWarnings("unchecked")
public class PhotosJobsTest {
	/**
	 * Shared by every helper and test: awaits return responses collected here, and forget edits
	 * its events list directly, so a response received earlier in the same test stays awaitable
	 * until it is forgotten.
	 */
	private final Bus bus = new Bus();

	@Before
	public void setUp() {
		// files is static and outlives a test, so it is emptied here; that also makes the next
		// devicePhoto register the provider again and number its Uris from 0.
		MediaRows.files.clear();
		// as on a device without Play Services' advertising-id service, which the Facebook SDK asks for
		shadowOf(TinglingApp.getInstance()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	@After
	public void tearDown() {
		// Closed after every test so the next test's Bus starts with no collected responses.
		bus.close();
	}

	/** Signs a new user up, with a real picture for avatar; the app is then signed in as that user. */
	private RegisterResponse user() throws Exception {
		// Each call signs in the user it creates, so in a test the signed-in user is the last one
		// made here unless switched afterwards.
		return Jobs.user(bus, "female", "1993-07-08", "@example.org", image());
	}

	private StreamItem post(String comment) throws Exception {
		// Posts straight through RestClient as the signed-in user, with no screen involved, so the
		// post exists before any stream is opened.
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new UploadPhotoRequest(new TypedFile("image/png", image()), comment));
		// The returned item is the server's copy, so its id can later be matched against adapter
		// items and feed reads.
		return bus.await(UploadStreamPhotoResponse.class).photo;
	}

	/** Idles until Picasso (its own threads, answers on the main looper) has put a bitmap into the view. */
	private static void awaitPicture(ImageView view) {
		// Gives up after 10 seconds of wall-clock time; each idle(50) lets Picasso's main-looper
		// callbacks run so the drawable can change.
		long end = System.currentTimeMillis() + 10000;
		while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
			idle(50);
		}
		// Checked again after the loop so a timeout fails here, naming the view, instead of in a
		// later assertion.
		assertTrue("no picture in " + view, view.getDrawable() instanceof BitmapDrawable);
	}

	/** MainActivity as the launcher opens it for a signed-in user; waits for the startup answer. */
	private MainActivity main() {
		// EXTRA_CALL_STARTUP set to true is what makes the activity send the startup request
		// awaited below.
		Intent intent = new Intent(TinglingApp.getInstance(), MainActivity.class).putExtra(BaseActivity.EXTRA_CALL_STARTUP, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		bus.await(StartupResponse.class);
		// Lets screens react to the startup answer before the test starts clicking.
		idle(500);
		return main;
	}

	/** Opens the drawer, taps a row and lets the drawer close (DrawerLayout moves as it is drawn). */
	private static void drawer(MainActivity main, int position) {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
		// The drawer's list only has laid-out children after frames are drawn;
		// getChildAt(position) counts visible children, so position must be a row that is on
		// screen.
		frames(main);
		ListView list = (ListView) main.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
		// The position is also passed as the row id, which is enough for the drawer's click
		// listener as used here.
		list.performItemClick(list.getChildAt(position), position, position);
		frames(main);
	}

	private static StreamFragment streamTab(MainActivity main, int tab) {
		// The tabs are child fragments of the fragment tagged "nav_frag", so they are not found in
		// the activity's own fragment manager.
		Fragment holder = main.getSupportFragmentManager().findFragmentByTag("nav_frag");
		for (Fragment f : holder.getChildFragmentManager().getFragments()) {
			// Tabs are told apart by the ARG_TYPE argument, not by pager position.
			if (f instanceof StreamFragment && f.getArguments().getInt(StreamFragment.ARG_TYPE) == tab) {
				return (StreamFragment) f;
			}
		}
		// Thrown as an AssertionError so a missing tab fails the test rather than returning null.
		throw new AssertionError("no stream tab " + tab);
	}

	/**
	 * Adds a second gallery photo besides the avatar from user(), which is why a fresh user with
	 * one upload has two photos.
	 */
	private Photo upload() throws Exception {
		// as EditProfileActivity sends it
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new PostUploadPhotoRequest(0, false, new TypedFile("image/png", image())));
		return bus.await(PostUploadPhotoResponse.class).photo;
	}

	/** Forgets answers of this type that screens already got, so the next one awaited is fresh. */
	private void forget(Class<?> type) {
		// The lock on bus.events is held while removing, so other code synchronizing on the same
		// list cannot change it mid-removal.
		synchronized (bus.events) {
			bus.events.removeIf(type::isInstance);
		}
	}

	private List<Photo> photosOf(RegisterResponse user) {
		// Screens may already have fetched this user's photos; without forgetting those, the await
		// below would return the stale list instead of the server's current one.
		forget(GetUserPhotosResponse.class);
		// uid is held as a String, so it is turned into the Integer the request takes.
		RestJobManager.execute(new GetUserPhotosRequest(Integer.valueOf(user.user.uid)), JobUtils.HIGH);
		return bus.await(GetUserPhotosResponse.class).photos;
	}

	/** The intent ProfileFragment's photo button sends (with the avatar tap's pager flag when asked). */
	private static <T extends Activity> T gallery(RegisterResponse owner, boolean pager) {
		// The extras carry the owner's uid and username; pager true opens straight into the
		// full-size pager instead of the grid.
		Intent intent = new Intent(TinglingApp.getInstance(), UserImageGalleryActivity.class)
				.putExtra("extra_target_uid", Integer.parseInt(owner.user.uid)).putExtra("extra_username", owner.user.username)
				.putExtra("extra_show_pager", pager);
		return (T) start(UserImageGalleryActivity.class, intent);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so views are laid
		// out before the test reads them.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(500);
		return activity;
	}

	/** Starts the activity that the given one asked Android to start last. */
	private static Activity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		try {
			// The class is loaded from the intent's component, so this only works for explicit
			// intents naming an app activity.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static View pagerPage(Activity gallery) {
		// ViewPager keeps neighbouring pages created and resumed, so a page is chosen only if it
		// sits directly in this pager and has the visible-page hint.
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_viewpager);
		for (Fragment f : ((FragmentActivity) gallery).getSupportFragmentManager().getFragments()) {
			if (f instanceof GalleryPagerItemFragment && f.isResumed()
					&& f.getView().getParent() == pager && f.getUserVisibleHint()) {
				return f.getView();
			}
		}
		throw new AssertionError("no visible gallery page");
	}

	@Test
	public void s1s2s3s4GalleryIsBrowsedLikedCaptionedAndShowsWhoLiked() throws Exception {
		// alice gets the avatar and one upload, two photos in all; bob, signed up last, is the
		// visitor who browses and likes them.
		RegisterResponse alice = user();
		Photo second = upload();
		RegisterResponse bob = user();

		Activity grid = gallery(alice, false);
		RecyclerView photos = (RecyclerView) grid.findViewById(R.id.gallery_recyclerview);
		// Position 0 is the camera tile, so photo n sits at adapter position n; here position 2 is
		// the second photo.
		assertEquals(3, photos.getAdapter().getItemCount()); // the camera tile (hidden to visitors) and two photos
		assertEquals(View.GONE, photos.findViewHolderForAdapterPosition(0).itemView.getVisibility());
		awaitPicture((ImageView) photos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image));
		photos.findViewHolderForAdapterPosition(2).itemView.performClick();
		idle(500);
		// Tapping the tile at position 2 opens the pager on that photo, shown as index 2 of the 2
		// photos.
		assertEquals("2 of 2", text(grid.getWindow().getDecorView(), R.id.gallery_index_textview));
		View page = pagerPage(grid);
		awaitPicture((ImageView) page.findViewById(R.id.gallery_pager_item_imageview));
		page.findViewById(R.id.like_button).performClick();
		bus.await(PostPhotoLikeResponse.class);
		assertEquals("1 like", text(page, R.id.count_likes_textview));
		// Index 1 of the server's list is the second photo, matching the tapped tile, whose like
		// count and liked flag are now 1.
		Photo liked = photosOf(alice).get(1);
		assertEquals(second.id, liked.id);
		assertEquals(1, liked.liked);
		assertEquals(1, liked.totalLikes);

		as(alice);
		main();
		// Pager page 1 (zero-based) is the second photo, the one bob liked, so its likers list
		// below has exactly bob.
		Activity mine = gallery(alice, true);
		((ViewPager) mine.findViewById(R.id.gallery_viewpager)).setCurrentItem(1, false);
		idle(500);
		page = pagerPage(mine);
		page.findViewById(R.id.caption_textview).performClick();
		// The caption editor is a Dialog, so it is taken as the most recent one shown rather than
		// found in the activity's views.
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.edit_headline_popup_edittext)).setText("At the lake");
		popup.findViewById(R.id.moonit_popup_save_button).performClick();
		bus.await(PostEditCaptionResponse.class);
		assertEquals("At the lake", text(page, R.id.caption_textview));
		page.findViewById(R.id.show_likes_button).performClick();
		// show_likes_button starts the likers screen, which next starts by hand from the recorded
		// intent.
		Activity likers = next(mine);
		bus.await(GetPhotoLikesResponse.class);
		idle(500);
		ListView list = (ListView) likers.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(bob.user.username + " liked this photo.", text(list.getChildAt(0), R.id.rater_message));
		// Read back from the server to show the caption change was saved and not only drawn.
		assertEquals("At the lake", photosOf(alice).get(1).caption);
	}

	/** The device's photos as MediaStore lists them: rows whose DATA is a file path; a row's content Uri opens the file. */
	public static class MediaRows extends ContentProvider {
		static final List<File> files = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column only; projection, selection and order are ignored, so every query
			// lists all files in insertion order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (File file : files) {
				cursor.addRow(new Object[] { file.getAbsolutePath() });
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The last path segment must be a number below files.size(); another segment throws
			// from parseInt, an index too large throws from get.
			return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every file here is a PNG, since all come from image().
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Not used by these tests: nothing is inserted, deleted or updated, so these return
			// null or zero rows.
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

	/** Puts a new photo on the device; returns its MediaStore Uri. */
	private static Uri devicePhoto() throws Exception {
		// Registered only on the first photo of a test, because setUp empties files and a second
		// registration is not needed.
		if (MediaRows.files.isEmpty()) {
			Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		}
		MediaRows.files.add(image());
		// The Uri ends in the new file's index: the first photo of a test gets segment 0, which
		// openFile maps back to files.get(0).
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(MediaRows.files.size() - 1));
	}

	/** A camera app that answers ACTION_IMAGE_CAPTURE; it writes the shot where EXTRA_OUTPUT asks. */
	private static void cameraApp() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		// Package and activity names only need to be present for the package manager to resolve
		// the capture intent.
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(TinglingApp.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	private static void shoot(Intent capture) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The app chooses where the shot goes and passes it in EXTRA_OUTPUT; only its path is
		// used, as a local file.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// REPLACE_EXISTING keeps the copy from failing when a file is already at that path.
		Files.copy(image().toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void s5s6MyGalleryIsEditedAndGetsPhotosFromTheDeviceAndTheCamera() throws Exception {
		// alice has three photos, avatar plus two uploads, at grid positions 1 to 3 after the
		// camera tile.
		RegisterResponse alice = user();
		Photo second = upload(), third = upload();
		main();
		Activity grid = gallery(alice, false);
		RecyclerView photos = (RecyclerView) grid.findViewById(R.id.gallery_recyclerview);
		// The tiles are taken before edit mode starts, as the looper is not run again until Done.
		View secondTile = photos.findViewHolderForAdapterPosition(2).itemView;
		View thirdTile = photos.findViewHolderForAdapterPosition(3).itemView;
		// edit mode wiggles the tiles without end, so the looper is not run until it ends (Done)
		shadowOf(grid).clickMenuItem(R.id.action_edit);
		secondTile.findViewById(R.id.delete_button).performClick();
		thirdTile.performClick(); // becomes primary
		shadowOf(grid).clickMenuItem(R.id.action_edit); // done
		// The edits are sent together on Done, so one answer covers both the delete and the
		// primary change.
		bus.await(PostEditPhotosResponse.class);
		List<Photo> now = photosOf(alice);
		// Three photos minus the deleted second leave two, with third first and marked primary.
		assertEquals(2, now.size());
		assertEquals(third.id, now.get(0).id);
		assertEquals(1, now.get(0).primary);
		assertTrue(now.stream().noneMatch(p -> p.id.equals(second.id)));

		// the camera tile: a device photo, then a new shot
		devicePhoto();
		cameraApp();
		// Without this permission the picker would not list the device photo added above.
		shadowOf(TinglingApp.getInstance()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
		idle(500);
		photos.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity upload = next(grid);
		RecyclerView picker = (RecyclerView) upload.findViewById(R.id.recycler_view);
		// The device photo sits at position 2, after the header space and camera tiles.
		assertEquals(3, picker.getAdapter().getItemCount()); // header space, camera, one device photo
		picker.findViewHolderForAdapterPosition(2).itemView.performClick();
		Photo added = bus.await(PostUploadPhotoResponse.class).photo;
		idle(500);
		assertTrue(upload.isFinishing());
		// The upload screen hands the new photo back in its result, the same one the server
		// answered with.
		assertEquals(added.id, ((Photo) shadowOf(upload).getResultIntent().getSerializableExtra(UploadPhotoActivity.EXTRA_PHOTO)).id);
		// The grid now holds the camera tile and three photos: the two left after editing plus the
		// device photo.
		assertEquals(4, photos.getAdapter().getItemCount());

		photos.findViewHolderForAdapterPosition(0).itemView.performClick();
		upload = next(grid);
		((RecyclerView) upload.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent capture = shadowOf(upload).getNextStartedActivityForResult().intent;
		shoot(capture);
		// The result carries no data, since the shot is read from the EXTRA_OUTPUT file written by
		// shoot.
		shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
		// The earlier upload answer is still on the Bus, so the predicate skips it to get the
		// camera shot's answer.
		Photo shot = bus.await(PostUploadPhotoResponse.class, r -> !r.photo.id.equals(added.id)).photo;
		idle(500);
		assertTrue(upload.isFinishing());
		now = photosOf(alice);
		// Two photos after editing, the device photo and the shot make four; the shot is last at
		// index 3, so it shows at grid position 4.
		assertEquals(4, now.size());
		assertEquals(shot.id, now.get(3).id);
		awaitPicture((ImageView) photos.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.image));
	}

	private StreamViewHolder row(StreamFragment stream, int position) {
		// Returns null when that position is not laid out, so callers use rows already on screen.
		return (StreamViewHolder) stream.getRecyclerView().findViewHolderForAdapterPosition(position);
	}

	private StreamFragment openStream(MainActivity main) {
		// Drawer row 0 opens the stream screen; the Discover tab is then found by its type
		// argument.
		drawer(main, 0);
		StreamFragment discover = streamTab(main, StreamFragment.TYPE_DISCOVER);
		// Only a stream answer of type 0 counts, so answers for other tabs loading at the same
		// time are skipped.
		bus.await(GetStreamResponse.class, r -> r.type == 0);
		idle(500);
		return discover;
	}

	@Test
	public void s9s4s11StreamPhotoIsLikedShowsWhoLikedAndIsDeletedByItsOwner() throws Exception {
		// alice posts, then a second user signs up and is the viewer who likes the photo.
		RegisterResponse alice = user();
		StreamItem sunset = post("Sunset");
		user();
		StreamFragment stream = openStream(main());
		View row = row(stream, 0).itemView;
		// The options button is hidden for a post the viewer does not own, so only alice can
		// delete it later.
		assertEquals(View.GONE, row.findViewById(R.id.options_button).getVisibility());
		row.findViewById(R.id.like_button).performClick();
		idle(500);
		assertEquals("1", text(row, R.id.like_count));
		row.findViewById(R.id.like_count).performClick();
		Activity likers = next(stream.getActivity());
		bus.await(GetStreamPhotoLikesResponse.class);
		idle(500);
		ListView list = (ListView) likers.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The likers list words the viewer's own like as "You", since the one who liked is signed
		// in.
		assertTrue(texts(list).contains("You liked the photo")); // bob is the one who liked it

		as(alice);
		stream = openStream(main());
		row = row(stream, 0).itemView;
		assertEquals("1", text(row, R.id.like_count));
		row.findViewById(R.id.options_button).performClick();
		// Item 0 of the options dialog deletes the post.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle(500);
		// The post is gone from the adapter's items, and alice's feed read back from the server
		// below is empty.
		assertTrue(((StreamAdapter) stream.getRecyclerView().getAdapter()).getItemsList().stream().noneMatch(i -> ((StreamItem) i).id.equals(sunset.id)));
		forget(GetStreamResponse.class);
		RestJobManager.execute(new GetUserFeedRequest(Integer.valueOf(alice.user.uid)), JobUtils.HIGH);
		assertTrue(bus.await(GetStreamResponse.class).stream.isEmpty());
	}

	@Test
	public void s9LikingAPhotoWithNoLikesNorCommentsShowsItsLikeCount() throws Exception {
		user();
		post("");
		user();
		View row = row(openStream(main()), 0).itemView;
		// With no likes and no comments the count view is not shown at all, and the first like
		// makes it visible with 1.
		assertFalse(row.findViewById(R.id.like_count).isShown());
		row.findViewById(R.id.like_button).performClick();
		idle(500);
		assertTrue(row.findViewById(R.id.like_count).isShown());
		assertEquals("1", text(row, R.id.like_count));
	}

	@Test
	public void s10APhotoPickedAndCroppedIsPostedToTheStream() throws Exception {
		user();
		MainActivity main = main();
		StreamFragment stream = openStream(main);
		// Runs the whole pick, crop, caption and post flow from MainActivity and returns the
		// server's copy of the post.
		StreamItem posted = postFromStream(main, "Fresh crop");
		StreamViewHolder first = row(stream, 0);
		assertEquals("Fresh crop", text(first.itemView, R.id.comment_text));
		awaitPicture(first.postedPhoto);
		// The stored photo URL points at a loopback host.
		assertTrue(posted.photoHigh.startsWith("http://127.0.0.1:"));
	}

	@Test
	public void s12CommentsAreReadWrittenAndDeleted() throws Exception {
		user();
		StreamItem sunset = post("Sunset");
		RegisterResponse bob = user();
		StreamFragment stream = openStream(main());
		row(stream, 0).itemView.findViewById(R.id.comment_button).performClick();
		Activity comments = next(stream.getActivity());
		RecyclerView list = (RecyclerView) comments.findViewById(R.id.comments_recyclerview);
		// A post's caption is listed as its first comment, so the list starts with one row.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Sunset", text(list.getChildAt(0), R.id.comment_text));

		((EditText) comments.findViewById(R.id.comment_edittext)).setText("  ");
		comments.findViewById(R.id.send_comment_button).performClick();
		idle(500);
		// A comment of only spaces is not sent, so no write answer was received.
		assertTrue(bus.events.stream().noneMatch(e -> e instanceof PostWriteCommentResponse));
		// Long click is refused on a comment by someone else, so no delete dialog opens.
		assertTrue(list.getChildAt(0).performLongClick() == false); // not mine: no delete offered
		((EditText) comments.findViewById(R.id.comment_edittext)).setText("Lovely");
		comments.findViewById(R.id.send_comment_button).performClick();
		bus.await(PostWriteCommentResponse.class);
		idle(500);
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Lovely", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.comment_text));

		// Other answers are RestResponse subclasses, so all are forgotten and the await below
		// takes only a plain RestResponse, the delete's answer.
		forget(RestResponse.class);
		list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		idle(500);
		assertEquals(1, list.getAdapter().getItemCount());
		forget(GetPhotoCommentsResponse.class);
		RestJobManager.execute(new GetPhotoCommentsRequest(sunset.id), JobUtils.HIGH);
		// The server keeps only the caption comment after the delete.
		assertEquals(1, bus.await(GetPhotoCommentsResponse.class).comments.size());
	}

	/** The stream's Upload action as the user takes it: a gallery photo, the crop, a caption, Post; the result back to the stream. */
	private StreamItem postFromStream(Activity host, String caption) throws Exception {
		// Registers the photo that the gallery app hands back in the chooser result.
		Uri picked = devicePhoto();
		shadowOf(host).clickMenuItem(R.id.action_upload);
		// The Upload action starts a chooser for a result rather than a known activity.
		Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// the gallery app hands back the picked photo's content Uri
		shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = null;
		// The crop request is started only after the picked result is handled on the looper, so it
		// is polled for up to 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; crop == null && System.currentTimeMillis() < end;) {
			idle(50);
			ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
			crop = next == null ? null : next.intent;
		}
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// CropImageActivity writes the square crop where it was told and hands the Uri back
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Without REPLACE_EXISTING this copy fails if the app already made a file at the crop's
		// output path.
		Files.copy(image().toPath(), new File(out.getPath()).toPath());
		// The crop result passes the output Uri back in EXTRA_OUTPUT, as the host reads it from
		// there.
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		idle(500);
		// After the crop the host starts the preview screen for a result; it is started here from
		// that intent.
		Intent preview = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity upload = start(UploadPhotoToStreamActivity.class, preview);
		awaitPicture((ImageView) upload.findViewById(R.id.upload_preview_imageview));
		((EditText) upload.findViewById(R.id.upload_comment_edittext)).setText(caption);
		upload.findViewById(R.id.upload_post_button).performClick();
		StreamItem posted = bus.await(UploadStreamPhotoResponse.class).photo;
		idle(500);
		assertTrue(upload.isFinishing());
		// The upload screen's own result code and intent are handed back to the host, which then
		// puts the post on its stream.
		shadowOf(host).receiveResult(preview, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		idle(500);
		return posted;
	}

	/** On the owner's profile, the header's menu: Photostream. */
	private StreamFragment streamOnProfile(ProfileActivity profile) {
		// The profile answer must arrive before the header's menu button is usable.
		bus.await(GetUserProfileResponse.class);
		idle(300);
		profile.findViewById(R.id.profile_menu_button).performClick();
		// The menu is the latest popup shown; choosing Photostream puts a StreamFragment into
		// android.R.id.content.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_photostream, 0);
		idle(300);
		return (StreamFragment) profile.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void s13OneUsersStreamShowsOnlyTheirPhotos() throws Exception {
		// alice posts two photos, carol posts none, and me is signed in last and posts one, so
		// each profile's stream has a known count.
		RegisterResponse alice = user();
		post("Mine");
		post("Mine too");
		RegisterResponse carol = user();
		RegisterResponse me = user();
		post("Not hers");
		main();
		ProfileActivity profile = start(ProfileActivity.class,
				new Intent(TinglingApp.getInstance(), ProfileActivity.class).putExtra("arg_uid", Integer.parseInt(alice.user.uid)));
		StreamFragment stream = streamOnProfile(profile);
		// Only alice's two posts count; the later post by me must not appear.
		bus.await(GetStreamResponse.class, r -> r.stream.size() == 2);
		idle(500);
		assertEquals("Photostream", profile.getTitle().toString().trim());
		assertTrue(profile.getSupportActionBar().isShowing());
		assertEquals(2, stream.getRecyclerView().getAdapter().getItemCount());
		// Newest first: "Mine too" was posted after "Mine".
		assertEquals("Mine too", text(row(stream, 0).itemView, R.id.comment_text));
		assertEquals("Mine", text(row(stream, 1).itemView, R.id.comment_text));
		// back on the profile, which draws its own header
		profile.onBackPressed();
		idle(300);
		assertTrue(profile.findViewById(R.id.profile_menu_button).isShown());
		// With the stream closed, the profile shows its own header and hides the action bar again.
		assertFalse(profile.getSupportActionBar().isShowing());

		profile = start(ProfileActivity.class,
				new Intent(TinglingApp.getInstance(), ProfileActivity.class).putExtra("arg_uid", Integer.parseInt(carol.user.uid)));
		stream = streamOnProfile(profile);
		bus.await(GetStreamResponse.class, r -> r.stream.isEmpty());
		idle(500);
		assertTrue(texts(stream.getView()).contains("No photos yet."));
		// S10 from her stream: the crop comes back to the profile, the post is mine
		StreamItem posted = postFromStream(profile, "From her stream");
		forget(GetStreamResponse.class);
		RestJobManager.execute(new GetUserFeedRequest(Integer.valueOf(me.user.uid)), JobUtils.HIGH);
		// My feed lists newest first, so its first item is the post just made.
		assertEquals(posted.id, bus.await(GetStreamResponse.class).stream.get(0).id);
	}

	/** Idles while the Graph is answered on the SDK's own threads. */
	private static void awaitAdapter(AbsListView list) {
		// Polls up to 10 seconds until the list has an adapter, then idles 500 ms so rows are laid
		// out.
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null && System.currentTimeMillis() < end;) {
			idle(50);
		}
		assertNotNull("nothing listed", list.getAdapter());
		idle(500);
	}

	@Test
	public void s7PhotosAreImportedFromAFacebookAlbum() throws Exception {
		user();
		// The Graph answers are built from these FacebookStandIn fields, set before the app asks.
		FacebookStandIn.me = new JSONObject().put("id", "100001").put("name", "Alice");
		FacebookStandIn.pictures.clear();
		// The picture URL comes from post(), so it points at an image the server already serves.
		FacebookStandIn.pictures.add(post("on facebook").photoHigh);
		// alice, signed up after the post, is the one who imports into her own gallery.
		RegisterResponse alice = user();
		main();
		Activity grid = gallery(alice, false);
		((RecyclerView) grid.findViewById(R.id.gallery_recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity upload = next(grid);
		upload.findViewById(R.id.facebook_import_button).performClick();
		Activity chooser = next(upload);
		// Login is answered with public_profile and user_photos and an empty second list.
		FacebookStandIn.answerLogin(chooser, Arrays.asList("public_profile", "user_photos"), new ArrayList<String>());
		ListView albums = (ListView) chooser.findViewById(android.R.id.list);
		awaitAdapter(albums);
		// One album and one photo are expected, matching the single picture added above.
		assertEquals(1, albums.getAdapter().getCount());
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Activity album = next(chooser);
		GridView photos = (GridView) album.findViewById(R.id.photo_grid);
		awaitAdapter(photos);
		assertEquals(1, photos.getAdapter().getCount());
		awaitPicture((ImageView) photos.getChildAt(0));
		forget(RestResponse.class);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		// The import's answer is a plain RestResponse, matched by exact class to skip subclass
		// answers.
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		idle(500);
		assertEquals(album.getString(R.string.imported_successfully), ShadowToast.getTextOfLatestToast());
		// The imported gallery photo keeps the same URL as the picture it came from.
		assertTrue(photosOf(alice).stream().anyMatch(p -> p.url.equals(FacebookStandIn.pictures.get(0))));
	}

	@Test
	public void s8StreamTabsShowNewestPostsAndPageOnScroll() throws Exception {
		user();
		// Seventeen posts, numbered 0 to 16, so the first page of 15 cannot show them all.
		for (int i = 0; i < 17; i++) {
			post("post " + i);
		}
		user();
		MainActivity main = main();
		drawer(main, 0);
		StreamFragment discover = streamTab(main, StreamFragment.TYPE_DISCOVER);
		bus.await(GetStreamResponse.class, r -> r.type == 0);
		idle(500);
		RecyclerView list = discover.getRecyclerView();
		assertEquals(15, list.getAdapter().getItemCount()); // RestClient asks for pages of 15
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		// Newest first, so position 0 is the last post made, "post 16".
		assertEquals("post 16", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
		awaitPicture((ImageView) row.findViewById(R.id.square_photo));

		// Scrolling to the last of the 15 loaded rows starts the next page request.
		list.scrollToPosition(14); // the next page comes on scrolling to the end
		bus.await(GetStreamResponse.class, r -> r.type == 0);
		idle(500);
		assertTrue(list.getAdapter().getItemCount() > 15);
		// Newest first, positions 0 to 14 hold posts 16 down to 2, so position 15 is "post 1",
		// whose first comment is its caption.
		StreamItem sixteenth = (StreamItem) ((StreamAdapter) list.getAdapter()).getItem(15);
		assertEquals("post 1", sixteenth.comments.get(0).comment);

		// the Connections tab of a user without connections sends them back to Discover
		ViewPager tabs = (ViewPager) main.findViewById(R.id.view_pager);
		tabs.setCurrentItem(1);
		idle(500);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		// A user without connections gets this dialog instead of the tab's content.
		assertEquals(main.getString(R.string.no_connection_photos_yet), shadowOf(none).getTitle());
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		// The positive button sends the pager back to position 0, the Discover tab.
		assertEquals(0, tabs.getCurrentItem());
	}
}
