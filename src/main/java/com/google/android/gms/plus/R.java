package com.google.android.gms.plus;

public final class R
{

	public final static class attr
	{
		public static final int imageAspectRatioAdjust=0x7f010050;

		public static final int imageAspectRatio=0x7f010051;

		public static final int circleCrop=0x7f010052;

		public static final int mapType=0x7f010053;

		public static final int cameraBearing=0x7f010054;

		public static final int cameraTargetLat=0x7f010055;

		public static final int cameraTargetLng=0x7f010056;

		public static final int cameraTilt=0x7f010057;

		public static final int cameraZoom=0x7f010058;

		public static final int liteMode=0x7f010059;

		public static final int uiCompass=0x7f01005a;

		public static final int uiRotateGestures=0x7f01005b;

		public static final int uiScrollGestures=0x7f01005c;

		public static final int uiTiltGestures=0x7f01005d;

		public static final int uiZoomControls=0x7f01005e;

		public static final int uiZoomGestures=0x7f01005f;

		public static final int useViewLifecycle=0x7f010060;

		public static final int zOrderOnTop=0x7f010061;

		public static final int uiMapToolbar=0x7f010062;

		public static final int ambientEnabled=0x7f010063;

		public static final int adSize=0x7f010020;

		public static final int adSizes=0x7f010021;

		public static final int adUnitId=0x7f010022;

		public static final int buttonSize=0x7f010087;

		public static final int colorScheme=0x7f010088;

		public static final int scopeUris=0x7f010089;

	}

	public final static class color
	{
		public static final int common_action_bar_splitter=0x7f0d002a;

		public static final int common_google_signin_btn_text_dark=0x7f0d0093;

		public static final int common_google_signin_btn_text_dark_default=0x7f0d002b;

		public static final int common_google_signin_btn_text_dark_disabled=0x7f0d002c;

		public static final int common_google_signin_btn_text_dark_focused=0x7f0d002d;

		public static final int common_google_signin_btn_text_dark_pressed=0x7f0d002e;

		public static final int common_google_signin_btn_text_light=0x7f0d0094;

		public static final int common_google_signin_btn_text_light_default=0x7f0d002f;

		public static final int common_google_signin_btn_text_light_disabled=0x7f0d0030;

		public static final int common_google_signin_btn_text_light_focused=0x7f0d0031;

		public static final int common_google_signin_btn_text_light_pressed=0x7f0d0032;

		public static final int common_plus_signin_btn_text_dark=0x7f0d0095;

		public static final int common_plus_signin_btn_text_dark_default=0x7f0d0033;

		public static final int common_plus_signin_btn_text_dark_disabled=0x7f0d0034;

		public static final int common_plus_signin_btn_text_dark_focused=0x7f0d0035;

		public static final int common_plus_signin_btn_text_dark_pressed=0x7f0d0036;

		public static final int common_plus_signin_btn_text_light=0x7f0d0096;

		public static final int common_plus_signin_btn_text_light_default=0x7f0d0037;

		public static final int common_plus_signin_btn_text_light_disabled=0x7f0d0038;

		public static final int common_plus_signin_btn_text_light_focused=0x7f0d0039;

		public static final int common_plus_signin_btn_text_light_pressed=0x7f0d003a;

	}

	public final static class drawable
	{
		public static final int common_full_open_on_phone=0x7f020093;

		public static final int common_google_signin_btn_icon_dark=0x7f020094;

		public static final int common_google_signin_btn_icon_dark_disabled=0x7f020095;

		public static final int common_google_signin_btn_icon_dark_focused=0x7f020096;

		public static final int common_google_signin_btn_icon_dark_normal=0x7f020097;

		public static final int common_google_signin_btn_icon_dark_pressed=0x7f020098;

		public static final int common_google_signin_btn_icon_light=0x7f020099;

		public static final int common_google_signin_btn_icon_light_disabled=0x7f02009a;

		public static final int common_google_signin_btn_icon_light_focused=0x7f02009b;

		public static final int common_google_signin_btn_icon_light_normal=0x7f02009c;

		public static final int common_google_signin_btn_icon_light_pressed=0x7f02009d;

		public static final int common_google_signin_btn_text_dark=0x7f02009e;

		public static final int common_google_signin_btn_text_dark_disabled=0x7f02009f;

		public static final int common_google_signin_btn_text_dark_focused=0x7f0200a0;

		public static final int common_google_signin_btn_text_dark_normal=0x7f0200a1;

		public static final int common_google_signin_btn_text_dark_pressed=0x7f0200a2;

		public static final int common_google_signin_btn_text_light=0x7f0200a3;

		public static final int common_google_signin_btn_text_light_disabled=0x7f0200a4;

