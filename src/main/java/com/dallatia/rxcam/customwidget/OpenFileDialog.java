package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A file chooser: a dialog listing the folders and the files with the given suffixes of one folder,
 * starting at the external storage. A folder opens on a tap, "/" goes to the root and ".." one up;
 * a file tapped is handed to the callback as "path" (and "name") and the dialog closes.
 */
public class OpenFileDialog {
	static final String ROOT = "/";
	static final String PARENT = "..";
	static final String FOLDER = ".";

	/**
	 * @param suffix the file endings shown, ';' between them, e.g. ".txt;"; empty for all files
	 * @param images icons by entry: "/" root, ".." up, "." folder, a file's extension, "" other
	 *               files
	 */
	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback,
			String suffix, Map<String, Integer> images) {
		Dialog dialog = new Dialog(context, title, null, null, null);
		dialog.setContentView(new FileSelectView(context, dialog, callback, suffix, images, false));
		return dialog;
	}

	/** The list of one folder; with dirOnly its first entry "." picks the folder itself. */
	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private final Dialog mDialog;
		private final CallbackBundle mCallback;
		private final String[] mSuffixes;
		private final Map<String, Integer> mImages;
		private final boolean mDirOnly;
		private final List<String[]> mEntries = new ArrayList<String[]>();
		private String mPath;

		FileSelectView(Context context, Dialog dialog, CallbackBundle callback, String suffix,
				Map<String, Integer> images, boolean dirOnly) {
			super(context);
			mDialog = dialog;
			mCallback = callback;
			mSuffixes = suffix == null ? new String[0] : suffix.toLowerCase(Locale.US).split(";");
			mImages = images;
			mDirOnly = dirOnly;
			File start = Environment.getExternalStorageDirectory();
			mPath = start != null && start.canRead() ? start.getPath() : ROOT;
			setAdapter(new EntryAdapter());
			setOnItemClickListener(this);
			refresh();
			// the dialog is made once and shown again: each show lists the folder as it is now
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					refresh();
				}
			});
		}

		String getPath() {
			return mPath;
		}

		/** Fills the list from mPath: entries are {label, full path, icon key}. */
		void refresh() {
			mEntries.clear();
			mEntries.add(new String[] { ROOT, ROOT, ROOT });
			File dir = new File(mPath);
			if (dir.getParentFile() != null) {
				mEntries.add(new String[] { PARENT, dir.getParent(), PARENT });
			}
			if (mDirOnly) {
				mEntries.add(new String[] { FOLDER, mPath, FOLDER });
			}
			File[] files = dir.listFiles();
			if (files != null) {
				Arrays.sort(files);
				List<String[]> fileEntries = new ArrayList<String[]>();
				for (File file : files) {
					if (file.isDirectory()) {
						mEntries.add(new String[] { file.getName(), file.getPath(), FOLDER });
					} else if (!mDirOnly && matches(file.getName())) {
						String name = file.getName();
						int dot = name.lastIndexOf('.');
						String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
						fileEntries.add(new String[] { name, file.getPath(), ext });
					}
				}
				mEntries.addAll(fileEntries);
			}
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}

		private boolean matches(String name) {
			String lower = name.toLowerCase(Locale.US);
			boolean any = true;
			for (String suffix : mSuffixes) {
				if (suffix.length() > 0) {
					any = false;
					if (lower.endsWith(suffix)) {
						return true;
					}
				}
			}
			return any;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String[] entry = mEntries.get(position);
			File file = new File(entry[1]);
			if (FOLDER.equals(entry[0]) || !file.isDirectory()) {
				Bundle bundle = new Bundle();
				bundle.putString("path", entry[1]);
				bundle.putString("name", file.getName());
				mDialog.dismiss();
				mCallback.callback(bundle);
			} else {
				mPath = entry[1];
				refresh();
			}
		}

		private class EntryAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return mEntries.size();
			}

			@Override
			public Object getItem(int position) {
				return mEntries.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(getContext());
					row.setGravity(Gravity.CENTER_VERTICAL);
					row.setPadding(16, 16, 16, 16);
					row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(64, 64));
					TextView text = new TextView(getContext());
					text.setPadding(16, 0, 0, 0);
					row.addView(text);
				}
				String[] entry = mEntries.get(position);
				Integer icon = mImages == null ? null : mImages.get(entry[2]);
				if (icon == null && mImages != null) {
					icon = mImages.get("");
				}
				ImageView image = (ImageView) row.getChildAt(0);
				if (icon != null) {
					image.setImageResource(icon);
				} else {
					image.setImageDrawable(null);
				}
				((TextView) row.getChildAt(1)).setText(entry[0]);
				return row;
			}
		}
	}
}
