/*
 * Two-level bitmap cache keyed by URL: a memory LRU sits in front of the disk cache, and a disk
 * hit is copied into memory so that later reads skip the disk.
 */
package com.dallatia.rxcam.util.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache in front of the disk cache: get tries memory first, put writes both.
 */
public class DoubleCache implements ImageCache {
	/**
	 * Capacity and sizeOf both count kilobytes: with a 256 MB heap limit, 262144 KB / 8 gives
	 * 32768 KB of bitmaps.
	 */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
	private final DiskCache mDiskCache = new DiskCache();

	@Override
	public Bitmap get(String url) {
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap == null) {
			bitmap = mDiskCache.get(url);
			if (bitmap != null) {
				mMemoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void put(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
		mDiskCache.put(url, bitmap);
	}
}
