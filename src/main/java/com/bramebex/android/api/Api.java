/*
 * Declares the app's calls to its backend as a Retrofit 1 service interface, and Retrofit builds
 * the implementation at runtime. Each method is an asynchronous POST. Its arguments are written
 * into the request body, and the reply is converted into the callback's response type by the
 * adapter's converter. Because each method returns void, a result or error reaches the caller only
 * through the Callback's success or failure. Apart from the sign-in and registration calls and
 * getReportOptions, each call sends a sessionKey field, so a caller needs a session key before
 * using them. Most calls are form-encoded, and the six that carry a file or photo use multipart
 * bodies.
 */
package com.bramebex.android.api;

import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.ForgotPasswordResponse;
import com.bramebex.android.api.response.auth.LoginResponse;
import com.bramebex.android.api.response.auth.LogoutResponse;
import com.bramebex.android.api.response.auth.RegisterFbResponse;
import com.bramebex.android.api.response.auth.RegisterGoogleResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.ConnectionRequestsV2Response;
import com.bramebex.android.api.response.connect.DeleteConnectionResponse;
import com.bramebex.android.api.response.connect.GetConnectionPendingResponse;
import com.bramebex.android.api.response.connect.GetConnectionRatingsResponse;
import com.bramebex.android.api.response.connect.GetConnectionsResponse;
import com.bramebex.android.api.response.connect.GetConnectionsV2Response;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;
import com.bramebex.android.api.response.connect.PostConnectionFavoriteResponse;
import com.bramebex.android.api.response.connect.PostConnectionHideResponse;
import com.bramebex.android.api.response.connect.PostConnectionRatingResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsRejectAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsSearchV2Response;
import com.bramebex.android.api.response.connect.ReportUserResponse;
import com.bramebex.android.api.response.messages.GetBlinkResponse;
import com.bramebex.android.api.response.messages.GetBlinkV2Response;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.messages.GetMessageThreadsResponse;
import com.bramebex.android.api.response.messages.GetMessageThreadsV2Response;
import com.bramebex.android.api.response.messages.GetMessagesResponse;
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
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.notifications.GetNotificationsResponse;
import com.bramebex.android.api.response.photos.GetPhotoLikesResponse;
import com.bramebex.android.api.response.photos.GetUserPhotosResponse;
import com.bramebex.android.api.response.photos.PostEditCaptionResponse;
import com.bramebex.android.api.response.photos.PostEditPhotosResponse;
import com.bramebex.android.api.response.photos.PostPhotoLikeResponse;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.api.response.profile.GetRatersResponse;
import com.bramebex.android.api.response.profile.GetReviewsResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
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
import com.bramebex.android.api.response.user.PostUserSearchResponse;
import com.bramebex.android.api.response.user.settings.GetUserAccountSettingsResponse;
import com.bramebex.android.api.response.user.settings.PostEditEmailResponse;
import com.bramebex.android.api.response.user.settings.PostEditPasswordResponse;
import com.bramebex.android.api.response.user.settings.PostEditUsernameResponse;
import com.bramebex.android.api.response.user.settings.PostUserMeetNewPeopleResponse;
import com.bramebex.android.api.response.user.settings.PostUserMeetOptionsResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedOutput;

public interface Api {

