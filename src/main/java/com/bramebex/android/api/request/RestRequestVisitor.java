/*
 * Declares the visitor side of a double dispatch over API requests. RestRequest.accept receives
 * one of these, and a request that passes itself in is bound at compile time to the overload for
 * its own declared class. Every overload returns void, so any result has to reach the caller some
 * other way than a return value. No overload takes a plain RestRequest, so code that holds only
 * the base type must go through accept. Adding a request type means adding an overload here and in
 * every class that implements this interface.
 */
package com.bramebex.android.api.request;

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

/**
 * There are 111 overloads, listed in import order: by package, then by full class name. A class
 * that implements this interface must define every one of them unless it is abstract, so each new
 * overload forces a change in every implementation.
 */
public interface RestRequestVisitor {
    /**
     * These seven overloads take the auth package's request types. The overload is chosen only by
     * the argument's static type, so a variable declared as a supertype cannot reach these methods
     * directly.
     */
    void generateAndExecuteRequest(ForgotPasswordRequest forgotPasswordRequest);

    void generateAndExecuteRequest(LoginRequest loginRequest);

    void generateAndExecuteRequest(LogoutRequest logoutRequest);

    void generateAndExecuteRequest(PostRegisterDeviceRequest postRegisterDeviceRequest);

    void generateAndExecuteRequest(RegisterFbRequest registerFbRequest);

    void generateAndExecuteRequest(RegisterGoogleRequest registerGoogleRequest);

    /**
     * RegisterRequest sorts after RegisterFbRequest and RegisterGoogleRequest because the sort
     * compares full class names. The compiler ignores declaration order, so placement has no
     * effect on dispatch.
     */
    void generateAndExecuteRequest(RegisterRequest registerRequest);

    /**
     * The connect package has twenty overloads, the most of any package here, tied with
     * profile.edit. If an argument's class has no overload of its own, it binds to the overload
     * for its nearest declared supertype, if one exists.
     */
    void generateAndExecuteRequest(DeleteConnectionRequest deleteConnectionRequest);

    void generateAndExecuteRequest(GetConnectionRatingsRequest getConnectionRatingsRequest);

    void generateAndExecuteRequest(GetConnectionRequestsRequest getConnectionRequestsRequest);

    /**
     * This is separate from the GetConnectionRequestsRequest overload. An argument typed as the V2
     * class binds here as the most specific match, so implementations must supply both methods and
     * keep them in step.
     */
    void generateAndExecuteRequest(GetConnectionRequestsV2Request getConnectionRequestsV2Request);

    void generateAndExecuteRequest(GetConnectionsRequest getConnectionsRequest);

    /**
     * The same V1/V2 split applies here as for the request lists above. Removing the V1 overload
     * would break any accept method that still passes a GetConnectionsRequest.
     */
    void generateAndExecuteRequest(GetConnectionsV2Request getConnectionsV2Request);

    void generateAndExecuteRequest(GetRateOptionsRequest getRateOptionsRequest);

    void generateAndExecuteRequest(PostConnectRequest postConnectRequest);

    void generateAndExecuteRequest(PostConnectionAcceptRequest postConnectionAcceptRequest);

    void generateAndExecuteRequest(PostConnectionBlockRequest postConnectionBlockRequest);

    void generateAndExecuteRequest(PostConnectionFavoriteRequest postConnectionFavoriteRequest);

    void generateAndExecuteRequest(PostConnectionHideRequest postConnectionHideRequest);

    /**
     * PostConnectionRatingRequest and PostRatingRequest below are unrelated parameter types with
     * separate overloads. Handling added for one does not reach the other.
     */
    void generateAndExecuteRequest(PostConnectionRatingRequest postConnectionRatingRequest);

    void generateAndExecuteRequest(PostConnectionRejectRequest postConnectionRejectRequest);

    void generateAndExecuteRequest(PostConnectionReportRequest postConnectionReportRequest);

    /**
     * PostConnectionsAcceptAllRequest and PostConnectionsRejectAllRequest have their own
     * overloads. They do not go through the single-connection accept and reject overloads above.
     */
    void generateAndExecuteRequest(PostConnectionsAcceptAllRequest postConnectionsAcceptAllRequest);

    void generateAndExecuteRequest(PostConnectionsRejectAllRequest postConnectionsRejectAllRequest);

    void generateAndExecuteRequest(PostConnectionsSearchRequest postConnectionsSearchRequest);

