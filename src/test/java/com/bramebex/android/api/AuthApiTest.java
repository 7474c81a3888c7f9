package com.bramebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bramebex.android.Bus;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.auth.LoginRequest;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.response.auth.LoginResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.singletons.PersistenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import retrofit.mime.TypedFile;

/** Sign-up and log-in sent the way the app sends them: job queue, RestClient, the server, callback, bus. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {
	private final Bus bus = new Bus();

	@After
	public void tearDown() {
		bus.close();
	}

	public static String register(Bus bus, String name, String password) throws Exception {
		File avatar = File.createTempFile("avatar", ".jpg");
		try (FileOutputStream out = new FileOutputStream(avatar)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		// as SignupFragment sends it: straight through RestClient (a file can't go through the persistent queue)
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(new RegisterRequest(name, "male",
				"1990-04-02", name + "@example.org", password, new TypedFile("image/jpeg", avatar)));
		RegisterResponse response = bus.await(RegisterResponse.class);
		assertNotNull(response.session_key);
		return response.session_key;
	}

	@Test
	public void signUpThenLogInKeepsTheSessionKey() throws Exception {
		String name = "u" + UUID.randomUUID().toString().substring(0, 8);
		String signupKey = register(bus, name, "secret1");
		assertEquals(signupKey, PersistenceManager.getInstance().getSessionKey());

		PersistenceManager.getInstance().clear();
		assertNull(PersistenceManager.getInstance().getSessionKey());
		RestJobManager.execute(new LoginRequest(name + "@example.org", "secret1"), 1);
		LoginResponse login = bus.await(LoginResponse.class);
		assertEquals(login.session_key, PersistenceManager.getInstance().getSessionKey());
	}

	@Test
	public void wrongPasswordBringsTheBadCredentialsAlert() throws Exception {
		String name = "u" + UUID.randomUUID().toString().substring(0, 8);
		register(bus, name, "secret1");
		PersistenceManager.getInstance().clear();

		RestJobManager.execute(new LoginRequest(name, "wrong"), 1);
		Event alert = bus.await(Event.class, e -> e.state == Event.STATE_ALERT);
		assertEquals(1005, alert.errorCode);
		assertNull(PersistenceManager.getInstance().getSessionKey());
	}
}
