package com.bramebex.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bramebex.android.Bus;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.model.Comment;
import com.bramebex.android.api.model.Photo;
import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.photos.GetPhotoLikesRequest;
import com.bramebex.android.api.request.photos.GetUserPhotosRequest;
import com.bramebex.android.api.request.photos.PostPhotoCaptionRequest;
import com.bramebex.android.api.request.photos.PostPhotoLikeRequest;
import com.bramebex.android.api.request.photos.PostUploadPhotoRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.request.purchases.GetPowersPurchaseOptions;
import com.bramebex.android.api.request.purchases.PostPurchaseInfoRequest;
import com.bramebex.android.api.request.stream.GetFeedRequest;
import com.bramebex.android.api.request.stream.GetUserFeedRequest;
import com.bramebex.android.api.request.stream.photo.DeleteCommentRequest;
import com.bramebex.android.api.request.stream.photo.DeletePhotoRequest;
import com.bramebex.android.api.request.stream.photo.GetPhotoCommentsRequest;
import com.bramebex.android.api.request.stream.photo.GetStreamPhotoLikesRequest;
import com.bramebex.android.api.request.stream.photo.LikePhotoRequest;
import com.bramebex.android.api.request.stream.photo.PostWriteCommentRequest;
import com.bramebex.android.api.request.stream.photo.UploadPhotoRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.photos.GetPhotoLikesResponse;
import com.bramebex.android.api.response.photos.GetUserPhotosResponse;
import com.bramebex.android.api.response.photos.PostEditCaptionResponse;
import com.bramebex.android.api.response.photos.PostPhotoLikeResponse;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.api.response.purchases.GetPurchasePackagesResponse;
import com.bramebex.android.api.response.purchases.SendPurchaseInfoResponse;
import com.bramebex.android.api.response.stream.GetStreamResponse;
import com.bramebex.android.api.response.stream.photo.GetPhotoCommentsResponse;
import com.bramebex.android.api.response.stream.photo.GetStreamPhotoLikesResponse;
import com.bramebex.android.api.response.stream.photo.PostWriteCommentResponse;
import com.bramebex.android.api.response.stream.photo.UploadStreamPhotoResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

import javax.imageio.ImageIO;

import retrofit.mime.TypedFile;

/** Gallery, photo stream and purchases sent the way the screens send them: job queue or RestClient, the server, the bus. */
@RunWith(RobolectricTestRunner.class)
public class PhotosApiTest {
	private final Bus bus = new Bus();

	@After
	public void tearDown() {
		bus.close();
	}

	/** Signs a user up and makes it the signed-in one; returns {session key, uid}. */
	private String[] user() throws Exception {
		String name = "p" + UUID.randomUUID().toString().substring(0, 8);
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(new RegisterRequest(name, "female",
				"1993-07-08", name + "@example.org", "secret1", new TypedFile("image/jpeg", image("jpg"))));
		RegisterResponse response = bus.await(RegisterResponse.class);
		return signIn(new String[] { response.session_key, response.user.uid });
	}

	private static String[] signIn(String[] user) {
		PersistenceManager.getInstance().saveSessionKey(user[0]);
		return user;
	}

