/*
 * Shows the recorder's network record in text fields and a DHCP box, and checks the fields before
 * anything is written back. storeAll first requires each of the four addresses to match a dotted
 * IPv4 pattern, then both ports to fall in 1..65535, and only then copies every field into mData.
 * A refused check returns false with a message and leaves mData as it was.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfNetworkData;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * The recorder's network settings. Save refuses an address that is not dotted IPv4 or a port
 * outside 1-65535 with the app's message, and writes the rest to the recorder.
 */
public class ConfNetworkLayout extends ConfBaseLayout<ConfNetworkData> {
	private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
	private CheckBox mDhcp;
	private EditText mIp, mNetMask, mGateway, mDns, mPort, mWebPort;

	public ConfNetworkLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_network, 0);
		mDhcp = (CheckBox) findViewById(R.id.conf_network_dhcp);
		mIp = (EditText) findViewById(R.id.conf_network_ip);
		mNetMask = (EditText) findViewById(R.id.conf_network_netmask);
		mGateway = (EditText) findViewById(R.id.conf_network_gateway);
		mDns = (EditText) findViewById(R.id.conf_network_dns);
		mPort = (EditText) findViewById(R.id.conf_network_port);
		mWebPort = (EditText) findViewById(R.id.conf_network_webport);
	}

	@Override
	protected ConfNetworkData read(int dvrId, int channelNum) {
		return mScDevice.initNetworkParameter(dvrId) < 0 ? null : mScDevice.getNetworkParameter(dvrId);
	}

	@Override
	protected int write(int dvrId) {
		return mScDevice.setNetworkParameter(dvrId, mData);
	}

	@Override
	protected void show() {
		mDhcp.setChecked(mData.getDhcp() == 1);
		mIp.setText(AppUtil.byteToUTF8Str(mData.getIp()));
		mNetMask.setText(AppUtil.byteToUTF8Str(mData.getNetMask()));
		mGateway.setText(AppUtil.byteToUTF8Str(mData.getGateway()));
		mDns.setText(AppUtil.byteToUTF8Str(mData.getDns()));
		mPort.setText(String.valueOf(mData.getPort()));
		mWebPort.setText(String.valueOf(mData.getWebPort()));
	}

	@Override
	protected boolean storeAll() {
		// Trimmed first, so surrounding spaces neither fail the pattern nor get stored.
		String[] addrs = { mIp.getText().toString().trim(), mNetMask.getText().toString().trim(),
				mGateway.getText().toString().trim(), mDns.getText().toString().trim() };
		// All four fields are checked even when DHCP is ticked, so gateway and DNS must hold valid
		// addresses too.
		for (String addr : addrs) {
			if (!IPV4.matcher(addr).matches()) {
				showToast(getContext(), R.string.msg_ip_invalid);
				return false;
			}
		}
		int port = parseNumber(mPort.getText().toString());
		int webPort = parseNumber(mWebPort.getText().toString());
		// Port 0 or 70000 is refused, and so is either port out of range.
		if (port < 1 || port > 65535 || webPort < 1 || webPort > 65535) {
			showToast(getContext(), R.string.msg_port_invalid);
			return false;
		}
		// Reached only after every check passes, so mData is never half updated.
		Charset utf8 = Charset.forName("UTF-8");
		mData.setDhcp(mDhcp.isChecked() ? 1 : 0);
		mData.setIp(addrs[0].getBytes(utf8));
		mData.setNetMask(addrs[1].getBytes(utf8));
		mData.setGateway(addrs[2].getBytes(utf8));
		mData.setDns(addrs[3].getBytes(utf8));
		mData.setPort(port);
		mData.setWebPort(webPort);
		return true;
	}
}