    /**
     * Needs no session: the account is named only by the login string, and the device is named by
     * udid.
     */
    @FormUrlEncoded
    @POST("/forgotPassword")
    void forgotPassword(@Field("login") String login, @Field("udid") String udid, Callback<ForgotPasswordResponse> callback);
    /**
     * Credentials travel as form fields in the body, not in the URL. The same udid field is also
     * sent by forgotPassword and the registration calls.
     */
    @FormUrlEncoded
    @POST("/login")
    void login(@Field("login") String login, @Field("password") String password, @Field("udid") String udid, Callback<LoginResponse> callback);
    /**
     * A null deviceToken is simply left out of the body, and the call then carries only
     * sessionKey.
     */
    @FormUrlEncoded
    @POST("/logout")
    void logout(@Field("sessionKey") String sessionKey, @Field("deviceToken") String deviceToken, Callback<LogoutResponse> callback);
    @FormUrlEncoded
    @POST("/postRegisterDevice")
    void postRegisterDevice(@Field("deviceToken") String deviceToken, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * fbResponse is one text field, so the caller must already hold it as a single string; nothing
     * here serializes it.
     */
    @FormUrlEncoded
    @POST("/registerFb")
    void registerFb(@Field("fbResponse") String fbResponse, @Field("uid") String uid, @Field("udid") String udid, Callback<RegisterFbResponse> callback);
    /**
     * Each String becomes its own text part, and avatarFile is sent as a binary part with the mime
     * type its TypedOutput reports. A null argument drops that part, for example avatarUrl when
     * only a file is sent.
     */
    @Multipart
    @POST("/registerGoogle")
    void registerGoogle(@Part("username") String username, @Part("password") String password, @Part("email") String email, @Part("gender") String gender, @Part("birthday") String birthday, @Part("avatarUrl") String avatarUrl, @Part("avatarFile") TypedOutput avatarFile, @Part("googleId") String googleId, @Part("udid") String udid, Callback<RegisterGoogleResponse> callback);
    /**
     * Unlike registerGoogle, the avatar here must be a TypedFile, that is a file on disk with a
     * mime type. There is no googleId or avatarUrl part. Gender and birthday go as text in
     * whatever format the caller gives them.
     */
    @Multipart
    @POST("/register")
    void register(@Part("username") String username, @Part("password") String password, @Part("email") String email, @Part("gender") String gender, @Part("birthday") String birthday, @Part("avatarFile") TypedFile avatarFile, @Part("udid") String udid, Callback<RegisterResponse> callback);

    /**
     * Each targetUid in this interface is a boxed Integer, so passing null leaves that field or
     * part out instead of sending zero.
     */
    @FormUrlEncoded
    @POST("/connectionDelete")
    void connectionDelete(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<DeleteConnectionResponse> callback);
    @FormUrlEncoded
    @POST("/connectionRatings")
    void connectionRatings(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<GetConnectionRatingsResponse> callback);
    @FormUrlEncoded
    @POST("/connectionsPending")
    void connectionsPending(@Field("sessionKey") String sessionKey, Callback<GetConnectionPendingResponse> callback);
    /**
     * The reply is decoded into ConnectionRequestsV2Response even though the path has no V2
     * suffix. The Java type, not the path, decides how the reply is parsed.
     */
    @FormUrlEncoded
    @POST("/getConnectionRequests")
    void getConnectionRequests(@Field("sessionKey") String sessionKey, Callback<ConnectionRequestsV2Response> callback);
    /**
     * Uses offset paging with boxed numbers. For example, page 2, perPage 20 and selectedMode null
     * send sessionKey, page=2 and perPage=20 only.
     */
    @FormUrlEncoded
    @POST("/connections")
    void connections(@Field("sessionKey") String sessionKey, @Field("page") Integer page, @Field("perPage") Integer perPage, @Field("selectedMode") Integer selectedMode, Callback<GetConnectionsResponse> callback);
    /**
     * Unlike connections, every number here is a primitive, so lastOrderKey, selectedMode and page
     * are always sent, zero included. A caller cannot leave one out by passing null.
     */
    @FormUrlEncoded
    @POST("/getConnections")
    void getConnections(@Field("lastOrderKey") int lastOrderKey, @Field("selectedMode") int selectedMode, @Field("page") int page, @Field("sessionKey") String sessionKey, Callback<GetConnectionsV2Response> callback);
    /**
     * This call names the user field uid rather than targetUid. Field names are sent exactly as
     * written, so the two spellings are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/getRateUser")
    void getRateUser(@Field("uid") Integer uid, @Field("sessionKey") String sessionKey, Callback<GetRateUserOptionsResponse> callback);
    /**
     * source and type are free strings sent unchanged; nothing here limits them to a fixed set.
     */
    @FormUrlEncoded
    @POST("/connect")
    void connect(@Field("sessionKey") String sessionKey, @Field("source") String source, @Field("targetUid") Integer targetUid, @Field("type") String type, Callback<PostConnectResponse> callback);
    @FormUrlEncoded
    @POST("/connectionAccept")
    void connectionAccept(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<PostConnectionAcceptResponse> callback);
    @FormUrlEncoded
    @POST("/connectionBlock")
    void connectionBlock(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<PostConnectionBlockResponse> callback);
    /**
     * favorite is an Integer flag rather than a boolean, so the caller picks the numeric value,
     * for example 1 or 0, and Retrofit writes it with toString.
     */
    @FormUrlEncoded
    @POST("/connectionFavorite")
    void connectionFavorite(@Field("targetUid") Integer targetUid, @Field("favorite") Integer favorite, @Field("sessionKey") String sessionKey, Callback<PostConnectionFavoriteResponse> callback);
    @FormUrlEncoded
    @POST("/connectionHide")
    void connectionHide(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<PostConnectionHideResponse> callback);
    /**
     * Sends its flag as a String under the all-lowercase name sexypics, while postRateUser sends
     * an Integer under sexyPics. The case of a field name is part of the wire format.
     */
    @FormUrlEncoded
    @POST("/connectionRating")
    void connectionRating(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, @Field("sexypics") String sexypics, @Field("rating") Integer rating, @Field("ratingText") String ratingText, Callback<PostConnectionRatingResponse> callback);
    @FormUrlEncoded
    @POST("/connectionReject")
    void connectionReject(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<PostConnectionRejectResponse> callback);
    /**
     * reason and comments go as separate fields. A null comments drops that field rather than
     * sending an empty one, whereas an empty string is still sent as comments=.
     */
    @FormUrlEncoded
    @POST("/reportConnection")
    void reportConnection(@Field("targetUid") Integer targetUid, @Field("reason") String reason, @Field("comments") String comments, @Field("sessionKey") String sessionKey, Callback<ReportUserResponse> callback);
    /**
     * The accept-all and reject-all calls carry no target list, only the session key.
     */
    @FormUrlEncoded
    @POST("/connectionsAcceptAll")
    void connectionsAcceptAll(@Field("sessionKey") String sessionKey, Callback<PostConnectionsAcceptAllResponse> callback);
    @FormUrlEncoded
    @POST("/connectionsRejectAll")
    void connectionsRejectAll(@Field("sessionKey") String sessionKey, Callback<PostConnectionsRejectAllResponse> callback);
    /**
     * The username is form-encoded, so Retrofit escapes spaces and symbols in it automatically.
     */
    @FormUrlEncoded
    @POST("/connectionsSearch")
    void connectionsSearch(@Field("sessionKey") String sessionKey, @Field("username") String username, Callback<PostConnectionsSearchV2Response> callback);
    /**
     * rating, sexyPics and ratingText are all boxed or nullable, so any of them left null is
     * omitted from the body.
     */
    @FormUrlEncoded
    @POST("/postRateUser")
    void postRateUser(@Field("targetUid") Integer targetUid, @Field("rating") Integer rating, @Field("ratingText") String ratingText, @Field("sexyPics") Integer sexyPics, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Replies with the bare RestResponse, so the callback can see only the fields that base type
     * declares.
     */
    @FormUrlEncoded
    @POST("/skipConnection")
    void skipConnection(@Field("targetUid") Integer targetUid, @Field("source") String source, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);

    /**
     * Uses cursor paging. limit is a primitive and always sent, while a null lastContentId is
     * omitted, which lets a first request go out without a cursor. For example, limit 10 with
     * lastContentId null sends limit=10 and sessionKey only.
     */
    @FormUrlEncoded
    @POST("/getDailyMatches")
    void getDailyMatches(@Field("limit") int limit, @Field("lastContentId") String lastContentId, @Field("sessionKey") String sessionKey, Callback<GetUsersMeetResponse> callback);
    @FormUrlEncoded
    @POST("/postSkipDailyMatch")
    void postSkipDailyMatch(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);

    /**
     * giftId is a String, while most ids here are Integer, so the text passed in is sent
     * unchanged.
     */
    @FormUrlEncoded
    @POST("/redeemGift")
    void redeemGift(@Field("giftId") String giftId, @Field("sessionKey") String sessionKey, Callback<RedeemGiftResponse> callback);

    /**
     * deleteBlinkData and getBlinkData name the item by a boxed referenceId. getBlinkV2 below uses
     * a primitive under the field name id, so it can never be omitted.
     */
    @FormUrlEncoded
    @POST("/deleteBlinkData")
    void deleteBlinkData(@Field("referenceId") Integer referenceId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/getBlinkData")
    void getBlinkData(@Field("referenceId") Integer referenceId, @Field("sessionKey") String sessionKey, Callback<GetBlinkResponse> callback);
    @FormUrlEncoded
    @POST("/getBlinkV2")
    void getBlinkV2(@Field("id") int id, @Field("sessionKey") String sessionKey, Callback<GetBlinkV2Response> callback);
    /**
     * All three numbers are primitives, so lastContentId and reverse are always in the body.
     * reverse is an int flag, not a boolean.
     */
    @FormUrlEncoded
    @POST("/getChatMessages")
    void getChatMessages(@Field("threadUid") int threadUid, @Field("lastContentId") int lastContentId, @Field("reverse") int reverse, @Field("sessionKey") String sessionKey, Callback<GetChatMessagesV2Response> callback);
    /**
     * This call pages with page and perPage. getMessageThreadsV2 pages with lastOrderKey and page
     * instead, has no perPage field, and decodes into a different response type.
     */
    @FormUrlEncoded
    @POST("/getMessageThreads")
    void getMessageThreads(@Field("page") Integer page, @Field("perPage") Integer perPage, @Field("sessionKey") String sessionKey, Callback<GetMessageThreadsResponse> callback);
    @FormUrlEncoded
    @POST("/getMessageThreadsV2")
    void getMessageThreadsV2(@Field("lastOrderKey") int lastOrderKey, @Field("page") int page, @Field("sessionKey") String sessionKey, Callback<GetMessageThreadsV2Response> callback);
    /**
     * Sends the same fields as getMessageList plus a primitive timeout. Both calls decode into
     * GetMessagesResponse, so one response type serves the polling call and the plain one.
     */
    @FormUrlEncoded
    @POST("/getMessageListPoll")
    void getMessageListPoll(@Field("targetUid") Integer targetUid, @Field("lastContentId") Integer lastContentId, @Field("limit") Integer limit, @Field("timeout") int timeout, @Field("sessionKey") String sessionKey, Callback<GetMessagesResponse> callback);
    @FormUrlEncoded
    @POST("/getMessageList")
    void getMessageList(@Field("targetUid") Integer targetUid, @Field("lastContentId") Integer lastContentId, @Field("limit") Integer limit, @Field("sessionKey") String sessionKey, Callback<GetMessagesResponse> callback);
    /**
     * getTyping and postTyping send identical fields. They differ only in path and in the response
     * type, TypingResponse versus RestResponse.
     */
    @FormUrlEncoded
    @POST("/getTyping")
    void getTyping(@Field("targetUid") Integer targetUid, @Field("isTyping") Integer isTyping, @Field("sessionKey") String sessionKey, Callback<TypingResponse> callback);
    @FormUrlEncoded
    @POST("/hideConversation")
    void hideConversation(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Only null drops the field, so an empty query is still sent as query=.
     */
    @FormUrlEncoded
    @POST("/searchMessageThreads")
    void searchMessageThreads(@Field("query") String query, @Field("sessionKey") String sessionKey, Callback<PostMessageThreadSearchV2Response> callback);
    /**
     * permission is a free string sent as given.
     */
    @FormUrlEncoded
    @POST("/postPhotoPermissions")
    void postPhotoPermissions(@Field("targetUid") Integer targetUid, @Field("permission") String permission, @Field("sessionKey") String sessionKey, Callback<PhotoPermissionResponse> callback);
    @FormUrlEncoded
    @POST("/postTyping")
    void postTyping(@Field("targetUid") Integer targetUid, @Field("isTyping") Integer isTyping, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * The other user is named uid here, not targetUid. Both numbers are primitives and therefore
     * always sent.
     */
    @FormUrlEncoded
    @POST("/postSeenMessage")
    void postSeenMessage(@Field("lastSeenId") int lastSeenId, @Field("uid") int uid, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * sendMessage addresses a targetUid with a message field. sendTextMessageV2 below addresses a
     * threadUid with a text field plus a caller-supplied primitive tempId, and the two decode into
     * different response types.
     */
    @FormUrlEncoded
    @POST("/sendMessage")
    void sendMessage(@Field("targetUid") Integer targetUid, @Field("message") String message, @Field("sessionKey") String sessionKey, Callback<SendMessageResponse> callback);
    @FormUrlEncoded
    @POST("/sendTextMessageV2")
    void sendTextMessageV2(@Field("threadUid") int threadUid, @Field("text") String text, @Field("tempId") int tempId, @Field("sessionKey") String sessionKey, Callback<SendMessageV2Response> callback);
    /**
     * photo is sent as its own binary part. The Integer parts are neither String nor TypedOutput,
     * so Retrofit 1 builds their bodies with the adapter's converter.
     */
    @Multipart
    @POST("/sendPhoto")
    void sendPhoto(@Part("targetUid") Integer targetUid, @Part("timerDuration") Integer timerDuration, @Part("livePhoto") Integer livePhoto, @Part("photo") TypedOutput photo, @Part("sessionKey") String sessionKey, Callback<SendPhotoResponse> callback);
    /**
     * Adds a primitive tempId part to the sendPhoto fields. Being an int, tempId is never skipped,
     * while a null timerDuration or livePhoto leaves that part out.
     */
    @Multipart
    @POST("/sendPhotoV2")
    void sendPhotoV2(@Part("targetUid") Integer targetUid, @Part("timerDuration") Integer timerDuration, @Part("livePhoto") Integer livePhoto, @Part("tempId") int tempId, @Part("photo") TypedOutput photo, @Part("sessionKey") String sessionKey, Callback<SendPhotoV2Response> callback);

    @FormUrlEncoded
    @POST("/getDeleteFeedbackOptions")
    void getDeleteFeedbackOptions(@Field("sessionKey") String sessionKey, Callback<GetDeleteFeedbackOptionsResponse> callback);
    @POST("/getReportOptions")
    void getReportOptions(Callback<ReportOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/postInviteFriends")
    void postInviteFriends(@Field("name") String name, @Field("email") String email, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * The coordinates are primitive doubles written with Double.toString. For example, 51.5
     * becomes 51.5, while 0.0001 becomes 1.0E-4.
     */
    @FormUrlEncoded
    @POST("/postLocationUpdate")
    void postLocationUpdate(@Field("latitude") double latitude, @Field("longitude") double longitude, @Field("sessionKey") String sessionKey, Callback<PostLocationUpdateResponse> callback);
    @FormUrlEncoded
    @POST("/registerAdId")
    void registerAdId(@Field("advertisingId") String advertisingId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/startup")
    void startup(@Field("sessionKey") String sessionKey, Callback<StartupResponse> callback);

    @FormUrlEncoded
    @POST("/getNotifications")
    void getNotifications(@Field("sessionKey") String sessionKey, Callback<GetNotificationsResponse> callback);

    /**
     * Photo ids are Strings throughout the photo calls, unlike the Integer user ids, and are sent
     * exactly as the caller holds them.
     */
    @FormUrlEncoded
    @POST("/getPhotoLikes")
    void getPhotoLikes(@Field("photoId") String photoId, @Field("sessionKey") String sessionKey, Callback<GetPhotoLikesResponse> callback);
    @FormUrlEncoded
    @POST("/getUserPhotos")
    void getUserPhotos(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<GetUserPhotosResponse> callback);
    /**
     * Both id lists are single String fields, so the caller must already have joined the ids into
     * one string. Nothing here joins or splits them, unlike the List<String> fields further down,
     * which Retrofit expands.
     */
    @FormUrlEncoded
    @POST("/postEditPhotos")
    void postEditPhotos(@Field("photoIdList") String photoIdList, @Field("photoIdsToDeleteList") String photoIdsToDeleteList, @Field("sessionKey") String sessionKey, Callback<PostEditPhotosResponse> callback);
    /**
     * photoUrls is likewise one pre-built string, not a list.
     */
    @FormUrlEncoded
    @POST("/postImportPhotos")
    void postImportPhotos(@Field("photoUrls") String photoUrls, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/makePhotoPrimary")
    void makePhotoPrimary(@Field("photoId") String photoId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postPhotoCaption")
    void postPhotoCaption(@Field("photoId") String photoId, @Field("caption") String caption, @Field("sessionKey") String sessionKey, Callback<PostEditCaptionResponse> callback);
    @FormUrlEncoded
    @POST("/postPhotoLike")
    void postPhotoLike(@Field("photoId") String photoId, @Field("sessionKey") String sessionKey, Callback<PostPhotoLikeResponse> callback);
    /**
     * photo is a TypedFile read from disk. livePhoto and primary are Integer flags built into
     * parts by the converter, and either is skipped when null.
     */
    @Multipart
    @POST("/postUploadPhoto")
    void postUploadPhoto(@Part("livePhoto") Integer livePhoto, @Part("photo") TypedFile photo, @Part("primary") Integer primary, @Part("sessionKey") String sessionKey, Callback<PostUploadPhotoResponse> callback);

    @FormUrlEncoded
    @POST("/getProfileRaters")
    void getProfileRaters(@Field("ratingType") Integer ratingType, @Field("sessionKey") String sessionKey, Callback<GetRatersResponse> callback);
    @FormUrlEncoded
    @POST("/getReviews")
    void getReviews(@Field("targetUid") Integer targetUid, @Field("sessionKey") String sessionKey, Callback<GetReviewsResponse> callback);
    /**
     * Looks the user up by a boxed uid. If uid is null, only sessionKey goes in the body.
     */
    @FormUrlEncoded
    @POST("/getProfile")
    void getProfile(@Field("uid") Integer uid, @Field("sessionKey") String sessionKey, Callback<GetUserProfileResponse> callback);
    /**
     * ids is one String, so several review ids must already be joined by the caller.
     */
    @FormUrlEncoded
    @POST("/deleteReviews")
    void deleteReviews(@Field("ids") String ids, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Each options getter from here through getRelationshipOptions sends only the session key.
     * They differ only in path and in the response type the reply is decoded into.
     */
    @FormUrlEncoded
    @POST("/getBodyTypeOptions")
    void getBodyTypeOptions(@Field("sessionKey") String sessionKey, Callback<GetEditBodyTypeOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/getEducationOptions")
    void getEducationOptions(@Field("sessionKey") String sessionKey, Callback<GetEditEducationOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/getFamilyOptions")
    void getFamilyOptions(@Field("sessionKey") String sessionKey, Callback<GetEditFamilyOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/getLanguageOptions")
    void getLanguageOptions(@Field("sessionKey") String sessionKey, Callback<GetEditLanguageOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/getPersonaOptions")
    void getPersonaOptions(@Field("sessionKey") String sessionKey, Callback<GetPersonasResponse> callback);
    @FormUrlEncoded
    @POST("/getReligionOptions")
    void getReligionOptions(@Field("sessionKey") String sessionKey, Callback<GetEditReligionOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/getWhyAmIHereOptions")
    void getWhyAmIHereOptions(@Field("sessionKey") String sessionKey, Callback<GetWhyAmIHereOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/getRelationshipOptions")
    void getRelationshipOptions(@Field("sessionKey") String sessionKey, Callback<GetRelationshipOptionsResponse> callback);
    @FormUrlEncoded
    @POST("/postAboutOptions")
    void postAboutOptions(@Field("about") String about, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Single-choice edits like this one send one boxed selectedId. Multi-choice edits such as
     * postLanguageOptions take a List instead.
     */
    @FormUrlEncoded
    @POST("/postBodyTypeOptions")
    void postBodyTypeOptions(@Field("selectedId") Integer selectedId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postEducationOptions")
    void postEducationOptions(@Field("selectedId") Integer selectedId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postFamilyOptions")
    void postFamilyOptions(@Field("selectedId") Integer selectedId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postEditHeadline")
    void postEditHeadline(@Field("headline") String headline, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * No unit conversion happens here. Both Integers are sent as given, and either is dropped if
     * null.
     */
    @FormUrlEncoded
    @POST("/postHeightOptions")
    void postHeightOptions(@Field("height") Integer height, @Field("useMetric") Integer useMetric, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postLanguageOptions")
    void postLanguageOptions(@Field("selectedIds") List<String> selectedIds, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * personaIds is expanded into repeated fields the same way.
     */
    @FormUrlEncoded
    @POST("/postPersonaOptions")
    void postPersonaOptions(@Field("personaIds") List<String> personaIds, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Relationship status is sent as a String, unlike the numeric selectedId of the single-choice
     * edits.
     */
    @FormUrlEncoded
    @POST("/postRelationshipOptions")
    void postRelationshipOptions(@Field("status") String status, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postReligionOptions")
    void postReligionOptions(@Field("selectedId") Integer selectedId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Uses the same repeated-field expansion as postLanguageOptions.
     */
    @FormUrlEncoded
    @POST("/postWhyAmIHereOptions")
    void postWhyAmIHereOptions(@Field("selectedIds") List<String> selectedIds, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);

    @FormUrlEncoded
    @POST("/getPowersPackage")
    void getPowersPackage(@Field("sessionKey") String sessionKey, Callback<GetPurchasePackagesResponse> callback);
    /**
     * receivedData is one text field, so whatever the purchase flow produced must already be a
     * string. email goes alongside it.
     */
    @FormUrlEncoded
    @POST("/postPurchaseAuth")
    void postPurchaseAuth(@Field("sessionKey") String sessionKey, @Field("receivedData") String receivedData, @Field("email") String email, Callback<SendPurchaseInfoResponse> callback);

    /**
     * lastContentId is a String cursor and is omitted when null, while connections and maxItems
     * are primitives and always sent. sessionKey sits between them in the parameter list, so
     * callers must keep this argument order.
     */
    @FormUrlEncoded
    @POST("/getStreamFeed")
    void getStreamFeed(@Field("lastContentId") String lastContentId, @Field("connections") int connections, @Field("sessionKey") String sessionKey, @Field("maxItems") int maxItems, Callback<GetStreamResponse> callback);
    /**
     * uid is a String here, while getProfile takes an Integer uid. For form fields both reach the
     * wire as the same text.
     */
    @FormUrlEncoded
    @POST("/getUserStream")
    void getUserStream(@Field("uid") String uid, @Field("sessionKey") String sessionKey, Callback<GetStreamResponse> callback);
    /**
     * The comment id is a String, sent unchanged.
     */
    @FormUrlEncoded
    @POST("/deleteComment")
    void deleteComment(@Field("id") String id, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/deleteStreamPhoto")
    void deleteStreamPhoto(@Field("id") String id, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/getPhotoComments")
    void getPhotoComments(@Field("photoId") String photoId, @Field("sessionKey") String sessionKey, Callback<GetPhotoCommentsResponse> callback);
    @FormUrlEncoded
    @POST("/getStreamPhotoLikes")
    void getStreamPhotoLikes(@Field("photoId") String photoId, @Field("sessionKey") String sessionKey, Callback<GetStreamPhotoLikesResponse> callback);
    @FormUrlEncoded
    @POST("/likeStreamPhoto")
    void likeStreamPhoto(@Field("photoId") String photoId, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postWriteComment")
    void postWriteComment(@Field("photoId") String photoId, @Field("comment") String comment, @Field("sessionKey") String sessionKey, Callback<PostWriteCommentResponse> callback);
    /**
     * Uploads a disk file plus a text comment. A null comment leaves that part out.
     */
    @Multipart
    @POST("/uploadStreamPhoto")
    void uploadStreamPhoto(@Part("photo") TypedFile photo, @Part("comment") String comment, @Part("sessionKey") String sessionKey, Callback<UploadStreamPhotoResponse> callback);

    /**
     * selectedMode is a String here but a number in the connection calls. Form encoding writes 2
     * and "2" identically, so only the Java type differs.
     */
    @FormUrlEncoded
    @POST("/getUsersMeet")
    void getUsersMeet(@Field("sessionKey") String sessionKey, @Field("selectedMode") String selectedMode, Callback<GetUsersMeetResponse> callback);
    /**
     * countrySearch is a primitive boolean written as true or false. Together with the two
     * doubles, all four of these values are always sent.
     */
    @FormUrlEncoded
    @POST("/getPassportUsers")
    void getPassportUsers(@Field("latitude") double latitude, @Field("longitude") double longitude, @Field("countryCode") String countryCode, @Field("countrySearch") boolean countrySearch, @Field("sessionKey") String sessionKey, Callback<GetUsersMeetResponse> callback);
    /**
     * reason and feedback are separate text fields, and either is dropped if null.
     */
    @FormUrlEncoded
    @POST("/postDeleteUser")
    void postDeleteUser(@Field("reason") String reason, @Field("feedback") String feedback, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * The email is form-encoded, so its @ sign is sent as %40.
     */
    @FormUrlEncoded
    @POST("/userSearch")
    void userSearch(@Field("sessionKey") String sessionKey, @Field("email") String email, Callback<PostUserSearchResponse> callback);
    @FormUrlEncoded
    @POST("/getUserAccountSettings")
    void getUserAccountSettings(@Field("sessionKey") String sessionKey, Callback<GetUserAccountSettingsResponse> callback);
    /**
     * Settings toggles like this one use Integer flags, not booleans, so the number the caller
     * passes is what goes on the wire.
     */
    @FormUrlEncoded
    @POST("/postAnonymousBrowsingSetting")
    void postAnonymousBrowsingSetting(@Field("anonymous") Integer anonymous, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    @FormUrlEncoded
    @POST("/postEditEmail")
    void postEditEmail(@Field("newEmail") String newEmail, @Field("sessionKey") String sessionKey, Callback<PostEditEmailResponse> callback);
    @FormUrlEncoded
    @POST("/postEditHideBirthday")
    void postEditHideBirthday(@Field("hideBirthday") Integer hideBirthday, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * settings is a single pre-built string; nothing here assembles it.
     */
    @FormUrlEncoded
    @POST("/postEditNotificationOptions")
    void postEditNotificationOptions(@Field("settings") String settings, @Field("sessionKey") String sessionKey, Callback<RestResponse> callback);
    /**
     * Both passwords go as form fields in the body. A null oldPassword omits that field entirely.
     */
    @FormUrlEncoded
    @POST("/postEditPassword")
    void postEditPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword, @Field("sessionKey") String sessionKey, Callback<PostEditPasswordResponse> callback);
    /**
     * Both age bounds are boxed, so either can be left out by passing null. Nothing here compares
     * minAge with maxAge before sending.
     */
    @FormUrlEncoded
    @POST("/postEditPreferences")
    void postEditPreferences(@Field("minAge") Integer minAge, @Field("maxAge") Integer maxAge, @Field("flirtPreference") String flirtPreference, @Field("friendPreference") String friendPreference, @Field("sessionKey") String sessionKey, Callback<PostEditPreferencesResponse> callback);
    @FormUrlEncoded
    @POST("/postEditUsername")
    void postEditUsername(@Field("newUsername") String newUsername, @Field("sessionKey") String sessionKey, Callback<PostEditUsernameResponse> callback);
    @FormUrlEncoded
    @POST("/postMeetNewPeople")
    void postMeetNewPeople(@Field("meetNewPeople") Integer meetNewPeople, @Field("sessionKey") String sessionKey, Callback<PostUserMeetNewPeopleResponse> callback);
    @FormUrlEncoded
    @POST("/setMeetOptions")
    void setMeetOptions(@FieldMap Map<String, String> properties, @Field("gridMode") Integer gridMode, @Field("sessionKey") String sessionKey, Callback<PostUserMeetOptionsResponse> callback);
}