		public static final int common_google_signin_btn_text_light_focused=0x7f0200a5;

		public static final int common_google_signin_btn_text_light_normal=0x7f0200a6;

		public static final int common_google_signin_btn_text_light_pressed=0x7f0200a7;

		public static final int common_ic_googleplayservices=0x7f0200a8;

		public static final int common_plus_signin_btn_icon_dark=0x7f0200a9;

		public static final int common_plus_signin_btn_icon_dark_disabled=0x7f0200aa;

		public static final int common_plus_signin_btn_icon_dark_focused=0x7f0200ab;

		public static final int common_plus_signin_btn_icon_dark_normal=0x7f0200ac;

		public static final int common_plus_signin_btn_icon_dark_pressed=0x7f0200ad;

		public static final int common_plus_signin_btn_icon_light=0x7f0200ae;

		public static final int common_plus_signin_btn_icon_light_disabled=0x7f0200af;

		public static final int common_plus_signin_btn_icon_light_focused=0x7f0200b0;

		public static final int common_plus_signin_btn_icon_light_normal=0x7f0200b1;

		public static final int common_plus_signin_btn_icon_light_pressed=0x7f0200b2;

		public static final int common_plus_signin_btn_text_dark=0x7f0200b3;

		public static final int common_plus_signin_btn_text_dark_disabled=0x7f0200b4;

		public static final int common_plus_signin_btn_text_dark_focused=0x7f0200b5;

		public static final int common_plus_signin_btn_text_dark_normal=0x7f0200b6;

		public static final int common_plus_signin_btn_text_dark_pressed=0x7f0200b7;

		public static final int common_plus_signin_btn_text_light=0x7f0200b8;

		public static final int common_plus_signin_btn_text_light_disabled=0x7f0200b9;

		public static final int common_plus_signin_btn_text_light_focused=0x7f0200ba;

		public static final int common_plus_signin_btn_text_light_normal=0x7f0200bb;

		public static final int common_plus_signin_btn_text_light_pressed=0x7f0200bc;

		public static final int ic_plusone_medium_off_client=0x7f020158;

		public static final int ic_plusone_small_off_client=0x7f020159;

		public static final int ic_plusone_standard_off_client=0x7f02015a;

		public static final int ic_plusone_tall_off_client=0x7f02015b;

		public static final int powered_by_google_dark=0x7f020200;

		public static final int powered_by_google_light=0x7f020201;

	}

	public final static class id
	{
		public static final int dark=0x7f0f003c;

		public static final int light=0x7f0f003d;

		public static final int standard=0x7f0f0039;

		public static final int wide=0x7f0f003a;

		public static final int icon_only=0x7f0f0038;

		public static final int adjust_width=0x7f0f0031;

		public static final int adjust_height=0x7f0f0030;

		public static final int none=0x7f0f0011;

		public static final int normal=0x7f0f000d;

		public static final int auto=0x7f0f003b;

		public static final int wrap_content=0x7f0f0042;

		public static final int hybrid=0x7f0f0032;

		public static final int satellite=0x7f0f0033;

		public static final int terrain=0x7f0f0034;

	}

	public final static class integer
	{
		public static final int google_play_services_version=0x7f0c0006;

	}

	public final static class string
	{
		public static final int common_android_wear_notification_needs_update_text=0x7f08001d;

		public static final int common_android_wear_update_text=0x7f08001e;

		public static final int common_android_wear_update_title=0x7f08001f;

		public static final int common_google_play_services_api_unavailable_text=0x7f080020;

		public static final int common_google_play_services_enable_button=0x7f080021;

		public static final int common_google_play_services_enable_text=0x7f080022;

		public static final int common_google_play_services_enable_title=0x7f080023;

		public static final int common_google_play_services_error_notification_requested_by_msg=0x7f080024;

		public static final int common_google_play_services_install_button=0x7f080025;

		public static final int common_google_play_services_install_text_phone=0x7f080026;

		public static final int common_google_play_services_install_text_tablet=0x7f080027;

		public static final int common_google_play_services_install_title=0x7f080028;

		public static final int common_google_play_services_invalid_account_text=0x7f080029;

		public static final int common_google_play_services_invalid_account_title=0x7f08002a;

		public static final int common_google_play_services_needs_enabling_title=0x7f08002b;

		public static final int common_google_play_services_network_error_text=0x7f08002c;

		public static final int common_google_play_services_network_error_title=0x7f08002d;

		public static final int common_google_play_services_notification_needs_update_title=0x7f08002e;

		public static final int common_google_play_services_notification_ticker=0x7f08002f;

		public static final int common_google_play_services_sign_in_failed_text=0x7f080030;

		public static final int common_google_play_services_sign_in_failed_title=0x7f080031;

