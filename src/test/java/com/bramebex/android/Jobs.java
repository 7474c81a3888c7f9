package com.bramebex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.pusher.client.channel.ChannelState;
import com.pusher.client.channel.impl.ChannelImpl;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import retrofit.mime.TypedFile;

/** Test helper of the jobs tests: users of the server, screens started and closed, the looper, what a screen shows. */
public class Jobs {
	/** The screens started, the newest first; closed after each test. */
	public static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** A fresh install: the sandbox keeps the app's static singletons (prefs, bus, Pusher, caches) from the tests before. */
	public static void freshInstall() throws Exception {
		Field prefs = PersistenceManager.class.getDeclaredField("sInstance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		EventBus.getDefault().removeAllStickyEvents();
		TinglingApp app = TinglingApp.getInstance();
		if (app.pusherChannel != null) app.pusher.unsubscribe(app.pusherChannel.getName());
		app.pusherChannel = null;
		app.mStartupResponse = null;
		app.chatHashmapV2.clear();
	}

	/** A new username. */
	public static String name() {
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Signs a new user up; the app is then signed in as that user. */
	public static RegisterResponse user(Bus bus) throws Exception {
		return user(bus, "female", "1991-03-04", "@example.org", jpeg());
	}

	/** Signs a new user up as SignupFragment does: straight through RestClient (a file can't go through the job queue). */
	public static RegisterResponse user(Bus bus, String gender, String birthday, String domain, File avatar) throws Exception {
		String name = name();
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(new RegisterRequest(name, gender,
				birthday, name + domain, "secret1", new TypedFile("image/jpeg", avatar)));
		return bus.await(RegisterResponse.class);
	}

	/** Signs in as the user. */
	public static void as(RegisterResponse user) {
		PersistenceManager.getInstance().saveSessionKey(user.session_key);
	}

	public static int uid(RegisterResponse user) {
		return Integer.parseInt(user.user.uid);
	}

	/** Writes the markers of an (empty) JPEG into the file. */
	public static File jpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		return file;
	}

	public static File jpeg() throws Exception {
		return jpeg(File.createTempFile("photo", ".jpg"));
	}

	/** A real 40x30 PNG picture. */
	public static File image() throws Exception {
		File file = File.createTempFile("photo", ".png");
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff3366);
		assertTrue(ImageIO.write(img, "png", file));
		return file;
	}

	/** Starts the screen as Android does; it is closed after the test ({@link #closeScreens}). */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return start(Robolectric.buildActivity(type, intent));
	}

	/** The same for a screen the test built and prepared before it starts. */
	public static <T extends Activity> ActivityController<T> start(ActivityController<T> screen) {
		started.add(0, screen);
		return screen.setup();
	}

	/** Closes every screen a test started: the bus is static, so a live one would take the next test's events. */
	public static void closeScreens() {
		for (ActivityController<?> screen : started) {
			try {
				screen.pause().stop();
			} catch (RuntimeException alreadyStopped) {
			}
			try {
				screen.destroy();
			} catch (RuntimeException alreadyDestroyed) {
			}
		}
		started.clear();
	}

	/** Runs the main looper for the given time, letting that much real time pass too: answers come over the network. */
	public static void idle(int ms) {
		for (int waited = 0; waited < ms; waited += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - waited)));
			try {
				Thread.sleep(Math.min(20, ms - waited));
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Draws the screen for a second, as Android does: the drawer's slide, the pager and the lists move as they are drawn. */
	public static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			idle(16);
			root.draw(canvas);
		}
	}

	/** Waits until the app's Pusher channel (the user's uid, subscribed after startup) is live: the server then pushes to it. */
	public static void subscribed() throws Exception {
		Field state = ChannelImpl.class.getDeclaredField("state");
		state.setAccessible(true);
		for (long end = System.currentTimeMillis() + 15000; state.get(TinglingApp.getInstance().pusherChannel) != ChannelState.SUBSCRIBED; Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the Pusher channel was never subscribed");
			idle(20);
		}
		idle(100);
	}

	/** The texts shown under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
