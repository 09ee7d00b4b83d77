package com.dallatia.rxcam.decode;

import android.app.Activity;
import android.view.View;

/**
 * Simple listener used to finish an activity on click.
 */
public final class FinishListener implements View.OnClickListener {

  /**
   * Finishes the given activity on any click; used as the camera error dialog's accept action.
   */
  private final Activity activityToFinish;

  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  private void run() {
    activityToFinish.finish();
  }
  
	@Override
	public void onClick(View v) {
	    run();
	}
}
