/*
 * Stores and reads one JPEG bitmap in an imagecache folder on external storage as an ImageCache.
 * Both get and put ignore the URL argument and go through getFile, so every URL maps to the same
 * file named by path, and each put overwrites the last one. When external storage is not mounted,
 * getFile returns null and both methods do nothing.
 */
package com.dallatia.rxcam.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache implements ImageCache {
	private Context context;
	private String path = "www.vendor.example-ad-app-ad.jpg";

	@Override
	public Bitmap get(String imgUrl) {
		File file = getFile();
		// no external storage: nothing cached
		if (file == null) {
			return null;
		}
		// getFile may have just created this file empty, and decodeFile then returns null rather
		// than throwing.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	public void put(String imgUrl, Bitmap bitmap) {
		File file = getFile();
		// no external storage: nothing to write to
		if (file == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the top JPEG quality setting; the flush pushes buffered bytes out
			// before close runs in finally.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds the imagecache path under the external storage root and creates the folder and an
	 * empty file when missing; creation errors are only printed, so the returned File may not
	 * exist.
	 */
	private File getFile() {
		File file = null;
		String state = Environment.getExternalStorageState();
		String filename = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/imagecache";
			filename = dir + "/" + path;
			File dirFile = new File(dir);

			file = new File(filename);
			if (!dirFile.exists()) {
				dirFile.mkdir();// 创建文件夹
			}
			if (!file.exists()) {
				try {
					file.createNewFile();// 创建文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
