// Stand-in for Facebook Audience Network's NativeAd: loads never fill (onError NO_FILL, posted on the main looper), so it holds no assets.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	public static class Image {
		private final String url;
		private final int width;
		private final int height;

		public Image(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}

		public String getUrl() {
			return url;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	private final String placementId;
	private AdListener adListener;
	private ImpressionListener impressionListener;
	private View.OnTouchListener touchListener;
	private View registeredView;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		// No ad is ever loaded, so there is never an image to show.
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void setImpressionListener(ImpressionListener listener) {
		impressionListener = listener;
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onError(NativeAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdSubtitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	/**
	 * This only keeps the view, so no click or impression is ever reported. The library instead
	 * wires the view to click handling and impression logging.
	 */
	public void registerViewForInteraction(View view) {
		registeredView = view;
	}

	public void unregisterView() {
		registeredView = null;
	}
}
