/*
 * A value and text pair that Gson reads from the keys "value" and "text".
 */
package com.bramebex.android.api.model;

import java.io.Serializable;

public class ReportOption implements Serializable
{
	public String value;
	public String text;
}
