package com.bramebex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Facebook's servers, which can't be had (the SDK itself is the real one): a test names
 * {@link Graph} among its shadows (with instrumentedPackages "com.facebook.") and hands back FacebookActivity's
 * answer with {@link #answerLogin}.
 */
public class FacebookStandIn {
	/** The signed-in profile that "me" answers. */
	public static JSONObject me = new JSONObject();
	/** The photo URLs of the one album that "me/albums" lists (pictures served by our server stand for Facebook's). */
	public static final List<String> pictures = new ArrayList<String>();

	/** Answers me, me/picture, me/albums, the album's photos and a photo's picture. */
	@Implements(GraphRequest.class)
	public static class Graph {
		@Implementation
		protected static List<GraphResponse> executeBatchAndWait(GraphRequestBatch batch) throws Exception {
			Constructor<GraphResponse> answer = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
					HttpURLConnection.class, String.class, JSONObject.class);
			answer.setAccessible(true);
			List<GraphResponse> responses = new ArrayList<GraphResponse>();
			for (GraphRequest request : batch) {
				String path = request.getGraphPath().replaceFirst("^/", "");
				JSONObject body = new JSONObject();
				if (path.equals("me")) {
					body = me;
				} else if (path.equals("me/picture")) {
					body.put("data", new JSONObject().put("url", "http://127.0.0.1/fb/" + me.optString("id") + ".jpg")
							.put("is_silhouette", false).put("width", 1080).put("height", 1080));
				} else if (path.equals("me/albums")) {
					body.put("data", new JSONArray().put(new JSONObject().put("id", "a1").put("name", "Summer").put("count", pictures.size())));
				} else if (path.equals("a1")) {
					JSONArray photos = new JSONArray();
					for (int i = 0; i < pictures.size(); i++) {
						photos.put(new JSONObject().put("id", "p" + i));
					}
					body.put("photos", new JSONObject().put("data", photos));
				} else if (path.matches("p\\d+/picture")) {
					body.put("data", new JSONObject().put("url", pictures.get(Integer.parseInt(path.substring(1, path.indexOf('/'))))));
				}
				responses.add(answer.newInstance(request, null, body.toString(), body));
			}
			Method run = GraphRequest.class.getDeclaredMethod("runCallbacks", GraphRequestBatch.class, List.class);
			run.setAccessible(true);
			run.invoke(null, batch, responses);
			return responses;
		}
	}

	/** Hands back FacebookActivity's answer to the activity that started it: a token for "me" with these permissions. */
	public static void answerLogin(Activity from, List<String> granted, List<String> declined) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
		Object request = loginRequest(started.intent.getExtras());
		AccessToken token = new AccessToken("tok" + me.optString("id"), FacebookSdk.getApplicationId(), me.optString("id"),
				granted, declined, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L),
				new Date());
		Method create = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
				request.getClass(), AccessToken.class);
		create.setAccessible(true);
		Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, token));
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, data);
	}

	private static Object loginRequest(Bundle bundle) {
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value != null && value.getClass().getName().equals("com.facebook.login.LoginClient$Request")) return value;
			if (value instanceof Bundle && loginRequest((Bundle) value) != null) return loginRequest((Bundle) value);
		}
		return null;
	}
}
