// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a plain FrameLayout (inflatable) that keeps the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
	private View headlineView;
	private View imageView;
	private View iconView;
	private View callToActionView;
	private NativeAd nativeAd;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	/**
	 * Only stores the ad here, whereas the SDK view also registers its asset views for impression
	 * and click tracking.
	 */
	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
	}
}
