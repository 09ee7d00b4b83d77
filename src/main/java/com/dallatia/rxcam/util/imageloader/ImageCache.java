package com.dallatia.rxcam.util.imageloader;

import android.graphics.Bitmap;

/**
 * Cache of downloaded images, keyed by URL.
 */
public interface ImageCache {
	Bitmap get(String url);

	void put(String url, Bitmap bitmap);
}
