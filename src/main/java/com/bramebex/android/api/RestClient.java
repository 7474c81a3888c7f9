/*
 * Turns the app's request objects into calls on a Retrofit Api proxy, and reports connectivity and
 * login failures on the default EventBus. A caller gets the shared instance from getInstance and
 * passes a RestRequest to execute. execute checks connectivity, then calls the request's accept
 * with this client, and the request calls back the matching generateAndExecuteRequest overload.
 * Most overloads check the request's session key and then invoke one Api method, passing a
 * RestCallback that receives the asynchronous result. Every outgoing call goes through one
 * RequestInterceptor, which appends version, platform, device id and locale query parameters, and
 * through MyUrlClient, which sets the timeouts. Failures found before sending are posted as Event
 * objects in STATE_ERROR rather than thrown.
 */
package com.bramebex.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.callback.auth.ForgotPasswordCallback;
import com.bramebex.android.api.callback.auth.LoginCallback;
import com.bramebex.android.api.callback.auth.LogoutCallback;
import com.bramebex.android.api.callback.auth.RegisterCallback;
import com.bramebex.android.api.callback.auth.RegisterFbCallback;
import com.bramebex.android.api.callback.auth.RegisterGoogleCallback;
import com.bramebex.android.api.callback.connect.DeleteConnectionCallback;
import com.bramebex.android.api.callback.connect.GetConnectionPendingCallback;
import com.bramebex.android.api.callback.connect.GetConnectionRatingsCallback;
import com.bramebex.android.api.callback.connect.GetConnectionsCallback;
import com.bramebex.android.api.callback.connect.PostConnectCallback;
import com.bramebex.android.api.callback.connect.PostConnectionBlockCallback;
import com.bramebex.android.api.callback.connect.PostConnectionFavoriteCallback;
import com.bramebex.android.api.callback.connect.PostConnectionHideCallback;
import com.bramebex.android.api.callback.connect.PostConnectionRatingCallback;
import com.bramebex.android.api.callback.connect.PostConnectionRejectCallback;
import com.bramebex.android.api.callback.connect.PostConnectionsRejectAllCallback;
import com.bramebex.android.api.callback.messages.GetMessageThreadsCallback;
import com.bramebex.android.api.callback.messages.GetMessagesCallback;
import com.bramebex.android.api.callback.messages.GetMessagesPollCallback;
import com.bramebex.android.api.callback.misc.StartupCallback;
import com.bramebex.android.api.callback.profile.GetUserProfileCallback;
import com.bramebex.android.api.callback.user.GetUsersMeetCallback;
import com.bramebex.android.api.callback.user.GetUsersPassportCallback;
import com.bramebex.android.api.callback.user.PostUserSearchCallback;
import com.bramebex.android.api.callback.user.settings.PostUserMeetOptionsCallback;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.event.chat.MessageFailedToSendEvent;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;
import com.bramebex.android.api.request.auth.ForgotPasswordRequest;
import com.bramebex.android.api.request.auth.LoginRequest;
import com.bramebex.android.api.request.auth.LogoutRequest;
import com.bramebex.android.api.request.auth.PostRegisterDeviceRequest;
import com.bramebex.android.api.request.auth.RegisterFbRequest;
import com.bramebex.android.api.request.auth.RegisterGoogleRequest;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.request.connect.DeleteConnectionRequest;
import com.bramebex.android.api.request.connect.GetConnectionRatingsRequest;
import com.bramebex.android.api.request.connect.GetConnectionRequestsRequest;
import com.bramebex.android.api.request.connect.GetConnectionRequestsV2Request;
import com.bramebex.android.api.request.connect.GetConnectionsRequest;
import com.bramebex.android.api.request.connect.GetConnectionsV2Request;
import com.bramebex.android.api.request.connect.GetRateOptionsRequest;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.connect.PostConnectionBlockRequest;
import com.bramebex.android.api.request.connect.PostConnectionFavoriteRequest;
import com.bramebex.android.api.request.connect.PostConnectionHideRequest;
import com.bramebex.android.api.request.connect.PostConnectionRatingRequest;
import com.bramebex.android.api.request.connect.PostConnectionRejectRequest;
import com.bramebex.android.api.request.connect.PostConnectionReportRequest;
import com.bramebex.android.api.request.connect.PostConnectionsAcceptAllRequest;
import com.bramebex.android.api.request.connect.PostConnectionsRejectAllRequest;
import com.bramebex.android.api.request.connect.PostConnectionsSearchRequest;
import com.bramebex.android.api.request.connect.PostRatingRequest;
import com.bramebex.android.api.request.connect.PostSkipConnectionRequest;
import com.bramebex.android.api.request.dailymatch.GetDailyMatchesRequest;
import com.bramebex.android.api.request.dailymatch.PostSkipDailyMatchRequest;
import com.bramebex.android.api.request.gifts.RedeemGiftRequest;
import com.bramebex.android.api.request.messages.DeleteBlinkRequest;
import com.bramebex.android.api.request.messages.GetBlinkRequest;
import com.bramebex.android.api.request.messages.GetBlinkV2Request;
import com.bramebex.android.api.request.messages.GetChatMessagesRequest;
import com.bramebex.android.api.request.messages.GetMessageThreadsRequest;
import com.bramebex.android.api.request.messages.GetMessageThreadsV2Request;
import com.bramebex.android.api.request.messages.GetMessagesPollingRequest;
import com.bramebex.android.api.request.messages.GetMessagesRequest;
import com.bramebex.android.api.request.messages.GetTypingRequest;
import com.bramebex.android.api.request.messages.PostHideConversationRequest;
import com.bramebex.android.api.request.messages.PostMessageThreadSearchRequest;
import com.bramebex.android.api.request.messages.PostPhotoPermissionRequest;
import com.bramebex.android.api.request.messages.PostTypingRequest;
import com.bramebex.android.api.request.messages.SeenMessageRequest;
import com.bramebex.android.api.request.messages.SendMessageRequest;
import com.bramebex.android.api.request.messages.SendMessageV2Request;
import com.bramebex.android.api.request.messages.SendPhotoRequest;
import com.bramebex.android.api.request.messages.SendPhotoV2Request;
import com.bramebex.android.api.request.misc.GetDeleteFeedbackOptionsRequest;
import com.bramebex.android.api.request.misc.GetReportOptionsRequest;
import com.bramebex.android.api.request.misc.PostInvitePhonebookFriendRequest;
import com.bramebex.android.api.request.misc.PostLocationUpdateRequest;
import com.bramebex.android.api.request.misc.RegisterAdIdRequest;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.request.notifications.GetNotificationsRequest;
import com.bramebex.android.api.request.photos.GetPhotoLikesRequest;
import com.bramebex.android.api.request.photos.GetUserPhotosRequest;
import com.bramebex.android.api.request.photos.PostEditPhotosRequest;
import com.bramebex.android.api.request.photos.PostImportPhotosRequest;
import com.bramebex.android.api.request.photos.PostMakePhotoPrimaryRequest;
import com.bramebex.android.api.request.photos.PostPhotoCaptionRequest;
import com.bramebex.android.api.request.photos.PostPhotoLikeRequest;
import com.bramebex.android.api.request.photos.PostUploadPhotoRequest;
import com.bramebex.android.api.request.profile.GetRatersRequest;
import com.bramebex.android.api.request.profile.GetReviewsRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.request.profile.edit.DeleteReviewsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditBodyTypeOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditEducationOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditFamilyOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditLanguageOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditPersonasRequest;
import com.bramebex.android.api.request.profile.edit.GetEditReligionOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditWhyAmIHereRequest;
import com.bramebex.android.api.request.profile.edit.GetRelationshipOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditAboutMeRequest;
import com.bramebex.android.api.request.profile.edit.PostEditBodyTypeOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditEducationOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditFamilyOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditHeadlineRequest;
import com.bramebex.android.api.request.profile.edit.PostEditHeightRequest;
import com.bramebex.android.api.request.profile.edit.PostEditLanguageOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditPersonasRequest;
import com.bramebex.android.api.request.profile.edit.PostEditRelationshipOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditReligionOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditWhyAmIHereRequest;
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
import com.bramebex.android.api.request.user.GetUsersMeetRequest;
import com.bramebex.android.api.request.user.GetUsersPassportRequest;
import com.bramebex.android.api.request.user.PostDeleteUserRequest;
import com.bramebex.android.api.request.user.PostUserSearchRequest;
import com.bramebex.android.api.request.user.settings.GetUserAccountSettingsRequest;
import com.bramebex.android.api.request.user.settings.PostEditAnonymousBrowsingRequest;
import com.bramebex.android.api.request.user.settings.PostEditEmailRequest;
import com.bramebex.android.api.request.user.settings.PostEditHideBirthdayRequest;
import com.bramebex.android.api.request.user.settings.PostEditNotificationsRequest;
import com.bramebex.android.api.request.user.settings.PostEditPasswordRequest;
import com.bramebex.android.api.request.user.settings.PostEditPreferencesRequest;
import com.bramebex.android.api.request.user.settings.PostEditUsernameRequest;
import com.bramebex.android.api.request.user.settings.PostUserMeetNewPeopleRequest;
import com.bramebex.android.api.request.user.settings.PostUserMeetOptionsRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.connect.ConnectionRequestsV2Response;
import com.bramebex.android.api.response.connect.GetConnectionsV2Response;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsSearchV2Response;
import com.bramebex.android.api.response.connect.ReportUserResponse;
import com.bramebex.android.api.response.messages.GetBlinkResponse;
import com.bramebex.android.api.response.messages.GetBlinkV2Response;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.messages.GetMessageThreadsV2Response;
import com.bramebex.android.api.response.messages.PhotoPermissionResponse;
import com.bramebex.android.api.response.messages.PostMessageThreadSearchV2Response;
import com.bramebex.android.api.response.messages.RedeemGiftResponse;
import com.bramebex.android.api.response.messages.SendMessageResponse;
import com.bramebex.android.api.response.messages.SendMessageV2Response;
import com.bramebex.android.api.response.messages.SendPhotoResponse;
import com.bramebex.android.api.response.messages.SendPhotoV2Response;
import com.bramebex.android.api.response.messages.TypingResponse;
import com.bramebex.android.api.response.misc.GetDeleteFeedbackOptionsResponse;
import com.bramebex.android.api.response.misc.PostLocationUpdateResponse;
import com.bramebex.android.api.response.misc.ReportOptionsResponse;
import com.bramebex.android.api.response.notifications.GetNotificationsResponse;
import com.bramebex.android.api.response.photos.GetPhotoLikesResponse;
import com.bramebex.android.api.response.photos.GetUserPhotosResponse;
import com.bramebex.android.api.response.photos.PostEditCaptionResponse;
import com.bramebex.android.api.response.photos.PostEditPhotosResponse;
import com.bramebex.android.api.response.photos.PostPhotoLikeResponse;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.api.response.profile.GetRatersResponse;
import com.bramebex.android.api.response.profile.GetReviewsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditBodyTypeOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditEducationOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditFamilyOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditLanguageOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditReligionOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetPersonasResponse;
import com.bramebex.android.api.response.profile.edit.GetRelationshipOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetWhyAmIHereOptionsResponse;
import com.bramebex.android.api.response.profile.edit.PostEditPreferencesResponse;
import com.bramebex.android.api.response.purchases.GetPurchasePackagesResponse;
import com.bramebex.android.api.response.purchases.SendPurchaseInfoResponse;
import com.bramebex.android.api.response.stream.GetStreamResponse;
import com.bramebex.android.api.response.stream.photo.GetPhotoCommentsResponse;
import com.bramebex.android.api.response.stream.photo.GetStreamPhotoLikesResponse;
import com.bramebex.android.api.response.stream.photo.PostWriteCommentResponse;
import com.bramebex.android.api.response.stream.photo.UploadStreamPhotoResponse;
import com.bramebex.android.api.response.user.GetUsersMeetResponse;
import com.bramebex.android.api.response.user.settings.GetUserAccountSettingsResponse;
import com.bramebex.android.api.response.user.settings.PostEditEmailResponse;
import com.bramebex.android.api.response.user.settings.PostEditPasswordResponse;
import com.bramebex.android.api.response.user.settings.PostEditUsernameResponse;
import com.bramebex.android.api.response.user.settings.PostUserMeetNewPeopleResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