		public static final int common_google_play_services_unknown_issue=0x7f080032;

		public static final int common_google_play_services_unsupported_text=0x7f080033;

		public static final int common_google_play_services_unsupported_title=0x7f080034;

		public static final int common_google_play_services_update_button=0x7f080035;

		public static final int common_google_play_services_update_text=0x7f080036;

		public static final int common_google_play_services_update_title=0x7f080037;

		public static final int common_google_play_services_updating_text=0x7f080038;

		public static final int common_google_play_services_updating_title=0x7f080039;

		public static final int common_open_on_phone=0x7f08003a;

		public static final int common_signin_button_text=0x7f08003b;

		public static final int common_signin_button_text_long=0x7f08003c;

		public static final int accept=0x7f080048;

		public static final int auth_google_play_services_client_facebook_display_name=0x7f080064;

		public static final int auth_google_play_services_client_google_display_name=0x7f080065;

		public static final int create_calendar_message=0x7f0800a7;

		public static final int create_calendar_title=0x7f0800a8;

		public static final int decline=0x7f0800af;

		public static final int store_picture_message=0x7f0801e5;

		public static final int store_picture_title=0x7f0801e6;

	}

	public final static class style
	{
		public static final int Theme_IAPTheme=0x7f0a010a;

	}

	public final static class styleable
	{
		public static final int[] LoadingImageView={0x7f010050,0x7f010051,0x7f010052};

		/**
		 * <p>This symbol is the offset where the {@link R.attr#imageAspectRatioAdjust}
		 * attribute's value can be found in the {@link #LoadingImageView} array.
		 */
		public static final int LoadingImageView_imageAspectRatioAdjust=0;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#imageAspectRatio}
		 * attribute's value can be found in the {@link #LoadingImageView} array.
		 */
		public static final int LoadingImageView_imageAspectRatio=1;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#circleCrop}
		 * attribute's value can be found in the {@link #LoadingImageView} array.
		 */
		public static final int LoadingImageView_circleCrop=2;

		public static final int[] MapAttrs={0x7f010053,0x7f010054,0x7f010055,0x7f010056,0x7f010057,0x7f010058,0x7f010059,0x7f01005a,0x7f01005b,0x7f01005c,0x7f01005d,0x7f01005e,0x7f01005f,0x7f010060,0x7f010061,0x7f010062,0x7f010063};

		/**
		 * <p>This symbol is the offset where the {@link R.attr#mapType}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_mapType=0;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#cameraBearing}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_cameraBearing=1;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#cameraTargetLat}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_cameraTargetLat=2;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#cameraTargetLng}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_cameraTargetLng=3;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#cameraTilt}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_cameraTilt=4;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#cameraZoom}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_cameraZoom=5;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#liteMode}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_liteMode=6;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiCompass}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiCompass=7;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiRotateGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiRotateGestures=8;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiScrollGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiScrollGestures=9;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiTiltGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiTiltGestures=10;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiZoomControls}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiZoomControls=11;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiZoomGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiZoomGestures=12;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#useViewLifecycle}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_useViewLifecycle=13;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#zOrderOnTop}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_zOrderOnTop=14;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#uiMapToolbar}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_uiMapToolbar=15;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#ambientEnabled}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 */
		public static final int MapAttrs_ambientEnabled=16;

		public static final int[] AdsAttrs={0x7f010020,0x7f010021,0x7f010022};

		/**
		 * <p>This symbol is the offset where the {@link R.attr#adSize}
		 * attribute's value can be found in the {@link #AdsAttrs} array.
		 */
		public static final int AdsAttrs_adSize=0;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#adSizes}
		 * attribute's value can be found in the {@link #AdsAttrs} array.
		 */
		public static final int AdsAttrs_adSizes=1;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#adUnitId}
		 * attribute's value can be found in the {@link #AdsAttrs} array.
		 */
		public static final int AdsAttrs_adUnitId=2;

		public static final int[] SignInButton={0x7f010087,0x7f010088,0x7f010089};

		/**
		 * <p>This symbol is the offset where the {@link R.attr#buttonSize}
		 * attribute's value can be found in the {@link #SignInButton} array.
		 */
		public static final int SignInButton_buttonSize=0;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#colorScheme}
		 * attribute's value can be found in the {@link #SignInButton} array.
		 */
		public static final int SignInButton_colorScheme=1;

		/**
		 * <p>This symbol is the offset where the {@link R.attr#scopeUris}
		 * attribute's value can be found in the {@link #SignInButton} array.
		 */
		public static final int SignInButton_scopeUris=2;

	}

	public final static class raw
	{
		public static final int gtm_analytics=0x7f070000;

	}
}
