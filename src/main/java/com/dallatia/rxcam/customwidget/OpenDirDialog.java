package com.dallatia.rxcam.customwidget;

import android.content.Context;

import com.gc.materialdesign.views.Dialog;

import java.util.Map;

/**
 * A folder chooser: a dialog listing the folders of one folder, starting at the external storage.
 * A folder opens on a tap, "/" goes to the root and ".." one up; "." hands the folder shown to the
 * callback as "path" and the dialog closes.
 */
public class OpenDirDialog {

	/**
	 * @param images icons by entry: "/" root, ".." up, "." folder
	 */
	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback,
			Map<String, Integer> images) {
		Dialog dialog = new Dialog(context, title, null, null, null);
		dialog.setContentView(new OpenFileDialog.FileSelectView(context, dialog, callback, null, images, true));
		return dialog;
	}
}