/**
 * Acts as the visitor in a double dispatch: each RestRequest subtype's accept calls the
 * generateAndExecuteRequest overload for its own static type. Adding a new request type therefore
 * needs a new overload here and a matching method on RestRequestVisitor; otherwise the request has
 * no overload to land on.
 */
public class RestClient implements RestRequestVisitor {

    /**
     * Used by execute's debug log and by setAuthErrorEvent. Anonymous callbacks below that declare
     * their own TAG hide this one inside their bodies.
     */
    private static final String TAG = "RestClient";

    /**
     * Holds the single client, created lazily by getInstance. The constructor is private, so this
     * field is the only place an instance is kept, and sInstance.mApi and mApi refer to the same
     * proxy.
     */
    private static RestClient sInstance = null;
    /**
     * Retrofit proxy for the Api interface, built once in the constructor. Every network call in
     * this class is made through it.
     */
    private Api mApi;

    /**
     * Read from Settings.Secure when the instance is constructed, which happens before the
     * constructor body runs. The interceptor and the registration overloads rely on this ordering
     * to see a value.
     */
    private String androidId = Settings.Secure.getString(TinglingApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    /**
     * Sent as the "type" query parameter on every request.
     */
    public static final String TYPE_ANDROID = "ANDROID";
    /**
     * Placed in errorCode by sendConnectionErrorEvent. setAuthErrorEvent leaves errorCode unset,
     * so subscribers can tell a network failure from a login failure by this value.
     */
    public static final int ERROR_CODE_NETWORK = 9001;

    /**
     * Builds the Api proxy once. versionName is captured by the interceptor and sent unchanged on
     * every request, so the version read at first construction stays in use for the life of the
     * process.
     */
    private RestClient(final String versionName) {
        // Retrofit calls intercept once for every outgoing request, before it is sent. The same
        // four query parameters are therefore appended to all endpoints, including the
        // unauthenticated ones.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                // Carries the app's versionName as resolved by getInstance; it is null if the
                // package lookup failed there.
                requestFacade.addQueryParam("version", versionName);
                requestFacade.addQueryParam("type", TYPE_ANDROID);
                // Reads the instance field on each request rather than copying it, so every call
                // from this client reports the same device id.
                requestFacade.addQueryParam("udid", androidId);
                // The default Locale is read again on each request, so a locale change takes
                // effect on the next call. Example: language "en" with country "US" becomes
                // "en_US"; with an empty country the value stays "en".
                String language = Locale.getDefault().getLanguage();
                if (!TextUtils.isEmpty(Locale.getDefault().getCountry())) {
                    language = language + "_" + Locale.getDefault().getCountry();
                }
                requestFacade.addQueryParam("lang", language);
            }
        };

