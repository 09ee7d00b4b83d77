/*
 * Base fragment that logs lifecycle steps to Bugly under the subclass's tag, creates a cancelable
 * wait dialog, and refreshes the header alarm icon on each resume once a subclass has set mHead.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.tencent.bugly.crashreport.BuglyLog;

public abstract class AppBaseFragment extends Fragment {

    protected HeadLayout mHead;

    protected ProgressDialog waitDialog;

    /**
     * Called from onCreate, so implementations must not depend on state that is set up later.
     */
    public abstract String getLogTAG();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitDialog = new ProgressDialog(getActivity());
        waitDialog.setCancelable(true);
        BuglyLog.i(getLogTAG(), "===>> onCreate");
    }

    @Override
    public void onResume() {
        // Runs before super.onResume and does nothing until a subclass assigns mHead.
        refreshAlarmIcon();
        BuglyLog.i(getLogTAG(), "===>> onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        BuglyLog.i(getLogTAG(), "===>> onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        BuglyLog.i(getLogTAG(), "===>> onDestroy");
        super.onDestroy();
    }

    public void refreshAlarmIcon() {
        if (mHead != null) {
            mHead.refreshAlarmIcon();
        }
    }

    protected void showToast(int id) {
        CustomToast.makeText(getActivity(), id, 2000, 0).show();
    }

    protected void showToast(String message) {
        CustomToast.makeText(getActivity(), message, 2000, 0).show();
    }
}
