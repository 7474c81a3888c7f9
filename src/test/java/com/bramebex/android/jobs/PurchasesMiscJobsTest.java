/*
 * Drives the app's purchase, VIP, ads, developer, location, popup and rate-prompt behaviour under
 * Robolectric. Each test signs up a real user through Jobs, then checks both the screen and what
 * the server reports afterwards. The tests share one Bus, which waits for events posted by the
 * app's request jobs. The helpers start, main and follow build activities the way Android would,
 * and can inject a billing public key into BaseActivity before the activity is created.
 * PaidBilling is installed through a static field so that purchases come back signed with a key
 * the test controls. tearDown closes the screens and the bus, then clears that field.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.as;
import static com.bramebex.android.Jobs.closeScreens;
import static com.bramebex.android.Jobs.jpeg;
import static com.bramebex.android.Jobs.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.bramebex.android.Bus;
import com.bramebex.android.Jobs;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.DeveloperActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.PurchaseActivity;
import com.bramebex.android.activities.VipFaqActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.model.Earnings;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.misc.PostLocationUpdateResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.api.response.purchases.GetPurchasePackagesResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.singletons.RateAppSingleton;
import com.bramebex.android.utils.JobUtils;
import com.bramebex.android.utils.billing.Inventory;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/** PURCHASES / VIP (V1-V6) and MISC / DEVELOPER (D1-D7) of jobs.md, run through the app against the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesMiscJobsTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own bus, and
	 * tearDown closes it.
	 */
	private final Bus bus = new Bus();

	@After
	public void tearDown() throws Exception {
		closeScreens();
		bus.close();
		// sInstance is static, so a PaidBilling installed by one test would otherwise still be in
		// place for the next test.
		billing(null);
	}

	// --- helpers ---

	/** Signs up a fresh user, whose email is at the given domain. */
	private RegisterResponse signUp(String domain) throws Exception {
		// Gender, birthdate and photo are fixed; only the email domain varies. The developer tests
		// show that "@app.example" gives developer_mode true and "@example.org" gives false.
		return Jobs.user(bus, "male", "1990-04-02", domain, jpeg());
	}

	/**
	 * When a key is given, it is written into BaseActivity's private base64EncodedPublicKey before
	 * Jobs.start runs the lifecycle, so the app checks purchase signatures against the PaidBilling
	 * key. Null leaves the app's own key in place. The one-second idle runs main-looper work
	 * posted during start.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent, String publicKey) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		if (publicKey != null) {
			// getDeclaredField is called on BaseActivity because it does not find fields declared
			// in superclasses, and the activity's runtime class is a subclass.
			Field key = BaseActivity.class.getDeclaredField("base64EncodedPublicKey");
			key.setAccessible(true);
			key.set(c.get(), publicKey);
		}
		Jobs.start(c);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return c;
	}

	/** MainActivity as IntroActivity starts it for a signed-in user; waits for its startup call. */
	private MainActivity main(String publicKey) throws Exception {
		// EXTRA_CALL_STARTUP makes the activity send the startup request itself. The helper blocks
		// on the StartupResponse so that assertions only run after the server has answered.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(BaseActivity.EXTRA_CALL_STARTUP, true);
		MainActivity main = start(MainActivity.class, intent, publicKey).get();
		bus.await(StartupResponse.class);
		// The extra idle gives the UI time to apply the response on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	/** Starts the activity that `from` asked for, and stops `from` as Android does when it goes behind. */
	private <T extends Activity> T follow(Activity from, Class<T> type, String publicKey) throws Exception {
		// Robolectric records started intents instead of launching them. getNextStartedActivity
		// takes the oldest recorded one, so this fails if from started something else first.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Jobs.started holds the controllers built so far. Only the one driving from is paused and
		// stopped, as Android does to the screen that goes behind.
		for (ActivityController<?> c : Jobs.started) {
			if (c.get() == from) c.pause().stop();
		}
		// The recorded intent is reused as is, so every extra the app put on it reaches the new
		// activity.
		return start(type, next, publicKey).get();
	}

	/** Opens the drawer, taps its gear; the drawer closing brings Settings. */
	private static void openSettings(MainActivity main) {
		// The drawer moves are unanimated (false), so each takes effect at once. The gear is
		// tapped while the drawer is open; the close that follows lets the queued Settings step
		// run, and the two-second idle flushes it.
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		main.findViewById(R.id.settings_button).performClick();
		drawer.closeDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Asks the server directly, without the UI, so the assertion checks stored state rather than
	 * the app's cached copy.
	 */
	private StartupResponse serverStartup() {
		RestJobManager.execute(new StartupRequest(), JobUtils.HIGH);
		return bus.await(StartupResponse.class);
	}

	/**
	 * Null clears the installed service.
	 */
	private static void billing(IInAppBillingService service) throws Exception {
		Field f = BillingServiceStandIn.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, service);
	}

	/** A Play store where the user pays: purchases are signed with a key the test gives the app. */
	static class PaidBilling implements IInAppBillingService {
		/**
		 * Calls that do not involve payment are delegated to what BillingServiceStandIn.get
		 * returned at construction. The tests construct the store before billing(store) installs
		 * it.
		 */
		final IInAppBillingService unpaid = BillingServiceStandIn.get(RuntimeEnvironment.getApplication());
		/**
		 * A fresh RSA pair per store. The public half reaches the app through start; the private
		 * half signs purchases.
		 */
		final KeyPair keys;
		/**
		 * Purchases getPurchases reports as already owned, each a {json, signature} pair as
		 * purchase returns.
		 */
		final List<String[]> owned = new ArrayList<>();
		/**
		 * Tokens the app asked to consume, in call order. An empty list shows that nothing was
		 * consumed.
		 */
		final List<String> consumed = new ArrayList<>();

		PaidBilling() throws Exception {
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}

		String publicKey() {
			// The X.509 encoding of the public key, Base64 encoded, in the form the app's key
			// field is given.
			return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		}

		String[] purchase(String sku) throws Exception {
			// Each call gets a random order id. The token is derived from the SKU so consumption
			// can be matched: "150p" gives "tok-150p".
			String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", sku)
					.put("purchaseToken", "tok-" + sku).put("purchaseState", 0).toString();
			// Signs the exact UTF-8 bytes of this JSON string. Verification needs those same
			// bytes, so the string is passed on unchanged and never rebuilt.
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys.getPrivate());
			s.update(json.getBytes("UTF-8"));
			return new String[] { json, Base64.getEncoder().encodeToString(s.sign()) };
		}

		Intent result(String sku) throws Exception {
			String[] p = purchase(sku);
			// Shapes a successful buy-flow result for onActivityResult: RESPONSE_CODE 0 plus the
			// signed data, under the Play billing extra names.
			return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[0])
					.putExtra("INAPP_DATA_SIGNATURE", p[1]);
		}

		@Override
		public int isBillingSupported(int v, String pkg, String type) throws android.os.RemoteException {
			return unpaid.isBillingSupported(v, pkg, type);
		}

		@Override
		public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) throws android.os.RemoteException {
			return unpaid.getSkuDetails(v, pkg, type, skus);
		}

		@Override
		public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
			// Always answers with success and a PendingIntent, so the app launches an intent
			// sender; tests detect that with getLastIntentSenderRequest.
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public Bundle getPurchases(int v, String pkg, String type, String token) {
			Bundle b = new Bundle();
			ArrayList<String> data = new ArrayList<>(), sigs = new ArrayList<>();
			// Only the "inapp" type lists owned purchases. Any other type gets two empty lists
			// with a success code.
			if ("inapp".equals(type)) {
				for (String[] p : owned) {
					data.add(p[0]);
					sigs.add(p[1]);
				}
			}
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
			return b;
		}

		@Override
		public int consumePurchase(int v, String pkg, String token) {
			// Records the token and returns 0 on every call.
			consumed.add(token);
			return 0;
		}
	}

	// --- PURCHASES / VIP ---

	/** V1: drawer "ad free" button -> PurchaseActivity(VIP) shows both prices; the unpaid store ends the flow. */
	@Test
	public void becomeVipFromTheDrawerEndsUnpaid() throws Exception {
		signUp("@example.org");
		MainActivity main = main(null);
		// Nothing is installed with billing(), so the purchase screen runs against the default
		// service.
		main.findViewById(R.id.ad_free_button).performClick();
		PurchaseActivity vip = follow(main, PurchaseActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(View.VISIBLE, vip.findViewById(R.id.scrollview_container).getVisibility());
		// The label comes from the store's SKU details; only the dollar sign is checked. For the
		// saving below, twelve months at 1.99 cost 23.88, and 4.99 / 23.88 ≈ 0.209, which leaves
		// about 79% saved.
		TextView month = (TextView) vip.findViewById(R.id.vip_one_month).findViewById(R.id.vip_clickable_btn);
		assertTrue(month.getText().toString(), month.getText().toString().contains("$"));
		// the store's $4.99 a year against twelve months at $1.99
		assertEquals("Save 79%", ((TextView) vip.findViewById(R.id.one_year_save_text)).getText().toString());

		vip.findViewById(R.id.vip_one_month).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A null intent sender means no buy flow started. VIP stays false both in the app's cache
		// and on the server, and the offer stays visible.
		assertNull(shadowOf(vip).getLastIntentSenderRequest());
		assertFalse(TinglingApp.getInstance().mStartupResponse.vip);
		assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_one_month).getVisibility());
		assertFalse(serverStartup().vip);
	}

	/** V1 after a payment: the purchase goes to postPurchaseAuth, which doesn't verify it (4001): no VIP. */
	@Test
	public void paidVipIsSentAndTheServerDoesNotVerifyIt() throws Exception {
		PaidBilling store = new PaidBilling();
		// Installed before sign-up and launch, so every screen uses this store.
		billing(store);
		signUp("@example.org");
		MainActivity main = main(null);
		main.findViewById(R.id.ad_free_button).performClick();
		// Only PurchaseActivity gets the store's key, because the returned purchase is checked
		// there.
		PurchaseActivity vip = follow(main, PurchaseActivity.class, store.publicKey());

		vip.findViewById(R.id.vip_one_year).performClick();
		// Non-null proves the PendingIntent from getBuyIntent was launched.
		assertNotNull(shadowOf(vip).getLastIntentSenderRequest());
		// Hands the signed purchase straight to onActivityResult, skipping the store UI.
		shadowOf(vip).callOnActivityResult(42, Activity.RESULT_OK, store.result("viponeyear"));
		// Waits for the error event carrying the refusal code. The alert shown afterwards must
		// carry that event's error text.
		Event refused = bus.await(Event.class, e -> e.errorCode == 4001);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(refused.error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(TinglingApp.getInstance().mStartupResponse.vip);
		assertEquals(View.GONE, vip.findViewById(R.id.already_vip_container).getVisibility());
		assertFalse(serverStartup().vip);
	}

	/** V2: PurchaseActivity(CREDITS) lists the server's packages; unpaid, a tap buys nothing. */
	@Test
	public void creditPackagesListedAndUnpaidTapBuysNothing() throws Exception {
		signUp("@example.org");
		MainActivity main = main(null);
		// Opens the credits shop directly. The purchase type travels as the enum's ordinal.
		Intent credits = new Intent(main, PurchaseActivity.class).putExtra("extra_purchase_type",
				PurchaseActivity.PurchaseType.CREDITS.ordinal());
		PurchaseActivity shop = start(PurchaseActivity.class, credits, null).get();
		// Both the server's package list and the store inventory must arrive before the list is
		// checked.
		bus.await(GetPurchasePackagesResponse.class);
		bus.await(Inventory.class);

		ListView list = (ListView) shop.findViewById(android.R.id.list);
		// The server offers five packages, and the progress view is hidden once they are listed.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.GONE, shop.findViewById(R.id.progress).getVisibility());
		// Taps the row at position 2 (the third). With the default service no buy flow starts, and
		// the server's powers stay "0".
		list.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(shop).getLastIntentSenderRequest());
		assertEquals("0", serverStartup().powers);
	}

	/** V2 after a payment: sent, refused with 4001, so not consumed and no credits shown or held. */
	@Test
	public void paidCreditsAreSentRefusedAndNotConsumed() throws Exception {
		PaidBilling store = new PaidBilling();
		billing(store);
		signUp("@example.org");
		MainActivity main = main(null);
		Intent credits = new Intent(main, PurchaseActivity.class).putExtra("extra_purchase_type",
				PurchaseActivity.PurchaseType.CREDITS.ordinal());
		PurchaseActivity shop = start(PurchaseActivity.class, credits, store.publicKey()).get();
		bus.await(GetPurchasePackagesResponse.class);
		bus.await(Inventory.class);

		((ListView) shop.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		assertNotNull(shadowOf(shop).getLastIntentSenderRequest());
		// The signed result is for SKU "800p".
		shadowOf(shop).callOnActivityResult(10001, Activity.RESULT_OK, store.result("800p"));
		bus.await(Event.class, e -> e.errorCode == 4001);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// An empty consumed list shows that the refused purchase is left in the store. The shop
		// also stays open and no credits appear locally or on the server.
		assertTrue(store.consumed.isEmpty());
		assertFalse(shop.isFinishing());
		assertEquals("0", TinglingApp.getInstance().mStartupResponse.powers);
		assertEquals("0", serverStartup().powers);
	}

	/** V3: on launch MainActivity finds an owned package and sends it; 4001 keeps it; 4002 has it consumed. */
	@Test
	public void launchRestoresOwnedPurchaseAnd4002ConsumesIt() throws Exception {
		PaidBilling store = new PaidBilling();
		// The owned purchase exists before launch, so MainActivity finds it through getPurchases
		// as it starts.
		store.owned.add(store.purchase("150p"));
		billing(store);
		signUp("@example.org");
		// This time the key goes to MainActivity, the screen that checks the owned purchase.
		MainActivity main = main(store.publicKey());
		bus.await(Event.class, e -> e.errorCode == 4001);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(store.consumed.isEmpty());

		// A hand-built event with code 4002 is posted on the default EventBus, the bus the app's
		// responses use.
		Event already = new Event();
		already.errorCode = 4002;
		EventBus.getDefault().post(already);
		// Consumption happens off the test thread, so the loop polls for up to 100 × 20 ms = 2 s
		// until a token appears.
		for (int i = 0; i < 100 && store.consumed.isEmpty(); i++) Thread.sleep(20);
		// Exactly the owned token is consumed, once. Powers stay "0", so consuming grants no
		// credits.
		assertEquals(List.of("tok-150p"), store.consumed);
		assertEquals("0", TinglingApp.getInstance().mStartupResponse.powers);
	}

	/** V4 + D6: ads never fill, and with noads the banner goes and no interstitial is asked for. */
	@Test
	public void adsNeverFillAndNoadsRemovesTheBanner() throws Exception {
		signUp("@example.org");
		MainActivity main = main(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.adView);
		// No ad view was added to the banner container.
		assertEquals(0, banner.getChildCount());
		assertNotEquals(View.LAYER_TYPE_SOFTWARE, banner.getLayerType());
		assertFalse(main.showInterstitial());

		// Sets noads directly on the cached startup response, then runs initBanner again, which
		// must now hide the banner.
		TinglingApp.getInstance().mStartupResponse.noads = true;
		main.initBanner();
		assertEquals(View.GONE, banner.getVisibility());
		// Even after an interstitial card is requested, none can be shown.
		main.loadInterstitialCard(false);
		assertFalse(main.showInterstitial());
	}

	/** V5: the FAQ menu item of PurchaseActivity opens VipFaqActivity. */
	@Test
	public void faqOpensFromThePurchaseScreen() throws Exception {
		signUp("@example.org");
		MainActivity main = main(null);
		main.findViewById(R.id.ad_free_button).performClick();
		PurchaseActivity vip = follow(main, PurchaseActivity.class, null);
		// RoboMenu lets the test build and select options items without an action bar. The item at
		// index 0 is taken to be the FAQ entry.
		Menu menu = new RoboMenu(vip);
		vip.onCreateOptionsMenu(menu);
		vip.onOptionsItemSelected(menu.getItem(0));
		VipFaqActivity faq = follow(vip, VipFaqActivity.class, null);
		// trim makes the check ignore surrounding whitespace in the title.
		assertEquals(vip.getString(R.string.what_are_vip_and_credits), faq.getTitle().toString().trim());
	}

	/** V6: Earnings in a response run the credits overlay to the new total. */
	@Test
	public void earningsRunTheCreditsAnimation() throws Exception {
		signUp("@example.org");
		main(null);
		Earnings earnings = new Earnings();
		earnings.earnedPowers = 50;
		earnings.powersAfter = 50;
		// Posted on the default EventBus as a response would post it. The five-second idle lets
		// the overlay run to its end. Starting from 0 with both fields at 50, the cached total
		// reads "50".
		EventBus.getDefault().post(earnings);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("50", TinglingApp.getInstance().mStartupResponse.powers);
	}

	// --- MISC / DEVELOPER ---

	/** D1: a pending request shows on the drawer's Connections counter and the notifications badge. */
	@Test
	public void drawerShowsUnreadCounts() throws Exception {
		RegisterResponse me = signUp("@example.org");
		// The request is sent by the second user, the last one signed up. as(me) then makes the
		// first user the app's user again.
		signUp("@example.org");
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", uid(me), "R"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
		as(me);

		MainActivity main = main(null);
		// One pending request gives unreadConnections 1, shown on the badge and on the drawer's
		// counter.
		assertEquals(1, TinglingApp.getInstance().mStartupResponse.unreadConnections);
		View badge = main.findViewById(R.id.badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());
		ListView items = (ListView) main.findViewById(R.id.list);
		// The drawer row at position 2 is taken to be Connections. getView builds it from the
		// adapter without needing it on screen.
		View connections = items.getAdapter().getView(2, null, items);
		assertEquals("1", ((TextView) connections.findViewById(R.id.counter)).getText().toString());
	}

	/** D2: a team account (email at app.example) gets the developer menu in Settings; it opens DeveloperActivity. */
	@Test
	public void developerScreenOnlyForDeveloperAccounts() throws Exception {
		// The app.example domain makes startup report developer_mode true.
		signUp("@app.example");
		MainActivity main = main(null);
		assertTrue(TinglingApp.getInstance().mStartupResponse.developer_mode);
		openSettings(main);
		Menu menu = new RoboMenu(main);
		// Builds the options menu through onCreatePanelMenu, the framework's path into
		// onCreateOptionsMenu.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull(menu.findItem(R.id.action_developer));
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_developer));
		DeveloperActivity dev = follow(main, DeveloperActivity.class, null);

		// TinglingApp.DEBUG is static and shared by all tests, so it is saved here and restored at
		// the end.
		boolean debug = TinglingApp.DEBUG;
		((Switch) dev.findViewById(R.id.https_switch)).toggle();
		assertEquals(!debug, TinglingApp.DEBUG);
		assertEquals(!debug, PersistenceManager.getInstance().getBoolean(TinglingApp.PREF_DEVELOPER_MODE));
		assertEquals(dev.getString(R.string.restart_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TinglingApp.DEBUG = debug;
	}

	@Test
	public void noDeveloperMenuForOtherAccounts() throws Exception {
		signUp("@example.org");
		MainActivity main = main(null);
		assertFalse(TinglingApp.getInstance().mStartupResponse.developer_mode);
		openSettings(main);
		Menu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNull(menu.findItem(R.id.action_developer));
	}

	/** D3: MainActivity.onStart reports the device's location; the server holds it; within 5 minutes no report. */
	@Test
	public void locationReportedOnStartAtMostEveryFiveMinutes() throws Exception {
		// Both location permissions are granted and GPS is enabled with a last known fix, so
		// onStart has a location to report.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.2082);
		here.setLongitude(16.3738);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		RegisterResponse me = signUp("@example.org");

		main(null);
		bus.await(PostLocationUpdateResponse.class);
		// Reads the profile back from the server; the stored latitude comes back as the string
		// "48.2082".
		RestJobManager.execute(new GetUserProfileRequest(uid(me)), JobUtils.HIGH);
		GetUserProfileResponse profile = bus.await(GetUserProfileResponse.class);
		assertEquals("48.2082", profile.privateData.latitude);

		// The second main() below starts another MainActivity within the five minutes. Its
		// mGoogleApiClient staying null shows that no location client was set up, so there was no
		// second report.
		Field client = BaseActivity.class.getDeclaredField("mGoogleApiClient");
		client.setAccessible(true);
		assertNull(client.get(main(null)));
	}

	/** D4 + D7: a rich popup in a response shows and is recorded by analytics; BECOMEVIP opens the VIP screen, MYPROFILE my profile. */
	@Test
	public void richPopupButtonsOpenTheirScreens() throws Exception {
		RegisterResponse me = signUp("@example.org");
		MainActivity main = main(null);
		// Tracker's private sentHits shows which analytics hits the app sent.
		Field hits = Tracker.class.getDeclaredField("sentHits");
		hits.setAccessible(true);
		// Both screen ids go through the same popup flow; only the activity expected afterwards
		// differs.
		for (String screen : new String[] { "BECOMEVIP", "MYPROFILE" }) {
			RichPopup popup = new RichPopup();
			// The id includes the screen id, so each pass looks for its own hit.
			popup.id = "cant_do_" + screen;
			popup.title = "Not yet";
			popup.content = new RichPopup.Content();
			popup.buttons = new RichPopup.Buttons();
			popup.buttons.label = "Go";
			popup.buttons.screenId = screen;
			popup.buttons.close = true;
			EventBus.getDefault().post(popup);
			// idle runs only what is due now, which is enough for the dialog to appear.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Not yet", ((TextView) dialog.findViewById(R.id.rich_popup_title)).getText().toString());
			dialog.findViewById(R.id.rich_popup_button).performClick();
			// Read right after the click, so the recorded intent is the one the popup button
			// started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertTrue(String.valueOf(hits.get(TinglingApp.getInstance().getTracker())).contains(popup.id));
			if (screen.equals("BECOMEVIP")) {
				assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
			} else {
				assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
				// MYPROFILE opens ProfileActivity for the signed-in user's own uid.
				assertEquals(uid(me), next.getIntExtra("arg_uid", 0));
			}
		}
	}

	/** D5: ten photo likes, across a restart of the app, bring the rate-the-app prompt. */
	@Test
	public void rateAppPromptAfterTenPhotoLikesAcrossARestart() throws Exception {
		// Nulling the static sInstance makes getInstance build a new object, as a fresh process
		// would. Only what the singleton persisted survives the reset.
		Field instance = RateAppSingleton.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Nine likes stay below the threshold. The tenth, made after a second reset, is the one
		// that makes shouldShow true.
		for (int i = 0; i < 9; i++) RateAppSingleton.getInstance().incrementPhotoLike();
		assertFalse(RateAppSingleton.getInstance().shouldShow());
		instance.set(null, null);
		RateAppSingleton.getInstance().incrementPhotoLike();
		assertTrue(RateAppSingleton.getInstance().shouldShow());
	}
}
