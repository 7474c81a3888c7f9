// Stand-in for Facebook Audience Network's banner AdView: an empty view whose loads never fill (onError NO_FILL, posted on the main looper).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	private final String placementId;
	private final AdSize adSize;
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && adListener != null) {
					adListener.onError(AdView.this, AdError.NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