    void generateAndExecuteRequest(PostRatingRequest postRatingRequest);

    /**
     * PostSkipConnectionRequest and PostSkipDailyMatchRequest below are different types and bind
     * to different methods.
     */
    void generateAndExecuteRequest(PostSkipConnectionRequest postSkipConnectionRequest);

    /**
     * The daily match package has two overloads, followed by the gifts package's single
     * RedeemGiftRequest overload.
     */
    void generateAndExecuteRequest(GetDailyMatchesRequest getDailyMatchesRequest);

    void generateAndExecuteRequest(PostSkipDailyMatchRequest postSkipDailyMatchRequest);

    void generateAndExecuteRequest(RedeemGiftRequest redeemGiftRequest);

    /**
     * The messages package has eighteen overloads, including four V1/V2 pairs: GetBlinkRequest,
     * GetMessageThreadsRequest, SendMessageRequest and SendPhotoRequest, each with a V2
     * counterpart that binds to its own method.
     */
    void generateAndExecuteRequest(DeleteBlinkRequest deleteBlinkRequest);

    void generateAndExecuteRequest(GetBlinkRequest getBlinkRequest);

    void generateAndExecuteRequest(GetBlinkV2Request getBlinkV2Request);

    /**
     * GetChatMessagesRequest, GetMessagesPollingRequest and GetMessagesRequest are three separate
     * overloads. None of them falls back to another.
     */
    void generateAndExecuteRequest(GetChatMessagesRequest getChatMessagesRequest);

    void generateAndExecuteRequest(GetMessageThreadsRequest getMessageThreadsRequest);

    void generateAndExecuteRequest(GetMessageThreadsV2Request getMessageThreadsV2Request);

    /**
     * GetMessagesPollingRequest sorts just before GetMessagesRequest by name. The two are still
     * distinct overloads, so handling must be supplied for each.
     */
    void generateAndExecuteRequest(GetMessagesPollingRequest getMessagesPollingRequest);

    void generateAndExecuteRequest(GetMessagesRequest getMessagesRequest);

    /**
     * GetTypingRequest and PostTypingRequest below are separate types in the same package and
     * share no overload.
     */
    void generateAndExecuteRequest(GetTypingRequest getTypingRequest);

    void generateAndExecuteRequest(PostHideConversationRequest postHideConversationRequest);

    void generateAndExecuteRequest(PostMessageThreadSearchRequest postMessageThreadSearchRequest);

    void generateAndExecuteRequest(PostPhotoPermissionRequest postPhotoPermissionRequest);

    void generateAndExecuteRequest(PostTypingRequest postTypingRequest);

    void generateAndExecuteRequest(SeenMessageRequest seenMessageRequest);

    void generateAndExecuteRequest(SendMessageRequest sendMessageRequest);

    /**
     * SendMessageV2Request binds here and SendMessageRequest binds to the overload above. An
     * implementation can route them to shared code, but it must declare both.
     */
    void generateAndExecuteRequest(SendMessageV2Request sendMessageV2Request);

    void generateAndExecuteRequest(SendPhotoRequest sendPhotoRequest);

    /**
     * SendPhotoV2Request completes the messages group. SendPhotoRequest and SendPhotoV2Request are
     * separate from the photos and stream.photo upload types further down.
     */
    void generateAndExecuteRequest(SendPhotoV2Request sendPhotoV2Request);

    /**
     * The misc package has six overloads. The interface imposes no order of calls among any of the
     * overloads, such as StartupRequest before LoginRequest, so any required ordering belongs to
     * callers or implementations.
     */
    void generateAndExecuteRequest(GetDeleteFeedbackOptionsRequest getDeleteFeedbackOptionsRequest);

    void generateAndExecuteRequest(GetReportOptionsRequest getReportOptionsRequest);

    void generateAndExecuteRequest(PostInvitePhonebookFriendRequest postInvitePhonebookFriendRequest);

    void generateAndExecuteRequest(PostLocationUpdateRequest postLocationUpdateRequest);

    void generateAndExecuteRequest(RegisterAdIdRequest registerAdIdRequest);

    /**
     * StartupRequest sorts last in misc by class name, not because of when it is sent.
     */
    void generateAndExecuteRequest(StartupRequest startupRequest);

    /**
     * The notifications package has a single overload.
     */
    void generateAndExecuteRequest(GetNotificationsRequest getNotificationsRequest);