        // The endpoint can be overridden by the "bramebex.api" system property; otherwise DEBUG
        // builds use a plain HTTP base and release builds use HTTPS. DEBUG also sets Retrofit's
        // FULL log level, which logs request and response headers and bodies. Release builds log
        // nothing. The adapter then generates the Api implementation.
        mApi = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("bramebex.api", TinglingApp.DEBUG ? "http://api.appservice.example/v2" : "https://api.appservice.example/v2"))
                .setLogLevel(TinglingApp.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setClient(new MyUrlClient()).setRequestInterceptor(requestInterceptor).build().create(Api.class);
    }

    /**
     * Resolves the app's versionName on every call, but the value is used only by the call that
     * creates the instance; later calls ignore it and return the existing client. The Context is
     * used only for this package lookup.
     */
    public static RestClient getInstance(final Context context) {
        String version = null;
        try {
            // Flag 0 asks PackageManager for the basic PackageInfo only. A NameNotFoundException
            // is printed and leaves version null, and construction continues with that null.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Lazy creation. Only the first call builds the RestAdapter and Api proxy, so the
        // endpoint, log level and version are fixed from then on.
        if (sInstance == null) {
            sInstance = new RestClient(version);
        }
        return sInstance;
    }

    /**
     * Static so it can be used without an instance. It uses the application context from
     * TinglingApp rather than a caller's Context.
     */
    public static boolean hasConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) TinglingApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active; the null check turns that
        // case into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting, so a request can
        // be dispatched before the link is fully up.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        // True only when an active network exists and is connected or connecting.
        return isConnected;
    }

    /**
     * Single entry point for dispatching a request. It logs in debug builds, stops with a
     * connection-error event when offline, and otherwise hands the request to its own accept so
     * the matching overload below runs.
     */
    public void execute(RestRequest restRequest) {
        if (TinglingApp.DEBUG) {
            // Relies on the request's toString, and only in DEBUG builds.
            Log.i(TAG, "execute request = " + restRequest.toString());
        }

        // When offline, no overload runs and no callback is created, so the request's RestCallback
        // never fires; subscribers get only the error Event.
        if (!hasConnection()) {
            sendConnectionErrorEvent();
            return;
        }
        // Double dispatch: accept calls back the overload for the request's concrete type with
        // this client. Overloads that check hasConnection again are checking for a second time on
        // this path.
        restRequest.accept(this);
    }

    /**
     * Unauthenticated call, so no session key is checked. It sends the login and the request's own
     * udid rather than the androidId field, and connectivity is checked again before sending.
     */
    @Override
    public void generateAndExecuteRequest(ForgotPasswordRequest request){
        if(hasConnection())
            sInstance.mApi.forgotPassword(request.login, request.udid, new ForgotPasswordCallback(request));
        else
            sendConnectionErrorEvent();
    }

    /**
     * Unauthenticated login. The credentials and the request's udid go to mApi.login, and
     * LoginCallback receives the result. When offline, the only outcome is a connection-error
     * event.
     */
    @Override
    public void generateAndExecuteRequest(LoginRequest request){
        if(hasConnection())
            sInstance.mApi.login(request.login, request.password, request.udid, new LoginCallback(request));
        else
            sendConnectionErrorEvent();
    }

    /**
     * Connectivity is checked before the session key. Offline with an empty key, the caller
     * therefore gets the connection error (code 9001), not the login error.
     */
    @Override
    public void generateAndExecuteRequest(LogoutRequest request){
        if(hasConnection()) {
            // TextUtils.isEmpty is true for both null and "", so either form of missing key stops
            // the call and posts the auth error instead.
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                // Sends the device token with the session key, so the server can tie the logout to
                // this device.
                sInstance.mApi.logout(request.sessionKey, request.deviceToken, new LogoutCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Does not check connectivity itself. It depends on execute having done so when it is reached
     * through execute, and checks only the session key.
     */
    @Override
    public void generateAndExecuteRequest(PostRegisterDeviceRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            // Registers the device token against the session. The anonymous callback does no work
            // of its own on success.
            sInstance.mApi.postRegisterDevice(request.deviceToken, request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }

                        // A constant declared inside the anonymous callback; within that body it
                        // hides RestClient.TAG.
                        public static final String TAG = "PostRegisterDeviceCallback";

                    });
        }
    }

    /**
     * Sends the androidId field read from Settings.Secure, not a value from the request, so the
     * device id always comes from this client.
     */
    @Override
    public void generateAndExecuteRequest(RegisterFbRequest request) {
        if(hasConnection())
            sInstance.mApi.registerFb(request.fbResponse, request.uid, androidId, new RegisterFbCallback(request));
        else
            sendConnectionErrorEvent();
    }

    /**
     * Passes the Google account fields, the avatar URL and file, and the androidId field in the
     * order the Api method declares. Reordering these arguments would send values under the wrong
     * parameters.
     */
    @Override
    public void generateAndExecuteRequest(RegisterGoogleRequest request) {
        if(hasConnection())
            sInstance.mApi.registerGoogle(request.username, request.password, request.email, request.gender, request.birthday, request.avatarUrl, request.avatarFile, request.googleId, androidId, new RegisterGoogleCallback(request));
        else
            sendConnectionErrorEvent();
    }

    /**
     * Same as the Google variant but without avatarUrl or googleId. The device id again comes from
     * the androidId field.
     */
    @Override
    public void generateAndExecuteRequest(RegisterRequest request) {
        if(hasConnection())
            sInstance.mApi.register(request.username, request.password, request.email, request.gender, request.birthday, request.avatarFile, androidId, new RegisterCallback(request));
        else
            sendConnectionErrorEvent();
    }

    /**
     * Connectivity is checked first, then the session key, before the connection with targetUid is
     * deleted.
     */
    @Override
    public void generateAndExecuteRequest(DeleteConnectionRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionDelete(request.targetUid, request.sessionKey, new DeleteConnectionCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Fetches ratings for targetUid once both guards pass; GetConnectionRatingsCallback receives
     * the response.
     */
    @Override
    public void generateAndExecuteRequest(GetConnectionRatingsRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionRatings(request.targetUid, request.sessionKey, new GetConnectionRatingsCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Deprecated path with no connectivity or session-key guard here. An empty session key is
     * passed to the Api unchanged and no auth-error event is posted.
     */
    @Override
    @Deprecated
    public void generateAndExecuteRequest(GetConnectionRequestsRequest request) {
        sInstance.mApi.connectionsPending(request.sessionKey, new GetConnectionPendingCallback(request));
    }

    /**
     * Deprecated V2 variant, also without guards here. The anonymous callback returns true and
     * leaves the response unchanged.
     */
    @Override
    @Deprecated
    public void generateAndExecuteRequest(GetConnectionRequestsV2Request request) {
        sInstance.mApi.getConnectionRequests(request.sessionKey,
                new RestCallback<ConnectionRequestsV2Response>(request) {

                    @Override
                    public boolean onSuccess(ConnectionRequestsV2Response data) {
                        return true;
                    }
        });
    }

    /**
     * Both guards run first. Page, perPage and selectedMode are passed through as they are,
     * including null.
     */
    @Override
    public void generateAndExecuteRequest(GetConnectionsRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                // Each ternary yields its field unchanged, so a null field stays null in the Api
                // call.
                sInstance.mApi.connections(request.sessionKey,
                        request.page != null ? request.page : null,
                        request.perPage != null ? request.perPage : null,
                        request.selectedMode != null ? request.selectedMode : null,
                         new GetConnectionsCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * No connectivity or session-key guard here. lastOrderKey, selectedMode and page are passed
     * together, and the Api method decides how they combine.
     */
    @Override
    public void generateAndExecuteRequest(GetConnectionsV2Request request) {
        sInstance.mApi.getConnections(request.lastOrderKey, request.selectedMode, request.page, request.sessionKey,
                new RestCallback<GetConnectionsV2Response>(request) {

                    @Override
                    public boolean onSuccess(GetConnectionsV2Response data) {
                        return true;
                    }
                });
    }

    /**
     * Checks only the session key; connectivity is left to execute. It fetches the rating options
     * for request.uid.
     */
    @Override
    public void generateAndExecuteRequest(GetRateOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getRateUser(request.uid, request.sessionKey, new RestCallback<GetRateUserOptionsResponse>(request) {

                @Override
                public boolean onSuccess(GetRateUserOptionsResponse data) {
                    return true;
                }

                // Hides the outer TAG inside this callback; nothing in the callback body reads it.
                public static final String TAG = "GetRateUserOptionsCallback";

            });
        }
    }

    /**
     * Sends source, targetUid and type with the session key. The argument order puts sessionKey
     * first here, unlike most calls in this class, which pass it last.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connect(request.sessionKey, request.source, request.targetUid, request.type, new PostConnectCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Accepts a pending connection request from targetUid after both guards pass.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionAcceptRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionAccept(request.targetUid, request.sessionKey,
                        new RestCallback<PostConnectionAcceptResponse>(request) {

                            // Returns true from isSticky, unlike most callbacks here, which keep
                            // RestCallback's own isSticky.
                            @Override
                            public boolean isSticky() {
                                return true;
                            }

                            @Override
                            public boolean onSuccess(PostConnectionAcceptResponse data) {
                                return true;
                            }

                        });
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Blocks targetUid after the connectivity and session-key guards.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionBlockRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionBlock(request.targetUid, request.sessionKey, new PostConnectionBlockCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * request.favorite is sent with targetUid, so this call sets the favorite flag to the
     * requested value rather than toggling it.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionFavoriteRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionFavorite(request.targetUid, request.favorite, request.sessionKey, new PostConnectionFavoriteCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Hides targetUid after both guards; PostConnectionHideCallback receives the result.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionHideRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionHide(request.targetUid, request.sessionKey, new PostConnectionHideCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * The Api argument order is targetUid, sessionKey, sexypics, rating, ratingText. postRateUser
     * below uses a different order with sessionKey last, so copying calls between the two needs
     * care.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionRatingRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionRating(request.targetUid, request.sessionKey, request.sexypics, request.rating,
                        request.ratingText, new PostConnectionRatingCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Rejects the single connection request from targetUid after both guards.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionRejectRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionReject(request.targetUid, request.sessionKey, new PostConnectionRejectCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Checks only the session key. It sends reason and comments for targetUid and returns true on
     * success without touching the response.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionReportRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)){
            setAuthErrorEvent();
        } else {
            sInstance.mApi.reportConnection(request.targetUid, request.reason, request.comments, request.sessionKey,
                    new RestCallback<ReportUserResponse>(request) {

                @Override
                public boolean onSuccess(ReportUserResponse data) {
                    return true;
                }

            });
        }
    }

    /**
     * Accepts all pending connection requests in one call. Like the single accept, its callback
     * reports isSticky as true.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionsAcceptAllRequest request) {
        if(hasConnection()) {
            if (TextUtils.isEmpty(request.sessionKey)) {
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionsAcceptAll(request.sessionKey,
                        new RestCallback<PostConnectionsAcceptAllResponse>(request) {

                            @Override
                            public boolean isSticky() {
                                return true;
                            }

                            @Override
                            public boolean onSuccess(PostConnectionsAcceptAllResponse data) {
                                return true;
                            }

                        });
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * Rejects all pending connection requests; only the session key is sent besides the shared
     * query parameters.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionsRejectAllRequest request) {
        if(hasConnection()) {
            if(TextUtils.isEmpty(request.sessionKey)){
                setAuthErrorEvent();
            } else {
                sInstance.mApi.connectionsRejectAll(request.sessionKey, new PostConnectionsRejectAllCallback(request));
            }
        } else
            sendConnectionErrorEvent();
    }

    /**
     * No session-key or connectivity guard here. An empty session key goes to the Api as it is,
     * along with the searched username.
     */
    @Override
    public void generateAndExecuteRequest(PostConnectionsSearchRequest request) {
        sInstance.mApi.connectionsSearch(request.sessionKey, request.username,
                new RestCallback<PostConnectionsSearchV2Response>(request) {

            @Override
            public boolean onSuccess(PostConnectionsSearchV2Response data) {
                return true;
            }

        });
    }

    /**
     * Checks only the session key. It sends targetUid, rating, ratingText and sexyPics, with
     * sessionKey as the final data argument.
     */
    @Override
    public void generateAndExecuteRequest(PostRatingRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postRateUser(request.targetUid, request.rating,
                    request.ratingText,
                    request.sexyPics,
                    request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }

                // Hides the outer TAG inside this callback; the callback body does not read it.
                public static final String TAG = "PostRateUserCallback";
            });
        }
    }

    /**
     * Sends targetUid and source so the skip is tied to where the user was shown. Only the session
     * key is checked here.
     */
    @Override
    public void generateAndExecuteRequest(PostSkipConnectionRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.skipConnection(request.targetUid, request.source, request.sessionKey, new RestCallback<RestResponse>(request) {
                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Checks only the session key before fetching daily matches after lastContentId.
     */
    @Override
    public void generateAndExecuteRequest(GetDailyMatchesRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            // The first argument is the fixed literal 10, not a value from the request, so every
            // call passes the same number regardless of the request.
            sInstance.mApi.getDailyMatches(10, request.lastContentId, request.sessionKey, new RestCallback<GetUsersMeetResponse>(request) {
                public static final String TAG = "GetDailyMatchesCallback";

                @Override
                public boolean onSuccess(GetUsersMeetResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Skips one daily match for targetUid. There is no connectivity check beyond execute's.
     */
    @Override
    public void generateAndExecuteRequest(PostSkipDailyMatchRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postSkipDailyMatch(request.targetUid, request.sessionKey, new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostSkipDailyMatchCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Redeems giftId for the session. The callback declares a TAG and returns true without
     * modifying RedeemGiftResponse.
     */
    @Override
    public void generateAndExecuteRequest(RedeemGiftRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.redeemGift(request.giftId, request.sessionKey, new RestCallback<RedeemGiftResponse>(request) {
                public static final String TAG = "RedeemGiftCallback";

                @Override
                public boolean onSuccess(RedeemGiftResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Deletes the data stored under referenceId after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(DeleteBlinkRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.deleteBlinkData(request.referenceId, request.sessionKey, new RestCallback<RestResponse>(request) {
                public static final String TAG = "DeleteBlinkCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Deprecated fetch of the data stored under referenceId. It checks only the session key.
     */
    @Override
    @Deprecated
    public void generateAndExecuteRequest(GetBlinkRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getBlinkData(request.referenceId, request.sessionKey, new RestCallback<GetBlinkResponse>(request) {
                public static final String TAG = "GetBlinkCallback";

                @Override
                public boolean onSuccess(GetBlinkResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * No session-key guard here. It fetches by request.id rather than a referenceId.
     */
    @Override
    public void generateAndExecuteRequest(GetBlinkV2Request request) {
        sInstance.mApi.getBlinkV2(request.id, request.sessionKey, new RestCallback<GetBlinkV2Response>(request) {

            @Override
            public boolean onSuccess(GetBlinkV2Response data) {
                return true;
            }
        });
    }

    /**
     * No session-key guard here. It pages a thread's messages from lastContentId, and
     * request.reverse is passed through to choose the direction.
     */
    @Override
    public void generateAndExecuteRequest(GetChatMessagesRequest request) {
        sInstance.mApi.getChatMessages(request.threadUid, request.lastContentId, request.reverse, request.sessionKey,
                new RestCallback<GetChatMessagesV2Response>(request) {

                    @Override
                    public boolean onSuccess(GetChatMessagesV2Response data) {
                        // Before returning true, copies the originating request onto the response.
                        // Subscribers can then read threadUid, lastContentId and reverse from the
                        // response without keeping the request themselves. The cast assumes the
                        // callback's restRequest is the GetChatMessagesRequest given to its
                        // constructor.
                        data.request = (GetChatMessagesRequest) restRequest;
                        return true;
                    }
                });
    }

    /**
     * Deprecated thread listing without guards here. It maps paging values before sending.
     */
    @Override
    @Deprecated
    public void generateAndExecuteRequest(GetMessageThreadsRequest request) {
        // Non-positive values become null instead of being sent as numbers. Example: page 0
        // becomes null, page 2 stays 2, and perPage -1 becomes null. Both comparisons unbox the
        // request fields, so they must be set.
        Integer page = request.page > 0 ? request.page : null;
        Integer perPage = request.perPage > 0 ? request.perPage : null;
        sInstance.mApi.getMessageThreads(page, perPage, request.sessionKey,
                new GetMessageThreadsCallback(request));
    }

    /**
     * V2 thread listing without guards here. It uses lastOrderKey together with page, as the V2
     * connections call does.
     */
    @Override
    public void generateAndExecuteRequest(GetMessageThreadsV2Request request) {
        sInstance.mApi.getMessageThreadsV2(request.lastOrderKey, request.page, request.sessionKey,
                new RestCallback<GetMessageThreadsV2Response>(request) {

                    @Override
                    public boolean onSuccess(GetMessageThreadsV2Response data) {
                        return true;
                    }
                });
    }

    /**
     * Checks only the session key before polling messages newer than lastContentId with targetUid.
     */
    @Override
    public void generateAndExecuteRequest(GetMessagesPollingRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            // request.limit and a fixed literal 10 are both passed. The 10 does not come from the
            // request, so only limit varies between calls.
            sInstance.mApi.getMessageListPoll(request.targetUid, request.lastContentId, request.limit, 10, request.sessionKey,
                       new GetMessagesPollCallback(request));
        }
    }

    /**
     * Non-polling message fetch. It takes the same targetUid, lastContentId and limit but has no
     * fixed extra argument.
     */
    @Override
    public void generateAndExecuteRequest(GetMessagesRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getMessageList(request.targetUid, request.lastContentId, request.limit, request.sessionKey,
                                 new GetMessagesCallback(request));
        }
    }

    /**
     * An empty session key posts the auth error. A null isTyping sends nothing and posts no event,
     * so that request ends silently with no callback.
     */
    @Override
    public void generateAndExecuteRequest(GetTypingRequest request) {
        if (TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else if (request.isTyping != null) {
            sInstance.mApi.getTyping(request.targetUid, request.isTyping, request.sessionKey, new RestCallback<TypingResponse>(request) {
                public static final String TAG = "GetTypingCallback";

                @Override
                public boolean onSuccess(TypingResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Hides the conversation with targetUid after the session-key check; the callback returns true
     * without further work.
     */
    @Override
    public void generateAndExecuteRequest(PostHideConversationRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.hideConversation(request.targetUid, request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Thread search with no session-key or connectivity guard here. The query string and session
     * key go straight to the Api.
     */
    @Override
    public void generateAndExecuteRequest(PostMessageThreadSearchRequest request){
        sInstance.mApi.searchMessageThreads(request.query,
                request.sessionKey,
                new RestCallback<PostMessageThreadSearchV2Response>(request) {

            @Override
            public boolean onSuccess(PostMessageThreadSearchV2Response data) {
                return true;
            }
        });
    }

    /**
     * Sends a photo permission value for targetUid. Only the session key is checked here.
     */
    @Override
    public void generateAndExecuteRequest(PostPhotoPermissionRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postPhotoPermissions(request.targetUid, request.permission,
                    request.sessionKey,
                    new RestCallback<PhotoPermissionResponse>(request) {
                 public static final String TAG = "PostPhotoPermissionsCallback";

                @Override
                public boolean onSuccess(PhotoPermissionResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Same guard shape as GetTypingRequest: auth error on an empty key, and nothing at all when
     * isTyping is null.
     */
    @Override
    public void generateAndExecuteRequest(PostTypingRequest request) {
        if (TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else if (request.isTyping != null) {
            sInstance.mApi.postTyping(request.targetUid, request.isTyping, request.sessionKey, new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostTypingCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    // This TAG is the callback's own "PostTypingCallback", which hides
                    // RestClient.TAG. The response's toString is logged only in DEBUG builds.
                    if (TinglingApp.DEBUG) {
                        Log.i(TAG, data.toString());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Marks messages up to lastSeenId as seen for uid, with no session-key guard here.
     */
    @Override
    public void generateAndExecuteRequest(SeenMessageRequest request) {
        sInstance.mApi.postSeenMessage(request.lastSeenId, request.uid, request.sessionKey,
                new RestCallback<RestResponse>(request) {

                    @Override
                    public boolean onSuccess(RestResponse data) {
                        return true;
                    }
                });
    }

    /**
     * Deprecated text send. It checks the session key, and its callback returns true from
     * isSticky.
     */
    @Override
    @Deprecated
    public void generateAndExecuteRequest(SendMessageRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.sendMessage(request.targetUid, request.message, request.sessionKey,
                    new RestCallback<SendMessageResponse>(request) {
                // Private to the anonymous callback; nothing in the callback body reads it.
                private static final String TAG = "SendMessageCallback";

                @Override
                public boolean isSticky() {
                    return true;
                }

                @Override
                public boolean onSuccess(SendMessageResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * V2 text send with no guard here. tempId travels with the text so a failure can be matched
     * back to the message shown on screen.
     */
    @Override
    public void generateAndExecuteRequest(SendMessageV2Request request) {
        sInstance.mApi.sendTextMessageV2(request.threadUid, request.text, request.tempId, request.sessionKey,
                new RestCallback<SendMessageV2Response>(request) {

                    // Replaces RestCallback's onError for this call only, so the failure handling
                    // below runs instead of the inherited version.
                    @Override
                    public void onError(SendMessageV2Response data) {
                        // Publishes the tempId taken from the error response, so the chat screen
                        // can mark that pending message as failed; it reads data.tempId directly.
                        EventBus.getDefault().post(new MessageFailedToSendEvent(data.tempId));
                        // Runs after the failure event is posted, so subscribers see
                        // MessageFailedToSendEvent before anything checkExtraEvents posts.
                        checkExtraEvents();
                    }

                    @Override
                    public boolean onSuccess(SendMessageV2Response data) {
                        return true;
                    }
                });
    }

    /**
     * Sends a photo to targetUid with a timer duration and the livePhoto flag after the
     * session-key check.
     */
    @Override
    public void generateAndExecuteRequest(SendPhotoRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.sendPhoto(request.targetUid, request.timerDuration, request.livePhoto, request.photo, request.sessionKey,
                    new RestCallback<SendPhotoResponse>(request) {
                private static final String TAG = "SendPhotoCallback";

                @Override
                public boolean onSuccess(SendPhotoResponse data) {
                    // Logs the response's toString in every build type, not only DEBUG, under the
                    // callback's own TAG.
                    Log.i(TAG, data.toString());
                    return true;
                }
            });
        }
    }

    /**
     * Uses mApi directly rather than sInstance.mApi. With the private constructor they are the
     * same proxy. There is no session-key guard, and tempId is sent so the response can be matched
     * to the pending photo.
     */
    @Override
    public void generateAndExecuteRequest(SendPhotoV2Request request) {
        mApi.sendPhotoV2(request.targetUid, request.timerDuration, request.livePhoto, request.tempId, request.photo, request.sessionKey,
                new RestCallback<SendPhotoV2Response>(request) {

                    // Sticky like the other send and upload callbacks that override isSticky.
                    @Override
                    public boolean isSticky() {
                        return true;
                    }

                    @Override
                    public boolean onSuccess(SendPhotoV2Response data) {
                        return true;
                    }
                });
    }

    /**
     * Fetches the feedback options for account deletion after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetDeleteFeedbackOptionsRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getDeleteFeedbackOptions(request.sessionKey,
                    new RestCallback<GetDeleteFeedbackOptionsResponse>(request) {
                public static final String TAG = "GetDeleteFeedbackCallback";

                @Override
                public boolean onSuccess(GetDeleteFeedbackOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * The only session-free call in this group. The Api method receives just the callback, so no
     * request field is sent apart from the shared query parameters.
     */
    @Override
    public void generateAndExecuteRequest(GetReportOptionsRequest request) {
        sInstance.mApi.getReportOptions(new RestCallback<ReportOptionsResponse>(request) {

            @Override
            public boolean onSuccess(ReportOptionsResponse data) {
                return true;
            }
        });
    }

    /**
     * Invites a contact by name and email. Only the session key is checked before sending.
     */
    @Override
    public void generateAndExecuteRequest(PostInvitePhonebookFriendRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postInviteFriends(request.name,
                    request.email,
                    request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends latitude and longitude after the session-key check. The callback leaves
     * PostLocationUpdateResponse unchanged.
     */
    @Override
    public void generateAndExecuteRequest(PostLocationUpdateRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postLocationUpdate(request.latitude, request.longitude, request.sessionKey,
                    new RestCallback<PostLocationUpdateResponse>(request) {
                public static final String TAG = "PostLocationUpdateCallback";

                @Override
                public boolean onSuccess(PostLocationUpdateResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Registers advertisingId with no session-key guard here, so it is sent even when the key is
     * empty.
     */
    @Override
    public void generateAndExecuteRequest(RegisterAdIdRequest request) {
        sInstance.mApi.registerAdId(request.advertisingId,
                request.sessionKey, new RestCallback<RestResponse>(request) {

                    @Override
                    public boolean onSuccess(RestResponse data) {
                        return true;
                    }
                });
    }

    /**
     * No guard here. An empty session key is passed to startup unchanged, and StartupCallback
     * handles the response.
     */
    @Override
    public void generateAndExecuteRequest(StartupRequest request) {
        sInstance.mApi.startup(request.sessionKey,
                new StartupCallback(request));
    }

    /**
     * Fetches notifications for the session once the key is present.
     */
    @Override
    public void generateAndExecuteRequest(GetNotificationsRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getNotifications(request.sessionKey,
                    new RestCallback<GetNotificationsResponse>(request) {
                public static final String TAG = "GetNotificationsCallback";

                @Override
                public boolean onSuccess(GetNotificationsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Lists the likes on photoId after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetPhotoLikesRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getPhotoLikes(request.photoId, request.sessionKey,
                    new RestCallback<GetPhotoLikesResponse>(request) {
                public static final String TAG = "GetPhotoLikesCallback";

                @Override
                public boolean onSuccess(GetPhotoLikesResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches targetUid's photos. The callback's TAG string names the request class, not a
     * callback.
     */
    @Override
    public void generateAndExecuteRequest(GetUserPhotosRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getUserPhotos(request.targetUid, request.sessionKey,
                    new RestCallback<GetUserPhotosResponse>(request) {
                public static final String TAG = "GetUserPhotosRequest";

                @Override
                public boolean onSuccess(GetUserPhotosResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends the new photo order in photoIdList together with photoIdsToDeleteList in one call, so
     * reordering and deletion happen in one request.
     */
    @Override
    public void generateAndExecuteRequest(PostEditPhotosRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditPhotos(request.photoIdList, request.photoIdsToDeleteList, request.sessionKey,
                    new RestCallback<PostEditPhotosResponse>(request) {
                public static final String TAG = "PostEditPhotosCallback";

                @Override
                public boolean onSuccess(PostEditPhotosResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Imports photos from the given URL list for the session once the key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostImportPhotosRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postImportPhotos(request.photoUrls, request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Marks photoId as the primary photo after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(PostMakePhotoPrimaryRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.makePhotoPrimary(request.photoId, request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sets the caption of photoId. The callback returns true with PostEditCaptionResponse
     * unchanged.
     */
    @Override
    public void generateAndExecuteRequest(PostPhotoCaptionRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postPhotoCaption(request.photoId, request.caption, request.sessionKey,
                    new RestCallback<PostEditCaptionResponse>(request) {
                public static final String TAG = "PostPhotoCaptionCallback";

                @Override
                public boolean onSuccess(PostEditCaptionResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Likes photoId after the session-key check. The stream-photo like further down uses a
     * different Api method.
     */
    @Override
    public void generateAndExecuteRequest(PostPhotoLikeRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postPhotoLike(request.photoId, request.sessionKey,
                    new RestCallback<PostPhotoLikeResponse>(request) {
                public static final String TAG = "PostPhotoLikeCallback";

                @Override
                public boolean onSuccess(PostPhotoLikeResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Profile photo upload. It checks only the session key and converts the primary flag to a
     * number before sending.
     */
    @Override
    public void generateAndExecuteRequest(PostUploadPhotoRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            // Maps the boolean to an Integer for the Api: true sends 1 and false sends 0. The
            // value is never null, because the ternary always yields one of the two.
            Integer primary = request.primary ? 1 : 0;
            sInstance.mApi.postUploadPhoto(request.livePhoto, request.photo, primary, request.sessionKey,
                    new RestCallback<PostUploadPhotoResponse>(request) {
                public static final String TAG = "PostUploadPhotoCallback";

                // Sticky, like the other photo sends that override isSticky.
                @Override
                public boolean isSticky() {
                    return true;
                }

                @Override
                public boolean onSuccess(PostUploadPhotoResponse data) {
                    // Attaches the originating request to the response, so subscribers can see
                    // which upload, for example primary or not, this result belongs to.
                    data.request = request;
                    return true;
                }
            });
        }
    }

    /**
     * Lists raters filtered by ratingType after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetRatersRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getProfileRaters(request.ratingType, request.sessionKey,
                    new RestCallback<GetRatersResponse>(request) {
                public static final String TAG = "GetRatersCallback";

                @Override
                public boolean onSuccess(GetRatersResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches the reviews of targetUid once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(GetReviewsRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getReviews(request.targetUid, request.sessionKey,
                    new RestCallback<GetReviewsResponse>(request) {
                public static final String TAG = "GetReviewsCallback";

                @Override
                public boolean onSuccess(GetReviewsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * No guard here: uid and sessionKey go to getProfile as they are, and GetUserProfileCallback
     * handles the response.
     */
    @Override
    public void generateAndExecuteRequest(GetUserProfileRequest request) {
        sInstance.mApi.getProfile(request.uid,
                request.sessionKey,
                new GetUserProfileCallback(request));
    }

    /**
     * Deletes the reviews listed in ids in one call after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(DeleteReviewsRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.deleteReviews(request.ids,
                    request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches body-type choices. Only the session key is sent, besides the shared query
     * parameters.
     */
    @Override
    public void generateAndExecuteRequest(GetEditBodyTypeOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getBodyTypeOptions(request.sessionKey,
                    new RestCallback<GetEditBodyTypeOptionsResponse>(request) {
                public static final String TAG = "GetEditBodyTypeOptionsCallback";

                @Override
                public boolean onSuccess(GetEditBodyTypeOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches education choices; it has the same guard and callback shape as the other option
     * getters.
     */
    @Override
    public void generateAndExecuteRequest(GetEditEducationOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getEducationOptions(request.sessionKey,
                    new RestCallback<GetEditEducationOptionsResponse>(request) {
                public static final String TAG = "GetEditEducationOptionsCallback";

                @Override
                public boolean onSuccess(GetEditEducationOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches family choices once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(GetEditFamilyOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getFamilyOptions(request.sessionKey,
                    new RestCallback<GetEditFamilyOptionsResponse>(request) {
                public static final String TAG = "GetEditFamilyOptionsCallback";

                @Override
                public boolean onSuccess(GetEditFamilyOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches language choices after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetEditLanguageOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getLanguageOptions(request.sessionKey,
                    new RestCallback<GetEditLanguageOptionsResponse>(request) {
                public static final String TAG = "GetEditLanguageOptionsCallback";

                @Override
                public boolean onSuccess(GetEditLanguageOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches persona choices. The callback's TAG string is kept as written.
     */
    @Override
    public void generateAndExecuteRequest(GetEditPersonasRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getPersonaOptions(request.sessionKey,
                    new RestCallback<GetPersonasResponse>(request) {
                public static final String TAG = "GetPersonasOptionsCAllback";

                @Override
                public boolean onSuccess(GetPersonasResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches religion choices once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(GetEditReligionOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getReligionOptions(request.sessionKey,
                    new RestCallback<GetEditReligionOptionsResponse>(request) {
                public static final String TAG = "GetReligionOptionsCallback";

                @Override
                public boolean onSuccess(GetEditReligionOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches the choices for the why-am-I-here setting after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetEditWhyAmIHereRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getWhyAmIHereOptions(request.sessionKey,
                    new RestCallback<GetWhyAmIHereOptionsResponse>(request) {
                public static final String TAG = "GetWhyAmIHereOptionsCallback";

                @Override
                public boolean onSuccess(GetWhyAmIHereOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches relationship-status choices. The callback returns true and leaves the response
     * unchanged.
     */
    @Override
    public void generateAndExecuteRequest(GetRelationshipOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getRelationshipOptions(request.sessionKey,
                    new RestCallback<GetRelationshipOptionsResponse>(request) {
                public static final String TAG = "GetRelationshipOptionsCallback";

                @Override
                public boolean onSuccess(GetRelationshipOptionsResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends the about text through the Api method named postAboutOptions after the session-key
     * check.
     */
    @Override
    public void generateAndExecuteRequest(PostEditAboutMeRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postAboutOptions(request.about, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditAboutMeCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends one selectedId for body type. Unlike most option setters here, this callback declares
     * no TAG.
     */
    @Override
    public void generateAndExecuteRequest(PostEditBodyTypeOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postBodyTypeOptions(request.selectedId, request.sessionKey,
                    new RestCallback<RestResponse>(request) {

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends one selectedId for education once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostEditEducationOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEducationOptions(request.selectedId, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditEducationOptionsCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends one selectedId for family after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(PostEditFamilyOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postFamilyOptions(request.selectedId, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditFamilyOptionsCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends the new headline text once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostEditHeadlineRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditHeadline(request.headline, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditHeadlineCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends height and a unit flag after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(PostEditHeightRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            // Converts the boolean to an Integer: useMetric true sends 1 and false sends 0. The
            // height value itself is sent without conversion.
            Integer useMetric = request.useMetric ? new Integer(1) : new Integer(0);
            sInstance.mApi.postHeightOptions(request.height, useMetric, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditHeightCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends selectedIds, a multi-choice value, unlike the single selectedId setters above.
     */
    @Override
    public void generateAndExecuteRequest(PostEditLanguageOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postLanguageOptions(request.selectedIds, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditLanguagesCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends the chosen personaIds once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostEditPersonasRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postPersonaOptions(request.personaIds, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditPersonasCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends the relationship status after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(PostEditRelationshipOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postRelationshipOptions(request.status, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostRelationshipOptionsCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends one selectedId for religion once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostEditReligionOptionsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postReligionOptions(request.selectedId, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditReligionOptionsCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends selectedIds, so several reasons can be chosen at once.
     */
    @Override
    public void generateAndExecuteRequest(PostEditWhyAmIHereRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postWhyAmIHereOptions(request.selectedIds, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                public static final String TAG = "PostEditWhyAmIHereCallback";

                @Override
                public boolean onSuccess(RestResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Fetches the purchasable packages once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(GetPowersPurchaseOptions request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getPowersPackage(request.sessionKey,
                    new RestCallback<GetPurchasePackagesResponse>(request) {

                        @Override
                        public boolean onSuccess(GetPurchasePackagesResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * The condition is inverted compared with the other overloads, but the outcome is the same: a
     * present key sends, and an empty one posts the auth error.
     */
    @Override
    public void generateAndExecuteRequest(PostPurchaseInfoRequest request) {
        if (!TextUtils.isEmpty(request.sessionKey)) {
            // Sends the purchase data received from the store together with the email, so the
            // server can check the purchase.
            sInstance.mApi.postPurchaseAuth(request.sessionKey,
                    request.receivedData,
                    request.email,
                    new RestCallback<SendPurchaseInfoResponse>(request) {

                        @Override
                        public boolean onSuccess(SendPurchaseInfoResponse data) {
                            return true;
                        }
                    });
        } else {
            setAuthErrorEvent();
        }
    }

    /**
     * Fetches the stream feed after lastContentId and remembers which feed was asked for.
     */
    @Override
    public void generateAndExecuteRequest(GetFeedRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            // Copied to a final local so the anonymous callback can read it after the call returns
            // asynchronously.
            final int type = request.connections;
            // connections is sent both as the feed selector and, through type, kept for the
            // response. The literal 15 is fixed here, not taken from the request.
            sInstance.mApi.getStreamFeed(request.lastContentId, request.connections, request.sessionKey, 15,
                    new RestCallback<GetStreamResponse>(request) {

                @Override
                public boolean onSuccess(GetStreamResponse data) {
                    // Stamps the response with the feed type it answers. Subscribers can then tell
                    // apart responses for different feeds that arrive as the same
                    // GetStreamResponse type.
                    data.type = type;
                    return true;
                }
            });
        }
    }

    /**
     * Fetches one user's stream after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetUserFeedRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)){
            setAuthErrorEvent();
        } else {
            // The int uid is converted to its decimal string, because the Api method takes a
            // String here; for example uid 42 is sent as "42".
            sInstance.mApi.getUserStream(Integer.toString(request.uid), request.sessionKey,
                    new RestCallback<GetStreamResponse>(request) {

                @Override
                public boolean onSuccess(GetStreamResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Deletes the comment with request.id once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(DeleteCommentRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)){
            setAuthErrorEvent();
        } else {
            sInstance.mApi.deleteComment(request.id,
                    request.sessionKey, new RestCallback<RestResponse>(request) {

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Deletes the stream photo with request.id after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(DeletePhotoRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)){
            setAuthErrorEvent();
        } else {
            sInstance.mApi.deleteStreamPhoto(request.id,
                    request.sessionKey, new RestCallback<RestResponse>(request) {

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Fetches the comments on a stream photo once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(GetPhotoCommentsRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getPhotoComments(request.photoId,
                    request.sessionKey, new RestCallback<GetPhotoCommentsResponse>(request) {

                        @Override
                        public boolean onSuccess(GetPhotoCommentsResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Lists the likes of a stream photo through getStreamPhotoLikes, a separate Api method from
     * the profile-photo getPhotoLikes.
     */
    @Override
    public void generateAndExecuteRequest(GetStreamPhotoLikesRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getStreamPhotoLikes(request.photoId,
                    request.sessionKey, new RestCallback<GetStreamPhotoLikesResponse>(request) {

                        @Override
                        public boolean onSuccess(GetStreamPhotoLikesResponse data) {
                            return true;
                        }

                    });
        }
    }

    /**
     * Likes a stream photo through likeStreamPhoto, separate from the profile-photo postPhotoLike.
     */
    @Override
    public void generateAndExecuteRequest(LikePhotoRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.likeStreamPhoto(request.photoId,
                    request.sessionKey, new RestCallback<RestResponse>(request) {

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Posts comment text on photoId after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(PostWriteCommentRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postWriteComment(request.photoId, request.comment,
                    request.sessionKey, new RestCallback<PostWriteCommentResponse>(request) {

                        @Override
                        public boolean onSuccess(PostWriteCommentResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Uploads a stream photo with its comment in one call. Unlike the profile upload, this
     * callback does not override isSticky.
     */
    @Override
    public void generateAndExecuteRequest(UploadPhotoRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.uploadStreamPhoto(request.photo, request.comment,
                    request.sessionKey, new RestCallback<UploadStreamPhotoResponse>(request) {

                        @Override
                        public boolean onSuccess(UploadStreamPhotoResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * No guard here. The session key and selectedMode go to getUsersMeet unchanged, and
     * GetUsersMeetCallback handles the result.
     */
    @Override
    public void generateAndExecuteRequest(GetUsersMeetRequest request) {
        sInstance.mApi.getUsersMeet(request.sessionKey, request.selectedMode,
                new GetUsersMeetCallback(request));
    }

    /**
     * Searches users by location or country after the session-key check. Both latitude/longitude
     * and countryCode/countrySearch are passed in every call.
     */
    @Override
    public void generateAndExecuteRequest(GetUsersPassportRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getPassportUsers(request.latitude,
                    request.longitude,
                    request.countryCode,
                    request.countrySearch,
                    request.sessionKey,
                    new GetUsersPassportCallback(request) {

                        // For this call, replaces GetUsersPassportCallback's onSuccess with one
                        // that returns true and does no further work on the GetUsersMeetResponse.
                        @Override
                        public boolean onSuccess(GetUsersMeetResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Deletes the account, sending reason and feedback, once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostDeleteUserRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postDeleteUser(request.reason, request.feedback,
                    request.sessionKey, new RestCallback<RestResponse>(request) {

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                        // Declared after onSuccess; where it sits has no effect, and it hides
                        // RestClient.TAG inside this callback.
                        public static final String TAG = "PostDeleteUserCallback";
                    });
        }
    }

    /**
     * No guard here. The session key and searched email go to userSearch unchanged.
     */
    @Override
    public void generateAndExecuteRequest(PostUserSearchRequest request) {
        sInstance.mApi.userSearch(request.sessionKey, request.email, new PostUserSearchCallback(request));
    }

    /**
     * Fetches the account settings after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(GetUserAccountSettingsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.getUserAccountSettings(request.sessionKey,
                    new RestCallback<GetUserAccountSettingsResponse>(request){

                        public static final String TAG = "GetUserAccountSettingsCallback";

                        @Override
                        public boolean onSuccess(GetUserAccountSettingsResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends the anonymous-browsing flag once the session key is present; the callback declares no
     * TAG.
     */
    @Override
    public void generateAndExecuteRequest(PostEditAnonymousBrowsingRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postAnonymousBrowsingSetting(request.anonymous,
                    request.sessionKey, new RestCallback<RestResponse>(request) {
                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends newEmail after the session-key check. The response type is specific to this call,
     * unlike the plain RestResponse setters.
     */
    @Override
    public void generateAndExecuteRequest(PostEditEmailRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditEmail(request.newEmail, request.sessionKey,
                    new RestCallback<PostEditEmailResponse>(request){

                        public static final String TAG = "PostEditEmailCallback";

                        @Override
                        public boolean onSuccess(PostEditEmailResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends the hide-birthday flag once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostEditHideBirthdayRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditHideBirthday(request.hideBirthday,
                    request.sessionKey, new RestCallback<RestResponse>(request){

                        public static final String TAG = "PostEditHideBirthdayCallback";

                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends the whole notification settings object in one call after the session-key check.
     */
    @Override
    public void generateAndExecuteRequest(PostEditNotificationsRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditNotificationOptions(request.settings, request.sessionKey,
                    new RestCallback<RestResponse>(request) {
                        public static final String TAG = "PostEditNotificationsCallback";
                        @Override
                        public boolean onSuccess(RestResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends both the old and the new password, so the server can check the old one before changing
     * it.
     */
    @Override
    public void generateAndExecuteRequest(PostEditPasswordRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditPassword(request.oldPassword, request.newPassword, request.sessionKey,
                    new RestCallback<PostEditPasswordResponse>(request){

                        public static final String TAG = "PostEditPasswordCallback";

                        @Override
                        public boolean onSuccess(PostEditPasswordResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends the age range and both preference values together, so a partial change still sends
     * every field.
     */
    @Override
    public void generateAndExecuteRequest(PostEditPreferencesRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditPreferences(request.minAge, request.maxAge,
                    request.flirtPreference, request.friendPreference, request.sessionKey,
                    new RestCallback<PostEditPreferencesResponse>(request){

                        public static final String TAG = "PostEditPreferencesCallback";

                        @Override
                        public boolean onSuccess(PostEditPreferencesResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Sends newUsername after the session-key check. PostEditUsernameResponse is returned to the
     * callback unchanged.
     */
    @Override
    public void generateAndExecuteRequest(PostEditUsernameRequest request){
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postEditUsername(request.newUsername, request.sessionKey,
                    new RestCallback<PostEditUsernameResponse>(request){
                public static final String TAG = "PostEditUsernameCallback";
                @Override
                public boolean onSuccess(PostEditUsernameResponse data) {
                    return true;
                }
            });
        }
    }

    /**
     * Sends the meet-new-people setting once the session key is present.
     */
    @Override
    public void generateAndExecuteRequest(PostUserMeetNewPeopleRequest request) {
        if(TextUtils.isEmpty(request.sessionKey)) {
            setAuthErrorEvent();
        } else {
            sInstance.mApi.postMeetNewPeople(request.meetNewPeople, request.sessionKey,
                    new RestCallback<PostUserMeetNewPeopleResponse>(request){

                        public static final String TAG = "PostMeetNewPeopleSettingCallback";

                        @Override
                        public boolean onSuccess(PostUserMeetNewPeopleResponse data) {
                            return true;
                        }
                    });
        }
    }

    /**
     * No connectivity or session-key guard here. mode and submode are packed into a map and sent
     * with gridMode.
     */
    @Override
    public void generateAndExecuteRequest(PostUserMeetOptionsRequest request) {
        // Built fresh on each call, so no options carry over from an earlier request.
        Map<String, String> properties = new HashMap<String, String>();
        // Null fields are left out of the map rather than added with null values. With both mode
        // and submode null, the map is empty and only gridMode and the session key carry data.
        if(request.mode != null) {
            properties.put("mode", request.mode);
        }
        if(request.submode != null) {
            properties.put("submode", request.submode);
        }
        // PostUserMeetOptionsCallback receives the response; the map goes as the first Api
        // argument.
        sInstance.mApi.setMeetOptions(properties, request.gridMode, request.sessionKey, new PostUserMeetOptionsCallback(request));
    }

    /**
     * Posts a non-sticky error Event on the default EventBus with code 9001. Subscribers
     * registered later do not receive it.
     */
    public void sendConnectionErrorEvent() {
            Event errorEvent = new Event(Event.STATE_ERROR);
            errorEvent.error = "Error establishing an internet connection";
            errorEvent.errorCode = ERROR_CODE_NETWORK;
            EventBus.getDefault().post(errorEvent);
    }

    /**
     * Logs a warning, then posts an error Event with no errorCode, which is how subscribers tell
     * it apart from the network error.
     */
    public void setAuthErrorEvent() {
        Log.w(TAG, "setAuthErrorEvent");
        Event errorEvent = new Event(Event.STATE_ERROR);
        errorEvent.error = "Please log in to proceed";
        EventBus.getDefault().post(errorEvent);
    }
    /**
     * Inner client used by the RestAdapter for every call; it only changes timeouts on the
     * connections that UrlConnectionClient opens.
     */
    public class MyUrlClient extends UrlConnectionClient {

        /**
         * Runs once per request. The superclass opens the HttpURLConnection, and this override
         * changes only its timeouts before returning it.
         */
        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            // Connection attempts give up after 7000 milliseconds, that is 7 seconds, and fail
            // with an exception that Retrofit reports to the request's callback.
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(0);  // 0 disables the read timeout
            return connection;
        }
    }
}
