/*
 * Dialog button handler that stores the captured device id under the given preference key, writes
 * it with commit(), then cancels the dialog that was clicked.
 */
package com.dallatia.rxcam.hd.mediamanager;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SaveDvrIdClickListener implements DialogInterface.OnClickListener {

	final PlayVideoViewerManager manager;
	final SharedPreferences.Editor editor;
	final String key;
	final int dvrId;
	
	SaveDvrIdClickListener(PlayVideoViewerManager manager, SharedPreferences.Editor editor,
			String key, int dvrId) {
		super();
		this.manager = manager;
		this.editor = editor;
		this.key = key;
		this.dvrId = dvrId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		editor.putInt(key, dvrId);
		// commit() writes before the dialog closes, so the id is saved even if the dialog's owner
		// goes away right after.
		editor.commit();
		dialog.cancel();
	}

}