    /**
     * The photos package has eight overloads. It is distinct from stream.photo below:
     * GetPhotoLikesRequest and GetStreamPhotoLikesRequest, PostPhotoLikeRequest and
     * LikePhotoRequest, and PostUploadPhotoRequest and UploadPhotoRequest each bind to different
     * methods.
     */
    void generateAndExecuteRequest(GetPhotoLikesRequest getPhotoLikesRequest);

    void generateAndExecuteRequest(GetUserPhotosRequest getUserPhotosRequest);

    void generateAndExecuteRequest(PostEditPhotosRequest postEditPhotosRequest);

    void generateAndExecuteRequest(PostImportPhotosRequest postImportPhotosRequest);

    /**
     * PostMakePhotoPrimaryRequest and PostEditPhotosRequest are independent overloads. Neither is
     * reached through the other.
     */
    void generateAndExecuteRequest(PostMakePhotoPrimaryRequest postMakePhotoPrimaryRequest);

    void generateAndExecuteRequest(PostPhotoCaptionRequest postPhotoCaptionRequest);

    void generateAndExecuteRequest(PostPhotoLikeRequest postPhotoLikeRequest);

    void generateAndExecuteRequest(PostUploadPhotoRequest postUploadPhotoRequest);

    /**
     * The profile package has three overloads. DeleteReviewsRequest sits in profile.edit, not
     * beside GetReviewsRequest, because the grouping follows packages.
     */
    void generateAndExecuteRequest(GetRatersRequest getRatersRequest);

    void generateAndExecuteRequest(GetReviewsRequest getReviewsRequest);

    void generateAndExecuteRequest(GetUserProfileRequest getUserProfileRequest);

    /**
     * The profile.edit package has twenty overloads: DeleteReviewsRequest, eight Get overloads and
     * eleven Post overloads. PostEditAboutMeRequest, PostEditHeadlineRequest and
     * PostEditHeightRequest have no Get counterpart here.
     */
    void generateAndExecuteRequest(DeleteReviewsRequest deleteReviewsRequest);

    void generateAndExecuteRequest(GetEditBodyTypeOptionsRequest getEditBodyTypeOptionsRequest);

    void generateAndExecuteRequest(GetEditEducationOptionsRequest getEditEducationOptionsRequest);

    void generateAndExecuteRequest(GetEditFamilyOptionsRequest getEditFamilyOptionsRequest);

    void generateAndExecuteRequest(GetEditLanguageOptionsRequest getEditLanguageOptionsRequest);

    void generateAndExecuteRequest(GetEditPersonasRequest getEditPersonasRequest);

    void generateAndExecuteRequest(GetEditReligionOptionsRequest getEditReligionOptionsRequest);

    /**
     * GetEditWhyAmIHereRequest pairs by name with PostEditWhyAmIHereRequest at the end of this
     * package group.
     */
    void generateAndExecuteRequest(GetEditWhyAmIHereRequest getEditWhyAmIHereRequest);

    /**
     * GetRelationshipOptionsRequest has no Edit in its name, unlike its neighbours, which is why
     * it sorts after the GetEdit overloads. Its Post counterpart is
     * PostEditRelationshipOptionsRequest.
     */
    void generateAndExecuteRequest(GetRelationshipOptionsRequest getRelationshipOptionsRequest);

    /**
     * The eleven Post overloads of profile.edit start here, again in class-name order.
     */
    void generateAndExecuteRequest(PostEditAboutMeRequest postEditAboutMeRequest);

    void generateAndExecuteRequest(PostEditBodyTypeOptionsRequest postEditBodyTypeOptionsRequest);

    void generateAndExecuteRequest(PostEditEducationOptionsRequest postEditEducationOptionsRequest);

    void generateAndExecuteRequest(PostEditFamilyOptionsRequest postEditFamilyOptionsRequest);

    void generateAndExecuteRequest(PostEditHeadlineRequest postEditHeadlineRequest);

    void generateAndExecuteRequest(PostEditHeightRequest postEditHeightRequest);

    void generateAndExecuteRequest(PostEditLanguageOptionsRequest postEditLanguageOptionsRequest);

    void generateAndExecuteRequest(PostEditPersonasRequest postEditPersonasRequest);

