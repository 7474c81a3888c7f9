/*
 * Gson reads a JSON object into a title, description, cta, progress number and activation flag,
 * plus an array of nested Checklist items. Each FIELD_ constant supplies its annotation, so the
 * key text is set in one place.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgressChecklist implements Serializable
{
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_CTA = "cta";
	public static final String FIELD_PROGRESS = "progress";
	public static final String FIELD_CHECKLIST = "checklist";
	public static final String FIELD_ACTIVATED = "activated";
	
	/**
	 * One element of the checklist array; it is static and Serializable so it can be serialized
	 * along with its parent.
	 */
	public static class Checklist implements Serializable
	{
		public static final String FIELD_COMPLETE = "complete";
		public static final String FIELD_LIST_ITEM = "list_item";
		public static final String FIELD_TARGET = "target";
		public static final String FIELD_DETAIL = "detail";
		
		@SerializedName(FIELD_COMPLETE) public boolean complete;
		@SerializedName(FIELD_LIST_ITEM) public String listItem;
		@SerializedName(FIELD_TARGET) public String target;
		@SerializedName(FIELD_DETAIL) public String detail;
	}

	@SerializedName(FIELD_TITLE) public String title;
	@SerializedName(FIELD_DESCRIPTION) public String description;
	@SerializedName(FIELD_CTA) public String cta;
	@SerializedName(FIELD_PROGRESS) public int progress;
	/**
	 * Null when the key is missing and zero-length for an empty JSON array, so code that indexes
	 * it must check both.
	 */
	@SerializedName(FIELD_CHECKLIST) public Checklist[] checklist;
	@SerializedName(FIELD_ACTIVATED) public boolean activated;
}
