package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfNetworkData;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * The recorder's network settings. Save refuses an address that is not dotted IPv4 or a port
 * outside 1-65535 with the app's message, and writes the rest to the recorder.
 */
public class ConfNetworkLayout extends BaseLinearLayout {
	private static final String TAG = ConfNetworkLayout.class.getSimpleName();
	private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ConfNetworkData mNetworkData;
	private CheckBox mDhcp;
	private EditText mIp, mNetMask, mGateway, mDns, mPort, mWebPort;

	public ConfNetworkLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_network, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		mDhcp = (CheckBox) findViewById(R.id.conf_network_dhcp);
		mIp = (EditText) findViewById(R.id.conf_network_ip);
		mNetMask = (EditText) findViewById(R.id.conf_network_netmask);
		mGateway = (EditText) findViewById(R.id.conf_network_gateway);
		mDns = (EditText) findViewById(R.id.conf_network_dns);
		mPort = (EditText) findViewById(R.id.conf_network_port);
		mWebPort = (EditText) findViewById(R.id.conf_network_webport);
		findViewById(R.id.conf_save_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onResume(Bundle bundle) {
		mCurrEyeHomeDevice = bundle == null ? null : mDevManager.getEyeHomeDeviceByDevName(bundle.getString("devicename"));
		mNetworkData = null;
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final ConfNetworkData data = mScDevice.initNetworkParameter(dvrId) < 0 ? null
						: mScDevice.getNetworkParameter(dvrId);
				post(new Runnable() {
					public void run() {
						if (data == null) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mNetworkData = data;
						mDhcp.setChecked(data.getDhcp() == 1);
						mIp.setText(AppUtil.byteToUTF8Str(data.getIp()));
						mNetMask.setText(AppUtil.byteToUTF8Str(data.getNetMask()));
						mGateway.setText(AppUtil.byteToUTF8Str(data.getGateway()));
						mDns.setText(AppUtil.byteToUTF8Str(data.getDns()));
						mPort.setText(String.valueOf(data.getPort()));
						mWebPort.setText(String.valueOf(data.getWebPort()));
					}
				});
			}
		}.start();
	}

	private void save() {
		if (mNetworkData == null) {
			showToast(getContext(), R.string.msg_save_failed);
			return;
		}
		String[] addrs = { mIp.getText().toString().trim(), mNetMask.getText().toString().trim(),
				mGateway.getText().toString().trim(), mDns.getText().toString().trim() };
		for (String addr : addrs) {
			if (!IPV4.matcher(addr).matches()) {
				showToast(getContext(), R.string.msg_ip_invalid);
				return;
			}
		}
		int port = ConfSubStreamLayout.parseNumber(mPort.getText().toString());
		int webPort = ConfSubStreamLayout.parseNumber(mWebPort.getText().toString());
		if (port < 1 || port > 65535 || webPort < 1 || webPort > 65535) {
			showToast(getContext(), R.string.msg_port_invalid);
			return;
		}
		Charset utf8 = Charset.forName("UTF-8");
		mNetworkData.setDhcp(mDhcp.isChecked() ? 1 : 0);
		mNetworkData.setIp(addrs[0].getBytes(utf8));
		mNetworkData.setNetMask(addrs[1].getBytes(utf8));
		mNetworkData.setGateway(addrs[2].getBytes(utf8));
		mNetworkData.setDns(addrs[3].getBytes(utf8));
		mNetworkData.setPort(port);
		mNetworkData.setWebPort(webPort);
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				final int ret = mScDevice.setNetworkParameter(dvrId, mNetworkData);
				post(new Runnable() {
					public void run() {
						showToast(getContext(), ret > 0 ? R.string.msg_save_success : R.string.msg_save_failed);
					}
				});
			}
		}.start();
	}
}
