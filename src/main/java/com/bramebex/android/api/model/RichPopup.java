/*
 * Gson reads a popup description: an id and title, two display flags, a Content object with
 * optional text and image parts, and a Buttons object with a label, screen id and close flag. The
 * ID_ constants are plain strings of the same type as id, while the FIELD_ constants feed the
 * @SerializedName annotations. Nested parts missing from the JSON stay null.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RichPopup implements Serializable{

	public static final String ID_CANT_DO = "cant_do";
	public static final String ID_ICEBREAKER = "icebreaker";
	public static final String ID_OUT_OF_SP = "out_of_sp";
	public static final String ID_OUT_OF_RANGE = "out_of_range";
	public static final String ID_RATE_APP = "rate_app";
	public static final String ID_AD_MOONIT = "ad_moonit1";
	public static final String ID_AD_HAW = "ad_haw1";
	
	public static final String FIELD_DONT_SHOW_OPTION = "dont_show_option";
	public static final String FIELD_SHOW_ALWAYS = "show_always";
	public static final String FIELD_BUTTONS = "buttons";
	public static final String FIELD_CONTENT = "content";
	
	public static class Content implements Serializable {
		public static final String FIELD_TEXT = "text";
		public static final String FIELD_IMAGE = "image";
		
		public static class Text implements Serializable {
			public static final String FIELD_MESSAGE = "message";
			public static final String FIELD_ALIGN_CENTER = "align_center";
			
			@SerializedName(FIELD_MESSAGE) public String message;
			@SerializedName(FIELD_ALIGN_CENTER) public boolean alignCenter;
		}
		
		public static class Image implements Serializable {
			public static final String FIELD_CLICK_URL = "click_url";
			public static final String FIELD_HEIGHT = "height";
			public static final String FIELD_WIDTH = "width";
			
			/**
			 * The JSON key "url" is read into imageUrl, so the Java name differs from the key.
			 */
			@SerializedName("url") public String imageUrl;
			@SerializedName(FIELD_CLICK_URL) public String clickUrl;
			/**
			 * A missing height or width reads 0, the same as an explicit zero.
			 */
			@SerializedName(FIELD_HEIGHT) public int height;
			@SerializedName(FIELD_WIDTH) public int width;
		}
		
		@SerializedName(FIELD_TEXT) public Text text;
		@SerializedName(FIELD_IMAGE) public Image image;
	}
	
	public static class Buttons implements Serializable {
		public static final String FIELD_LABEL = "label";
		public static final String FIELD_SCREEN_ID = "screen_id";
		public static final String FIELD_CLOSE = "close";
		
		public static class Web implements Serializable {
			/**
			 * Shadows Buttons.FIELD_LABEL with the same text; inside Web the name resolves to this
			 * constant.
			 */
			public static final String FIELD_LABEL = "label";
			@SerializedName(FIELD_LABEL) public String label;
			@SerializedName("url") public String url;
		}
		
		@SerializedName(FIELD_LABEL) public String label;
		@SerializedName(FIELD_SCREEN_ID) public String screenId;
		@SerializedName(FIELD_CLOSE) public boolean close;
	}

	@SerializedName("id") public String id;
	@SerializedName("title") public String title;
	/**
	 * Both flags read false when their keys are absent.
	 */
	@SerializedName(FIELD_SHOW_ALWAYS) public boolean showAlways;
	@SerializedName(FIELD_DONT_SHOW_OPTION) public boolean dontShowOption;
	@SerializedName(FIELD_CONTENT) public Content content;
	/**
	 * A single Buttons object, not an array, so Gson throws JsonSyntaxException if the key holds a
	 * JSON array.
	 */
	@SerializedName(FIELD_BUTTONS) public Buttons buttons;
}