	/** A real 3x2 image file of the given format. */
	private static File image(String format) throws Exception {
		File file = File.createTempFile("photo", "." + format);
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff3366);
		assertTrue(ImageIO.write(img, format, file));
		return file;
	}

	private <T extends RestResponse> T exactly(Class<T> type) {
		return bus.await(type, e -> e.getClass() == type);
	}

	@Test
	public void uploadedPhotoIsServedBackBecomesTheAvatarAndGetsLikes() throws Exception {
		String[] alice = user();
		File png = image("png");
		// as EditProfileActivity sends it
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new PostUploadPhotoRequest(0, true, new TypedFile("application/octet-stream", png)));
		Photo photo = bus.await(PostUploadPhotoResponse.class).photo;
		assertEquals(1, photo.primary);
		HttpURLConnection c = (HttpURLConnection) new URL(photo.url).openConnection();
		try (InputStream in = c.getInputStream()) {
			assertEquals(200, c.getResponseCode());
			assertEquals("image/png", c.getContentType());
			assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
		}
		RestJobManager.execute(new PostPhotoCaptionRequest(photo.id, "At the lake"), JobUtils.HIGH);
		bus.await(PostEditCaptionResponse.class);

		String[] bob = user();
		RestJobManager.execute(new PostPhotoLikeRequest(photo.id), JobUtils.HIGH);
		bus.await(PostPhotoLikeResponse.class);
		RestJobManager.execute(new GetUserPhotosRequest(Integer.valueOf(alice[1])), JobUtils.HIGH);
		GetUserPhotosResponse gallery = bus.await(GetUserPhotosResponse.class);
		assertEquals(2, gallery.photos.size()); // the sign-up avatar and the upload
		Photo seen = gallery.photos.get(1);
		assertEquals(photo.id, seen.id);
		assertEquals("At the lake", seen.caption);
		assertEquals(1, seen.liked);
		assertEquals(1, seen.totalLikes);
		RestJobManager.execute(new GetPhotoLikesRequest(photo.id), JobUtils.HIGH);
		assertEquals(bob[1], bus.await(GetPhotoLikesResponse.class).likers.get(0).uid);
		RestJobManager.execute(new GetUserProfileRequest(Integer.valueOf(alice[1])), JobUtils.HIGH);
		GetUserProfileResponse profile = bus.await(GetUserProfileResponse.class);
		assertEquals(photo.url, profile.profileResponse.avatar);
		assertEquals(Integer.valueOf(2), profile.profileResponse.totalPictures);
	}

	@Test
	public void streamPostIsLikedCommentedAndReachesConnections() throws Exception {
		String[] alice = user();
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new UploadPhotoRequest(new TypedFile("image/jpeg", image("jpg")), "Sunset"));
		StreamItem post = bus.await(UploadStreamPhotoResponse.class).photo;
		assertTrue(post.isOwner);
		assertEquals("Sunset", post.comments.get(0).comment);
		assertNotNull(post.photoHigh);

		String[] bob = user();
		RestJobManager.execute(new GetFeedRequest("0", 1, 15), JobUtils.HIGH);
		assertTrue(bus.await(GetStreamResponse.class).stream.stream().noneMatch(i -> i.id.equals(post.id)));
		RestJobManager.execute(new LikePhotoRequest(post.id), JobUtils.HIGH);
		exactly(RestResponse.class);
		RestJobManager.execute(new PostWriteCommentRequest(post.id, "Lovely"), JobUtils.HIGH);
		Comment mine = bus.await(PostWriteCommentResponse.class).comment;
		assertEquals(bob[1], mine.user.uid);

		RestJobManager.execute(new PostConnectRequest("meet", Integer.valueOf(alice[1]), "F"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
		signIn(alice);
		RestJobManager.execute(new PostConnectRequest("meet", Integer.valueOf(bob[1]), "F"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
		signIn(bob);
		RestJobManager.execute(new GetFeedRequest("0", 1, 15), JobUtils.HIGH);
		GetStreamResponse feed = bus.await(GetStreamResponse.class);
		assertEquals(1, feed.type);
		StreamItem seen = feed.stream.stream().filter(i -> i.id.equals(post.id)).findFirst().get();
		assertTrue(seen.isLiked);
		assertFalse(seen.isOwner);
		assertEquals(1, seen.likeCount);
		assertEquals(2, seen.commentCount);
		assertTrue(seen.user.isConnected);
		RestJobManager.execute(new GetStreamPhotoLikesRequest(post.id), JobUtils.HIGH);
		assertEquals(bob[1], bus.await(GetStreamPhotoLikesResponse.class).likes.get(0).user.uid);

		RestJobManager.execute(new DeleteCommentRequest(mine.id), JobUtils.HIGH);
		exactly(RestResponse.class);
		RestJobManager.execute(new GetPhotoCommentsRequest(post.id), JobUtils.HIGH);
		assertEquals(1, bus.await(GetPhotoCommentsResponse.class).comments.size());

		signIn(alice);
		RestJobManager.execute(new DeletePhotoRequest(post.id), JobUtils.HIGH);
		exactly(RestResponse.class);
		RestJobManager.execute(new GetUserFeedRequest(Integer.valueOf(alice[1])), JobUtils.HIGH);
		assertTrue(bus.await(GetStreamResponse.class).stream.isEmpty());
	}

	@Test
	public void packagesAreListedAndAPurchaseIsNeverVerified() throws Exception {
		user();
		RestJobManager.execute(new GetPowersPurchaseOptions(), JobUtils.HIGH);
		GetPurchasePackagesResponse packages = bus.await(GetPurchasePackagesResponse.class);
		assertEquals("150p", packages.products.get(0).productId);
		assertEquals(150, packages.products.get(0).power);

		RestJobManager.execute(new PostPurchaseInfoRequest("{\"orderId\":\"GPA.1\",\"productId\":\"150p\"}", "a@example.org"), JobUtils.HIGH);
		Event alert = bus.await(Event.class, e -> e.state == Event.STATE_ALERT);
		assertEquals(4001, alert.errorCode);
		assertTrue(bus.events.stream().noneMatch(e -> e instanceof SendPurchaseInfoResponse));
	}
}
