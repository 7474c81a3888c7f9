package com.bramebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramebex.android.Bus;
import com.bramebex.android.api.model.EditOptions;
import com.bramebex.android.api.model.MeetUser;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.request.profile.edit.GetEditBodyTypeOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditBodyTypeOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditHeadlineRequest;
import com.bramebex.android.api.request.user.GetUsersMeetRequest;
import com.bramebex.android.api.request.user.settings.GetUserAccountSettingsRequest;
import com.bramebex.android.api.request.user.settings.PostEditUsernameRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.api.response.profile.edit.GetEditBodyTypeOptionsResponse;
import com.bramebex.android.api.response.user.GetUsersMeetResponse;
import com.bramebex.android.api.response.user.settings.GetUserAccountSettingsResponse;
import com.bramebex.android.api.response.user.settings.PostEditUsernameResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Profile, its edits, account settings and Meet, sent the way the screens send them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMeetApiTest {
	private final Bus bus = new Bus();

	@After
	public void tearDown() {
		bus.close();
	}

	private String newUser() throws Exception {
		return AuthApiTest.register(bus, "u" + UUID.randomUUID().toString().substring(0, 8), "secret1");
	}

	private StartupResponse startup() {
		RestJobManager.execute(new StartupRequest(), JobUtils.HIGH);
		return bus.await(StartupResponse.class);
	}

	@Test
	public void editsAndSettingsShowOnTheProfile() throws Exception {
		newUser();
		int uid = Integer.parseInt(startup().uid);

		RestJobManager.execute(new PostEditHeadlineRequest("Hello there"), JobUtils.HIGH);
		bus.await(RestResponse.class);
		RestJobManager.execute(new GetEditBodyTypeOptionsRequest(), JobUtils.HIGH);
		EditOptions option = bus.await(GetEditBodyTypeOptionsResponse.class).options.get(1);
		RestJobManager.execute(new PostEditBodyTypeOptionsRequest(Integer.valueOf(option.id)), JobUtils.HIGH);
		bus.await(RestResponse.class);

		RestJobManager.execute(new GetUserProfileRequest(uid), JobUtils.HIGH);
		GetUserProfileResponse profile = bus.await(GetUserProfileResponse.class);
		assertEquals(1, profile.status);
		assertEquals("Hello there", profile.profileResponse.headline);
		assertEquals(option.name, profile.profileResponse.bodyType.name);

		String renamed = "r" + UUID.randomUUID().toString().substring(0, 8);
		RestJobManager.execute(new PostEditUsernameRequest(renamed), JobUtils.HIGH);
		bus.await(PostEditUsernameResponse.class);
		RestJobManager.execute(new GetUserAccountSettingsRequest(), JobUtils.HIGH);
		GetUserAccountSettingsResponse settings = bus.await(GetUserAccountSettingsResponse.class);
		assertEquals(renamed, settings.username);
		assertFalse(settings.canChangeUsername);
	}

	@Test
	public void aFlirtLeavesMeetAndReachesTheOther() throws Exception {
		newUser();
		String other = startup().uid;
		String otherKey = PersistenceManager.getInstance().getSessionKey();
		newUser();

		RestJobManager.execute(new GetUsersMeetRequest("ALL"), JobUtils.HIGH);
		assertTrue(contains(bus.await(GetUsersMeetResponse.class), other));
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", Integer.valueOf(other), null), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
		RestJobManager.execute(new GetUsersMeetRequest("ALL"), JobUtils.HIGH);
		assertFalse(contains(bus.await(GetUsersMeetResponse.class), other));

		PersistenceManager.getInstance().saveSessionKey(otherKey);
		assertEquals(1, startup().unreadConnections);
	}

	private static boolean contains(GetUsersMeetResponse meet, String uid) {
		for (MeetUser user : meet.results) {
			if (user.uid.equals(uid)) {
				return true;
			}
		}
		return false;
	}
}
