/*
 * Shows a privacy policy page, chosen by the app name resource, in a WebView. Only the
 * single-argument constructor inflates the layout and runs initView. initView picks a cache mode
 * from current connectivity and maps the app name (compared case-insensitively, and for some names
 * also by locale tag) to a policy URL. It then loads that URL and keeps later link navigation
 * inside the WebView.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.util.AppUtil;

public class PrivacyPolicyLinearLayout extends LinearLayout {
     private Context mContext;
     private WebView privacypolicyDescView = null;
     private String url;
     private String APP_NAME;

     public PrivacyPolicyLinearLayout(Context context) {
         super(context, null);

         // Attaching the inflated layout to this view lets findViewById(R.id.aboutdesc) in
         // initView find the WebView.
         LayoutInflater.from(context).inflate(R.layout.about, this, true);
         mContext = context;

         initView();
    }

    /**
     * This constructor only calls super: the layout is not inflated, initView does not run, and
     * the fields stay null.
     */
    public PrivacyPolicyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

     private void initView() {
         APP_NAME = this.getResources().getString(R.string.app_name);

         privacypolicyDescView = (WebView) findViewById(R.id.aboutdesc);

         // With a network the default cache policy applies; without one the WebView uses a cached
         // copy even if it is stale, and goes to the network only when nothing is cached.
         if (isNetworkAvailable(mContext))
            privacypolicyDescView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
         else
             privacypolicyDescView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

         // Each branch compares APP_NAME ignoring case, and the first match wins. The locale
         // branches use equals on AppUtil.getLocaleLanguage(), so a tag with different case or
         // region gets the English page.
         if (APP_NAME.equalsIgnoreCase("VT Live Plus")) {
            url = "http://policy.example/VTLive/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("CI-X100 Series")) {
            url = "http://policy.example/CI-X100Series/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("United Security")) {
            url = "http://policy.example/UnitedSecurity/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("SatvisionMobile PRO")) {
            url = "http://policy.example/SatvisionMobilePRO/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("HomeSafe View")) {
            url = "http://policy.example/HomeSafeView/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("QR iTEX")) {
            url = "http://policy.example/QRiTEX/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("XIQ Mobile CMS")) {
            url = "http://policy.example/XIQMobileCMS/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("ECD MOBILE")) {
            url = "http://www.portal.example/portal-do-cliente/";
        } else if (APP_NAME.equalsIgnoreCase("Redline CLOUD")) {
            if (AppUtil.getLocaleLanguage().equals("ru-RU")) {
                url = "http://policy.example/RedlineCLOUD/RU/privacy_policy.html";
            } else {
                url = "http://policy.example/RedlineCLOUD/EN/privacy_policy.html";
            }
        } else if (APP_NAME.equalsIgnoreCase("CDMS Mobile")) {
            if (AppUtil.getLocaleLanguage().equals("ko-KR")) {
                url = "http://www.membership.example/membership/privacy_policy_KO.htm";
            } else {
                url = "http://www.membership.example/membership/privacy_policy_EN.htm";
            }
        } else if (APP_NAME.equalsIgnoreCase("Dieffe Video")) {
            if (AppUtil.getLocaleLanguage().equals("it-IT")) {
                url = "http://policy.example/DieffeVideo/IT/privacy_policy.html";
            } else {
                url = "http://policy.example/DieffeVideo/EN/privacy_policy.html";
            }
         } else if (APP_NAME.equalsIgnoreCase("Bticino CCTV")) {
             // The language is read once and compared against six tags; any other value, including
             // one that differs only in case, gets the English page.
             String language = AppUtil.getLocaleLanguage();
             if (language.equals("it-IT")) {
                 url = "http://cctv.example/privacy_it_IT.html";
             } else if (language.equals("fr-FR")) {
                 url = "http://cctv.example/privacy_fr_FR.html";
             } else if (language.equals("de-DE")) {
                 url = "http://cctv.example/privacy_de_DE.html";
             } else if (language.equals("es-ES")) {
                 url = "http://cctv.example/privacy_es_ES.html";
             } else if (language.equals("pt-PT")) {
                 url = "http://cctv.example/privacy_pt_PT.html";
             } else if (language.equals("nl-NL")) {
                 url = "http://cctv.example/privacy_nl_NL.html";
             } else {
                 url = "http://cctv.example/privacy_en_EN.html";
             }
         } else if (APP_NAME.equalsIgnoreCase("Q SEE")) {
            url = "http://policy.example/QSEE/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("Aventura Vantage Raptor Series")) {
            url = "http://policy.example/AventuraVantageRaptorSeries/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("Impulse P2P Cam")) {
            url = "http://policy.example/ImpulseP2PCam/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("Lux Pro View")) {
            url = "http://policy.example/LUXproViewer/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("Nivian Connect")) {
            url = "http://policy.example/NivianConnect/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("WTW VIEWER9")) {
            url = "http://policy.example/WTWVIEWER9/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("OPTIVA Mobile Viewer 2")) {
            url = "http://policy.example/OPTIVAMobileViewer2/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("Livezon view")) {
            url = "http://policy.example/LivezonView/EN/privacy_policy.html";
        } else if (APP_NAME.equalsIgnoreCase("群達藍寶石")) {
             url = "http://policy.example/qundalanbaoshi/CH/privacy_policy.html";
         } else {
            // The fallback inserts APP_NAME unchanged, spaces included, into the path before
            // /EN/privacy_policy.html; for example, an app named Foo gets a path of
            // /Foo/EN/privacy_policy.html.
            url = "http://policy.example/" + APP_NAME + "/EN/privacy_policy.html";
        }

        privacypolicyDescView.loadUrl(url);
        WebSettings webSettings = privacypolicyDescView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        privacypolicyDescView.setWebViewClient(new WebViewClient() {
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 view.loadUrl(url);
                 return true;
             }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 网络是否可用
     *
     * @param context Context对象
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a connectivity manager exists and its active network is both
        // connected and in state CONNECTED; initView uses this once to choose the cache mode.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
}
