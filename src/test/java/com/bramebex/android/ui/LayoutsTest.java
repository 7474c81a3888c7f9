/*
 * Inflates each layout XML under src/main/res/layout in a themed activity and collects every
 * runtime failure into one assertion message, so that one run lists all broken layouts. Files
 * containing a fragment tag are skipped before inflation.
 */
package com.bramebex.android.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bramebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates with the app's theme: a missing view class or attribute fails here.
 * Layouts that hold fragments need their host activity (StartTest starts MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	@Test
	public void everyLayoutInflates() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
		// The theme is set on the activity before create() so that the app's theme attributes
		// resolve when layouts are inflated.
		controller.get().setTheme(R.style.AppTheme);
		FragmentActivity activity = controller.create().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		// The relative path resolves only when the test runs from the module directory; otherwise
		// listFiles returns null and the loop throws NullPointerException.
		for (File file : new File("src/main/res/layout").listFiles()) {
			// This is a plain text match, so a fragment tag inside an XML comment also skips the
			// file.
			if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<fragment")) {
				continue;
			}
			String name = file.getName().replace(".xml", "");
			try {
				// The resource id comes from the R.layout field named after the file. A fresh
				// FrameLayout parent supplies layout params without attaching the view, because
				// the last argument is false. A missing field throws NoSuchFieldException, which
				// is not caught here and fails the whole test.
				inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
			} catch (RuntimeException e) {
				failed.add(name + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
