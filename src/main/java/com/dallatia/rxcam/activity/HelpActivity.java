/*
 * Fragment for the help menu: a list whose rows open screens or dialogs, plus device-list import
 * and export through file and folder picker dialogs. Each row's view id is set to its string
 * resource id, and one shared click listener dispatches on that id. The import path reads devices
 * from a chosen .txt file into the database, and export writes the database list to a chosen
 * folder. The update check downloads a version file on a worker thread and hands the outcome to
 * ProcessHandler as message 901 (downloaded) or 902 (exception).
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CallbackBundle;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.OpenDirDialog;
import com.dallatia.rxcam.customwidget.OpenFileDialog;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.updateversion.UpdateManager;
import com.dallatia.rxcam.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends AppBaseFragment {

	private static final String TAG = HelpActivity.class.getSimpleName();
	private View parentView;
	/**
	 * Ids passed to the dialog factories to tell the file picker (0) from the folder picker (1).
	 */
	private static int openFileDialogId = 0;
	private static int openDirDialogId = 1;
	private Dialog openFileDialog;
	private Dialog openDirDialog;
	private DBhelper mDBhelper;
	private ResideMenu resideMenu;
	private Handler mHandler = null;
	private UpdateManager updateManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.help, container, false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before any click can start checkUpdateVersion, whose worker thread posts to this
		// handler.
		mHandler = new ProcessHandler(this);
		updateManager = new UpdateManager(getActivity());
		if(mDBhelper == null){
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		// 创建功能列表
		ListView listView = (ListView) parentView.findViewById(R.id.helpmenulistview);
		listView.setAdapter(new MainMenuAdapter(getActivity()));
		
		mHead = (HeadLayout) parentView.findViewById(R.id.help_head);
		mHead.setTitle(R.string.undo, R.string.title_menu_help, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (resideMenu == null) {
					// Fetched on first use from the host, which must be a MainActivity for the
					// cast to work.
					resideMenu = ((MainActivity) getActivity())
							.getResideMenu();
				}
				resideMenu.openMenu(R.drawable.menu_help);// 显示根目录菜单
			}
		});
		initDialog();
	}
	
	private void initDialog() {
		// 初始化打开文件对话框
		Map<String, Integer> images = new HashMap<String, Integer>();
		// 下面设置图片,显示在文件对话框的目录上
		images.put("/", R.drawable.filedialog_root); // 根目录图标
		images.put("..", R.drawable.filedialog_folder_up); // 返回上一层的图标
		images.put(".", R.drawable.filedialog_folder); // 文件夹图标
		images.put("txt", R.drawable.filedialog_txtfile); // txt文件图标
		images.put("", R.drawable.filedialog_root);
		// The picker is limited to ".txt;" files, and the chosen path is passed straight to
		// importData.
		openFileDialog = OpenFileDialog.createDialog(openFileDialogId,
				getActivity(), getString(R.string.open_file_text),
				new CallbackBundle() {
					@Override
					public void callback(Bundle bundle) {
						String fileName = bundle.getString("path");
						importData(fileName);
					}
				}, ".txt;", images);

		// 创建文件夹对话框
		Map<String, Integer> images2 = new HashMap<String, Integer>();
		images2.put("/", R.drawable.filedialog_root); // 根目录图标
		images2.put("..", R.drawable.filedialog_folder_up); // 返回上一层的图标
		images2.put(".", R.drawable.filedialog_folder); // 文件夹图标

		// The chosen folder path goes to exportData, which writes the current device list there.
		openDirDialog = OpenDirDialog.createDialog(openDirDialogId,
				getActivity(), getString(R.string.sel_dir_text),
				new CallbackBundle() {
					@Override
					public void callback(Bundle bundle) {
						String filePath = bundle.getString("path");
						exportData(filePath);
					}
				}, images2);
	}
	
	// 导入数据
	private void importData(String fileName) {
		// 一次性导入所有的设备到主机列表数据库
		List<EyeHomeDevice> list = AppUtil.importData(fileName);
		// AppUtil.importData returns null on failure; otherwise every device in the list is
		// inserted in one call.
		if (list == null) {// 导入不成功，请重试
			showToast(R.string.impdata_fail);
		} else {
			mDBhelper.insertEyeHomeDevices(list);
			showToast(R.string.impdata_successful);
		}
	}
	
	// 导出数据
	private void exportData(String filePath) {
		List<EyeHomeDevice> list = mDBhelper.getDeviceList();
		// The result codes are 1 for success, 0 for no access rights, and anything else for
		// failure.
		int res = AppUtil.exportData(list, filePath);
		if(res == 1){
			showToast(R.string.expdata_successful);
		}else if(res == 0){
			showToast(R.string.msg_no_right_to_access);
		}else{
			showToast(R.string.expdata_fail);
		}
	}

	// 设置菜单点击事件
	OnClickListener onItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.string.menu_expdata_title:
				openDirDialog.show();
				break;
			case R.string.menu_impdata_title:
				openFileDialog.show();
				break;
			case R.string.title_about: // 关于界面
				startActivity(new Intent(getActivity(), HelpMenuActivity.class));
				break;
				
			case R.string.title_contact: // 联系方式
				startActivity(new Intent(getActivity(), ContactActivity.class));
				break;
				
			case R.string.label_update: // 检测更新
				checkUpdateVersion();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Shared by the adapter; each new adapter clears it and refills it, so a rebuilt list does not
	 * repeat entries.
	 */
	private List<Integer> listText = new ArrayList<Integer>();
	// 二级列表适配器
	class MainMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MainMenuAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			listText.clear();
			listText.add(R.string.title_about); // 关于
		}

		public int getCount() {
			return listText.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView menuIcon;
			TextView menuText;
		}

		/**
		 * Recycled rows keep their holder and click listener, but the id and text are reset on
		 * every call because a reused view may now stand for another position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.help_menulist, null);
				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
				convertView.setOnClickListener(onItemClickListener);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setId(listText.get(position));
			holder.menuIcon.setVisibility(View.GONE);
			holder.menuText.setText(listText.get(position));
			return convertView;
		}
	}
	
	/** 检查版本更新*/
	private void checkUpdateVersion(){
		// The download runs off the UI thread. A normal return posts 901 so the handler can
		// compare versions, and any exception posts 902 to show the connection dialog.
		new Thread() {
			public void run() {
				try {
					String strServer = "http://203.0.113.28:8080/myapp/update_version.xml";
					updateManager.versionFileDownload(strServer);
					mHandler.sendEmptyMessage(901);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(902);
				}
			};
		}.start();
	}
	
	/**
	 * Static, with a weak reference, so a pending message cannot keep the fragment alive; it is
	 * dropped if the fragment is gone.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<HelpActivity> mWeakReference;

		public ProcessHandler(HelpActivity fragment) {
			mWeakReference = new WeakReference<HelpActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			HelpActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 901:
				activity.updateManager.checkUpdate();
				break;

			case 902:
				activity.updateManager.showUpdateDialog(R.string.soft_update_connect);
				break;

			}
		}

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取路径
		if (resultCode == getActivity().RESULT_OK) {
			Uri uri = data.getData();
			importData(uri.getPath());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cleared here so the menu is fetched again from the host on the next undo click.
		resideMenu=null;
		super.onDestroy();
	}

	@Override
	public String getLogTAG() {
		return TAG;
	}

	
}
