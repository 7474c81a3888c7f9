/*
 * Serializable type with no fields, so Gson reads any JSON object into it and keeps nothing.
 */
package com.bramebex.android.api.model;

import java.io.Serializable;

public class Priority implements Serializable
{
}
