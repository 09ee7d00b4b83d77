/*
 * Builds a help menu panel that its host drives through the Handler passed to the constructor. The
 * menu adapter fills the shared listText with one entry, and each row's view id is that entry's
 * string resource id, which the click listener switches on. The About entry posts message 904 to
 * the host handler. The other cases open a directory or file chooser and export or import the
 * device list through DBhelper and AppUtil, or start an update check. The update check downloads a
 * version file on a worker thread and reports back through ProcessHandler, which runs the
 * follow-up on the thread that owns it.
 */
package com.dallatia.rxcam.hd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CallbackBundle;
import com.dallatia.rxcam.customwidget.OpenDirDialog;
import com.dallatia.rxcam.customwidget.OpenFileDialog;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.updateversion.UpdateManager;
import com.dallatia.rxcam.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpLinearLayout extends BaseLinearLayout {
	/**
	 * Ids passed to the file and directory dialog factories.
	 */
	private static int openFileDialogId = 0;
	private static int openDirDialogId = 1;
	private UpdateManager updateManager = null;
	
	private Context mContext;
	private Handler mHandler;
	private Handler mLocalHandler;

	private List<Integer> listText = new ArrayList<Integer>();
	private DBhelper mDBhelper;
	public HelpLinearLayout(Context context,Handler handler){
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.help, this, true);
		mContext = context;
		mHandler = handler;
		initView();
	}
	
	/**
	 * Used when inflated from XML. It neither inflates R.layout.help nor runs initView, so the
	 * handlers, adapter and update manager stay null.
	 */
	public HelpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initView(){
		// Created here so it binds to the looper of the thread building this layout; the worker
		// thread in checkUpdateVersion posts its result to it.
		mLocalHandler = new ProcessHandler(this);
		updateManager = new UpdateManager(mContext);
		
		
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(mContext);
		}

		ListView listView = (ListView) findViewById(R.id.helpmenulistview);
		listView.setAdapter(new MainMenuAdapter(mContext));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int group,
					long id) {
				switch (v.getId()) {
				case R.string.label_update:
					checkUpdateVersion();
					break;
				case R.string.menu_expdata_title: {
					// Icons keyed by the path entries the directory dialog lists. The chosen
					// directory comes back under the "path" key and the export is written there.
					Map<String, Integer> images = new HashMap<String, Integer>();
					images.put("/", R.drawable.filedialog_root);
					images.put("..",
							R.drawable.filedialog_folder_up);
					images.put(".",
							R.drawable.filedialog_folder);
					Dialog dialog = OpenDirDialog.createDialog(openDirDialogId,
							mContext,
							mContext.getString(R.string.sel_dir_text),
							new CallbackBundle() {
								@Override
								public void callback(Bundle bundle) {
									String path = bundle.getString("path");
									exportData(path);
								}
							}, images);
					dialog.show();
				}
					break;
				case R.string.menu_impdata_title:		// 导入数据
				{
					Map<String, Integer> images = new HashMap<String, Integer>();
					images.put("/", R.drawable.filedialog_root);
					images.put("..",
							R.drawable.filedialog_folder_up);
					images.put(".",
							R.drawable.filedialog_folder);
					images.put("txt", R.drawable.filedialog_txtfile);
					images.put("", R.drawable.filedialog_root);
					// Same icon set plus a txt entry. The picked file's path is read from the
					// "path" key and imported.
					Dialog dialog = OpenFileDialog.createDialog(openFileDialogId,
							mContext,
							mContext.getString(R.string.open_file_text),
							new CallbackBundle() {
								@Override
								public void callback(Bundle bundle) {
									String filepath = bundle.getString("path");
									importData(filepath);
								}
							},
							".txt;",
							images);
					dialog.show();
				}
					break;
				case R.string.title_about: {
					// Hands the About action to the host's handler as message 904 instead of
					// handling it here.
					mHandler.sendEmptyMessage(904);
				}
					break;
				}
			}
		});
	}
	
	private void importData(String filepath){
		// A null list from AppUtil.importData is reported as a failure; otherwise the list goes to
		// insertEyeHomeDevices and success is shown.
		List<EyeHomeDevice> listDevs = AppUtil.importData(filepath);
		if (listDevs == null) {
			showToast(mContext, R.string.impdata_fail);
		} else {
			mDBhelper.insertEyeHomeDevices(listDevs);
			showToast(mContext, R.string.impdata_successful);
		}
	}
	
	private void exportData(String path){
		List<EyeHomeDevice> listDevs = mDBhelper.getDeviceList();
		// Result codes are 1 for success and 0 for no access right; anything else is a failure, so
		// for example -1 shows the export-failed toast.
		int res = AppUtil.exportData(listDevs, path);
		if(res == 1){
			showToast(mContext, R.string.expdata_successful);
		}else if(res == 0){
			showToast(mContext, R.string.msg_no_right_to_access);
		}else{
			showToast(mContext, R.string.expdata_fail);
		}
	}
	
	private void checkUpdateVersion() {
		// The download runs off the calling thread. Success posts 901 to mLocalHandler, and any
		// exception posts 902.
		new Thread() {
			@Override
			public void run() {
				try {
					
					updateManager.versionFileDownload("http://203.0.113.28:8080/myapp/update_version.xml");
					mLocalHandler.sendEmptyMessage(901);
				} catch (Exception e) {
					
					mLocalHandler.sendEmptyMessage(902);
				}
			}
		}.start();
	}
	
	class MainMenuAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView menuIcon;
			TextView menuText;
		}

		private LayoutInflater mInflater;

		public MainMenuAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Resets the outer listText so it holds only the About entry, giving one row; creating
			// a second adapter does not duplicate it.
			listText.clear();
			listText.add(R.string.title_about);
		}

		@Override
		public int getCount() {
			return listText.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menulist, null);

				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's id carries the string resource id the click listener switches on; the icon
			// is hidden on every row.
			convertView.setId(listText.get(position));
			holder.menuIcon.setVisibility(View.GONE);
			holder.menuText.setText(listText.get(position));
			return convertView;
		}
	}
	
	static class ProcessHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep the layout alive; messages that arrive
		 * after it is collected are dropped.
		 */
		WeakReference<HelpLinearLayout> mWeakReference;

		public ProcessHandler(HelpLinearLayout activity) {
			mWeakReference = new WeakReference<HelpLinearLayout>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HelpLinearLayout helpLinearLayout = mWeakReference.get();
			if (helpLinearLayout == null) {
				return;
			}
			switch (msg.what) {
			// 901 follows a finished download and calls checkUpdate. 902 follows a failed one and
			// shows the update dialog with the connect message.
			case 901:
				helpLinearLayout.updateManager.checkUpdate();
				break;
			case 902:
				helpLinearLayout.updateManager.showUpdateDialog(R.string.soft_update_connect);
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
