/*
 * Inflates the about layout and shows a localized help HTML page from the app's assets in a
 * WebView. The page name defaults to "Overview_pad", and refreshWeb() swaps it and reloads. The
 * folder is chosen by locale tag, with a fallback to English. Only the no-attrs constructor calls
 * initView(), so a layout created from XML shows nothing until refreshWeb() runs.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;

import java.io.IOException;

public class AboutLinearLayout extends LinearLayout {
	private Context mContext;

	private WebView aboutDescView = null;
	private String webPageData = "Overview_pad";

	public AboutLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.about, this, true);
		mContext = context;
	}

	public AboutLinearLayout(Context context) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.about, this, true);
		mContext = context;

		initView();
	}

	/**
	 * Reuses the same WebView, looked up once on first use.
	 */
	public void refreshWeb(String PageData) {
		webPageData = PageData;
		initView();
	}

	private void initView() {
		if (aboutDescView == null)
			aboutDescView = (WebView) findViewById(R.id.aboutdesc);

		// The English path is the default for any locale not listed below.
		String url = "file:///android_asset/help-pad/help_doc_pad_en/" + webPageData + ".html";

		String localStr = AppUtil.getLocaleLanguage();

		if (localStr.equals("zh-CN")) {
			url = "file:///android_asset/help-pad/help_doc_pad_zh/" + webPageData + ".html";
		} else if (localStr.equals("de-DE")) {
			url = "file:///android_asset/help-pad/help_doc_pad_de/" + webPageData + ".html";
		} else if (localStr.equals("zh-TW")) {
			url = "file:///android_asset/help-pad/help_doc_pad_tw/" + webPageData + ".html";
		} else if (localStr.equals("es-ES")) {
			url = "file:///android_asset/help-pad/help_doc_pad_es/" + webPageData + ".html";
		} else if (localStr.equals("fr-FR")) {
			url = "file:///android_asset/help-pad/help_doc_pad_fr/" + webPageData + ".html";
		} else if (localStr.equals("it-IT")) {
			url = "file:///android_asset/help-pad/help_doc_pad_it/" + webPageData + ".html";
		} else if (localStr.equals("nl-NL")) {
			url = "file:///android_asset/help-pad/help_doc_pad_nl/" + webPageData + ".html";
		} else if (localStr.equals("pt-PT") || localStr.equals("pt-BR")) {
			url = "file:///android_asset/help-pad/help_doc_pad_pt/" + webPageData + ".html";
		} else if (localStr.equals("ko-KR")) {
			url = "file:///android_asset/help-pad/help_doc_pad_kr/" + webPageData + ".html";
		} else if (localStr.equals("ja-JP")) {
			url = "file:///android_asset/help-pad/help_doc_pad_ja/" + webPageData + ".html";
		} else if (localStr.equals("ru-RU")) {			
			url = "file:///android_asset/help-pad/help_doc_pad_ru/" + webPageData + ".html";
		} else if (localStr.equals("pl-PL")) {
			url = "file:///android_asset/help-pad/help_doc_pad_pl/" + webPageData + ".html";
		} else if (localStr.equals("tr-TR")) {
			url = "file:///android_asset/help-pad/help_doc_pad_tr/" + webPageData + ".html";
		} else if (localStr.equals("uk-UA")) {
			url = "file:///android_asset/help-pad/help_doc_pad_ua/" + webPageData + ".html";
		} else if (localStr.equals("vi-VN")) {
			url = "file:///android_asset/help-pad/help_doc_pad_vn/" + webPageData + ".html";
		}

		boolean bRet = false;
		try {
			// Keeps the localized URL only if some entry under help-pad is a substring of it.
			// Example: zh-CN passes when "help_doc_pad_zh" is listed. If listing throws, bRet
			// stays false and English is used.
			String[] paths = mContext.getAssets().list("help-pad");
			for (int i = 0; i < paths.length; i++) {
				if (url.contains(paths[i])) {
					bRet = true;
					break;
				}
			}

		} catch (IOException e) {
		}

		if (!bRet)
			url = "file:///android_asset/help-pad/help_doc_pad_en/" + webPageData + ".html";

		// Only the folder listing is checked, not whether the page file itself exists.
		aboutDescView.loadUrl(url);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
