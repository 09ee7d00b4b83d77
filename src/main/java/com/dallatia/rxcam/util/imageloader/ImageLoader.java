/*
 * Loads a bitmap from a URL with an HTTP conditional GET, sending stored Last-Modified and ETag
 * values and falling back to the ImageCache on a 304. Two entry points run downloadImage off the
 * main thread: displayImage on a fixed thread pool, handing the result to a Handler, and
 * downloadImageAsync through an AsyncTask that sets it on the ImageView. The validators are read
 * and written through Utils with only the Context and no URL, so one stored pair serves every URL.
 */
package com.dallatia.rxcam.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dallatia.rxcam.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Default cache; setImageCache replaces it, and downloadImage uses whichever cache is set when
	 * it runs.
	 */
	ImageCache mImageCache = new DoubleCache();

	/**
	 * One worker per available processor; further displayImage tasks wait in the pool's queue.
	 */
	ExecutorService mExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

	/**
	 * Holds only the most recent task, so onDestoryAsync cancels that one and not earlier ones
	 * still running.
	 */
	ImageDownloadAsync mImgDownloadAsync;

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public void displayImage(final String url, final ImageView imageView, final Handler handler) {

		// The tag records the URL this view last asked for; the worker compares it before
		// delivering, so a view reused for a newer URL does not get an older result.
		imageView.setTag(url);
		mExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = downloadImage(url);
				// A failed download or a status other than 200 or 304 sends no message at all.
				if (bitmap == null) {
					return;
				}
				if (imageView.getTag().equals(url)) {
					if(handler != null){
						Message msg = Message.obtain();
						msg.obj = bitmap;
						// The handler receives what 16 with the Bitmap in obj, and handles it on
						// the handler's own thread rather than this worker.
						msg.what= 16;
						handler.sendMessage(msg);
					}
				}
			}
		});

	}

	public void downloadImageAsync(String imgUrl, ImageView imageView) {

		mImgDownloadAsync = new ImageDownloadAsync(imageView);
		mImgDownloadAsync.execute(imgUrl);
	}

	public void onDestoryAsync() {
		if (mImgDownloadAsync != null) {
			mImgDownloadAsync.cancel(true);
		}
	}

	protected Bitmap downloadImage(String imgUrl) {

		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		// Validators saved from an earlier response; when both are null the request goes out as a
		// plain GET.
		String lastModified = Utils.getLastModified(context);
		String eTag = Utils.getETag(context);

		try {
			URL url = new URL(imgUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);

			conn.setUseCaches(true);
			if (lastModified != null)
				conn.addRequestProperty("If-Modified-Since", lastModified);
			if (eTag != null)
				conn.addRequestProperty("If-None-Match", eTag);
			// Reading a header field makes HttpURLConnection send the request, so the conditional
			// headers must be added before this point, and these values come from this response.
			lastModified = conn.getHeaderField("Last-Modified");
			eTag = conn.getHeaderField("ETag");
			if (lastModified != null)
				Utils.setLastModified(context, lastModified);
			// Unlike Last-Modified, the ETag is stored even when this response carried none.
			Utils.setETag(context, eTag);
			int statueCode = conn.getResponseCode();
			// 200 returns a fresh body to decode and cache; 304 has no body, so the bitmap comes
			// from the cache; any other status leaves bitmap null.
			if (statueCode == 200) {
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				if(bitmap==null){
					// An undecodable body overwrites both stored validators with empty strings
					// instead of keeping the ones just saved.
					Utils.setLastModified(context, "");
					Utils.setETag(context, "");
				}
				mImageCache.put(imgUrl, bitmap);
			} else if (statueCode == 304) {
				bitmap = mImageCache.get(imgUrl);
				// A 304 with nothing in the cache resets both validators the same way.
				if(bitmap==null){
					Utils.setLastModified(context, "");
					Utils.setETag(context, "");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;
	}

	class ImageDownloadAsync extends AsyncTask<String, Integer, Bitmap> {

		ImageView imageView;

		public ImageDownloadAsync(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			return downloadImage(url);
		}

		/**
		 * Runs on the main thread after doInBackground; a null result sets no bitmap on the view.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			imageView.setImageBitmap(result);
		}
	}

}
