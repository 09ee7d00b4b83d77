package com.dallatia.rxcam.customwidget;

import android.os.Bundle;

/**
 * Gets the choice of a file or folder dialog: "path" holds the chosen file or folder.
 */
public interface CallbackBundle {
	void callback(Bundle bundle);
}
