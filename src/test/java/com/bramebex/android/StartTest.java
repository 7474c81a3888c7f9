/*
 * Drives the app's start under Robolectric as the platform would. It resolves the launcher
 * activity through the package manager, builds and resumes it, and lets the main looper settle. It
 * then draws the window to a PNG under target and prints the texts on screen. One test starts with
 * no saved session and expects the intro. The other first signs a user up against the server, so a
 * session key is saved, and then follows the intent the intro starts into MainActivity.
 */
package com.bramebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.singletons.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, as Android does it: TinglingApp, then the launcher activity the manifest names. Run alone
 * (mvn test -Dtest=StartTest) it is the README's start command: it saves target/start.png and prints the
 * texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	/**
	 * The launcher is read from the manifest instead of being named in code, so the test follows
	 * whichever activity the manifest marks as the entry point. asSubclass fails at once if that
	 * class is not an Activity.
	 */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Moves the looper's clock on by three seconds, so delayed posts such as the splash's
		// timer have run before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity;
	}

	static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. createBitmap throws on a zero width or
		// height, so the activity must have been laid out by setup first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target directory must already exist,
		// or FileOutputStream throws.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + file.getAbsolutePath());
		System.out.println("texts shown: " + Jobs.texts(root));
	}

	@Test
	public void withoutASessionTheIntroShows() throws Exception {
		Activity activity = launch();
		screenshot(activity, "start.png");
		assertEquals("IntroActivity", activity.getClass().getSimpleName());
		assertTrue(activity.findViewById(R.id.button).isShown());
	}

	@Test
	public void withASessionMainOpensOnMeet() throws Exception {
		// The Bus must exist before the sign-up so that it is registered when RegisterResponse is
		// posted. Closing it afterwards keeps it from collecting later events.
		Bus bus = new Bus();
		Jobs.user(bus, "male", "1990-04-02", "@example.org", Jobs.jpeg());
		bus.close();
		assertTrue(PersistenceManager.getInstance().getSessionKey() != null);

		Activity intro = launch();
		// With a session saved, the intro starts Main instead of staying. Robolectric only records
		// that intent, so the test builds MainActivity from it by hand and idles again.
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screenshot(main, "main.png");
		assertEquals(1, ((MainActivity) main).getCurrentNavItem());
	}
}