    /**
     * PostEditRelationshipOptionsRequest sorts between Personas and Religion, away from its Get
     * counterpart, which sorts last among the Get overloads.
     */
    void generateAndExecuteRequest(PostEditRelationshipOptionsRequest postEditRelationshipOptionsRequest);

    void generateAndExecuteRequest(PostEditReligionOptionsRequest postEditReligionOptionsRequest);

    void generateAndExecuteRequest(PostEditWhyAmIHereRequest postEditWhyAmIHereRequest);

    /**
     * GetPowersPurchaseOptions has no Request suffix, unlike every other parameter type here, so
     * search for it by this exact name. It begins the two-overload purchases group.
     */
    void generateAndExecuteRequest(GetPowersPurchaseOptions getPowersPurchaseOptions);

    void generateAndExecuteRequest(PostPurchaseInfoRequest postPurchaseInfoRequest);

    /**
     * The stream package has two overloads, GetFeedRequest and GetUserFeedRequest. They are
     * unrelated overloads, not a V1/V2 pair.
     */
    void generateAndExecuteRequest(GetFeedRequest getFeedRequest);

    void generateAndExecuteRequest(GetUserFeedRequest getUserFeedRequest);

    /**
     * The stream.photo subpackage has seven overloads. Deleting a comment and deleting a photo use
     * separate types and separate methods.
     */
    void generateAndExecuteRequest(DeleteCommentRequest deleteCommentRequest);

    void generateAndExecuteRequest(DeletePhotoRequest deletePhotoRequest);

    void generateAndExecuteRequest(GetPhotoCommentsRequest getPhotoCommentsRequest);

    void generateAndExecuteRequest(GetStreamPhotoLikesRequest getStreamPhotoLikesRequest);

    void generateAndExecuteRequest(LikePhotoRequest likePhotoRequest);

    void generateAndExecuteRequest(PostWriteCommentRequest postWriteCommentRequest);

    /**
     * UploadPhotoRequest differs from PostUploadPhotoRequest in photos and from SendPhotoRequest
     * in messages. Each of the three has its own overload.
     */
    void generateAndExecuteRequest(UploadPhotoRequest uploadPhotoRequest);

    /**
     * The user package has four overloads.
     */
    void generateAndExecuteRequest(GetUsersMeetRequest getUsersMeetRequest);

    void generateAndExecuteRequest(GetUsersPassportRequest getUsersPassportRequest);

    /**
     * PostDeleteUserRequest is its own overload, unrelated to DeleteReviewsRequest,
     * DeletePhotoRequest, DeleteCommentRequest, DeleteBlinkRequest and DeleteConnectionRequest.
     */
    void generateAndExecuteRequest(PostDeleteUserRequest postDeleteUserRequest);

    void generateAndExecuteRequest(PostUserSearchRequest postUserSearchRequest);

    /**
     * The user.settings subpackage has ten overloads: one Get followed by nine Post overloads, in
     * class-name order.
     */
    void generateAndExecuteRequest(GetUserAccountSettingsRequest getUserAccountSettingsRequest);

    void generateAndExecuteRequest(PostEditAnonymousBrowsingRequest postEditAnonymousBrowsingRequest);

    void generateAndExecuteRequest(PostEditEmailRequest postEditEmailRequest);

    void generateAndExecuteRequest(PostEditHideBirthdayRequest postEditHideBirthdayRequest);

    void generateAndExecuteRequest(PostEditNotificationsRequest postEditNotificationsRequest);

    void generateAndExecuteRequest(PostEditPasswordRequest postEditPasswordRequest);

    /**
     * PostEditPreferencesRequest belongs to user.settings. It is unrelated to the profile.edit
     * Post overloads despite the shared PostEdit prefix.
     */
    void generateAndExecuteRequest(PostEditPreferencesRequest postEditPreferencesRequest);

    void generateAndExecuteRequest(PostEditUsernameRequest postEditUsernameRequest);

    /**
     * PostUserMeetNewPeopleRequest and PostUserMeetOptionsRequest sit with the settings overloads,
     * separate from GetUsersMeetRequest in the user package.
     */
    void generateAndExecuteRequest(PostUserMeetNewPeopleRequest postUserMeetNewPeopleRequest);

    /**
     * This is the last overload. A new one appended here instead of inside its package group would
     * still dispatch correctly, since declaration order affects only where it is found.
     */
    void generateAndExecuteRequest(PostUserMeetOptionsRequest postUserMeetOptionsRequest);
}
