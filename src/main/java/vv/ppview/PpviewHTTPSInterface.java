/*
 * Sends device-relation requests (update, list, add, remove) to a push server as JSON over HTTPS
 * and reports each reply through one registered listener. It is a single shared instance: setCer
 * must create the HTTP client and setSvr must set host, port and app credentials before any
 * request, or every request method returns -1 without sending. Each request fills a bean with the
 * protocol version, credentials and client id, posts it to /api/ plus the API name, and returns 0
 * once postJson has been called. The outcome arrives later through the Callback; a transport
 * failure or an unreadable reply body becomes an HTTPSRet with code -1.
 */
package vv.ppview;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import vv.tool.c2sgsonclass.HTTPSRet;
import vv.tool.c2sgsonclass.RelationAdd;
import vv.tool.c2sgsonclass.RelationGetList;
import vv.tool.c2sgsonclass.RelationRemove;
import vv.tool.c2sgsonclass.RelationUpdateBean;
import vv.tool.tool.OKHttpManager;

public class PpviewHTTPSInterface {
    /**
     * Created lazily under the class lock by getInstance; all callers share one client, server
     * address and listener.
     */
    private static PpviewHTTPSInterface instance = null;

    /**
     * Sent as field v in every request body.
     */
    private final String ver = "1.0";
    private OKHttpManager okHttpManager;
    /**
     * Empty until setSvr runs; every request method refuses to send while it is empty.
     */
    private String svr_url = "";
    private int svr_port = 443;
    private String app_key = "";
    private String app_pass = "";

    /**
     * Holds one listener at a time; SetOnC2sPusherCallback replaces it, and setting null stops
     * results from being delivered.
     */
    private OnC2sPusherCallback onC2sPusherCallback = null;

    public static synchronized PpviewHTTPSInterface getInstance() {
        if (PpviewHTTPSInterface.instance == null) {
            PpviewHTTPSInterface.instance = new PpviewHTTPSInterface();
        }
        return PpviewHTTPSInterface.instance;
    }

    /**
     * Replaces the HTTP client on each call; until it has run once, okHttpManager is null and no
     * request is sent.
     */
    public void setCer(String cer) {
        // A run or test points the client at a relation server of its own with vv.push.cer.
        okHttpManager = new OKHttpManager(System.getProperty("vv.push.cer", cer));
    }

    public void setSvr(String svrurl, int svr_port, String app_key, String app_pass) {
        // vv.push.host and vv.push.port point the client at another relation server.
        this.svr_url = System.getProperty("vv.push.host", svrurl);
        // Integer.getInteger returns the given port when the property is missing or is not a valid
        // integer.
        this.svr_port = Integer.getInteger("vv.push.port", svr_port);
        this.app_key = app_key;
        this.app_pass = app_pass;
    }

    ///////////////////////////////////////////////////////////////////////////
    //c2s pusher server
    ///////////////////////////////////////////////////////////////////////////

    public int c2s_pusher_relation_update(String client_id, ArrayList<RelationUpdateBean.Devices> devices) {
        int ret = -1;

        RelationUpdateBean relationUpdateBean = new RelationUpdateBean();
        relationUpdateBean.v = ver;
        relationUpdateBean.app_key = app_key;
        relationUpdateBean.app_pass = app_pass;
        relationUpdateBean.client_id = client_id;
        relationUpdateBean.devices = devices;
        // Any default language other than zh is sent as en; for example fr becomes en.
        String langs = Locale.getDefault().getLanguage();
        if (!langs.equals("zh"))
            relationUpdateBean.lang = "en";
        else
            relationUpdateBean.lang = "zh";
        relationUpdateBean.platform = 2;

        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(relationUpdateBean);
        Log.e("DEBUG", "send json pusher.relation.update");
        if (okHttpManager != null && !TextUtils.isEmpty(svr_url)) {
            // Host and port come from setSvr; the path ends in the API name, the same string the
            // failure result puts in HTTPSRet.api.
            String url = "https://" + svr_url + ":" + svr_port + "/api/pusher.relation.update";
            okHttpManager.postJson(url, jsonstr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("DEBUG", "onFailure " + e.getMessage());
                    // The listener is checked here and read again in deliverRet, so a listener
                    // cleared in between only drops this result.
                    if (onC2sPusherCallback != null) {

                        HTTPSRet ret = new HTTPSRet();
                        ret.api = "pusher.relation.update";
                        ret.code = -1;
                        ret.msg = e.getMessage();

                        deliverRet(ret);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the listener check, so it is consumed even when
                    // nobody is listening.
                    String ret_json = response.body().string();
                    if (onC2sPusherCallback != null) {

                        Gson gson = new GsonBuilder().create();
                        HTTPSRet ret = parseRet(gson, "pusher.relation.update", ret_json);
                        // The raw reply is attached so a listener can read fields specific to this
                        // API from it.
                        ret.retJson = ret_json;

                        deliverRet(ret);
                    }
                }
            });
            ret = 0;
        }

        return ret;
    }


    /**
     * Same flow as the update request, but the body carries paging (page_no and count) in place of
     * devices, language and platform.
     */
    public int c2s_pusher_relation_getList(String client_id, int page_no, int count) {
        int ret = -1;

        RelationGetList relationGetList = new RelationGetList();
        relationGetList.v = ver;
        relationGetList.app_key = app_key;
        relationGetList.app_pass = app_pass;
        relationGetList.client_id = client_id;
        relationGetList.page_no = page_no;
        relationGetList.count = count;

        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(relationGetList);
        Log.e("DEBUG", "send json pusher.relation.get_list");
        if (okHttpManager != null && !TextUtils.isEmpty(svr_url)) {
            String url = "https://" + svr_url + ":" + svr_port + "/api/pusher.relation.get_list";
            okHttpManager.postJson(url, jsonstr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("DEBUG", "onFailure " + e.getMessage());
                    if (onC2sPusherCallback != null) {

                        HTTPSRet ret = new HTTPSRet();
                        ret.api = "pusher.relation.get_list";
                        ret.code = -1;
                        ret.msg = e.getMessage();

                        deliverRet(ret);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String ret_json = response.body().string();
                    if (onC2sPusherCallback != null) {

                        Gson gson = new GsonBuilder().create();
                        HTTPSRet ret = parseRet(gson, "pusher.relation.get_list", ret_json);
                        ret.retJson = ret_json;

                        deliverRet(ret);
                    }
                }
            });
            ret = 0;
        }

        return ret;
    }

    /**
     * Like the update request, but names one device channel and a camera name; it also sends
     * language and platform.
     */
    public int c2s_pusher_relation_add(String client_id, String devid, int chlid, String camname) {
        int ret = -1;

        RelationAdd relationAdd = new RelationAdd();
        relationAdd.v = ver;
        relationAdd.app_key = app_key;
        relationAdd.app_pass = app_pass;
        relationAdd.client_id = client_id;
        relationAdd.dev_id = devid;
        relationAdd.chl_id = chlid;
        relationAdd.cam_name = camname;
        String langs = Locale.getDefault().getLanguage();
        if (!langs.equals("zh"))
            relationAdd.lang = "en";
        else
            relationAdd.lang = "zh";
        relationAdd.platform = 2;

        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(relationAdd);
        Log.e("DEBUG", "send json pusher.relation.add");
        if (okHttpManager != null && !TextUtils.isEmpty(svr_url)) {
            String url = "https://" + svr_url + ":" + svr_port + "/api/pusher.relation.add";
            okHttpManager.postJson(url, jsonstr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("DEBUG", "onFailure " + e.getMessage());
                    if (onC2sPusherCallback != null) {

                        HTTPSRet ret = new HTTPSRet();
                        ret.api = "pusher.relation.add";
                        ret.code = -1;
                        ret.msg = e.getMessage();

                        deliverRet(ret);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String ret_json = response.body().string();
                    if (onC2sPusherCallback != null) {

                        Gson gson = new GsonBuilder().create();
                        HTTPSRet ret = parseRet(gson, "pusher.relation.add", ret_json);
                        ret.retJson = ret_json;

                        deliverRet(ret);
                    }
                }
            });
            ret = 0;
        }

        return ret;
    }


    /**
     * Names the relation by client, device and channel only; no language or platform is sent.
     */
    public int c2s_pusher_relation_remove(String client_id, String devid, int chlid) {
        int ret = -1;

        RelationRemove relationRemove = new RelationRemove();
        relationRemove.v = ver;
        relationRemove.app_key = app_key;
        relationRemove.app_pass = app_pass;
        relationRemove.client_id = client_id;
        relationRemove.dev_id = devid;
        relationRemove.chl_id = chlid;

        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(relationRemove);
        Log.e("DEBUG", "send json pusher.relation.remove");
        if (okHttpManager != null && !TextUtils.isEmpty(svr_url)) {
            String url = "https://" + svr_url + ":" + svr_port + "/api/pusher.relation.remove";
            okHttpManager.postJson(url, jsonstr, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("DEBUG", "onFailure " + e.getMessage());
                    if (onC2sPusherCallback != null) {
                        HTTPSRet ret = new HTTPSRet();
                        ret.api = "pusher.relation.remove";
                        ret.code = -1;
                        ret.msg = e.getMessage();

                        deliverRet(ret);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String ret_json = response.body().string();
                    if (onC2sPusherCallback != null) {

                        Gson gson = new GsonBuilder().create();
                        HTTPSRet ret = parseRet(gson, "pusher.relation.remove", ret_json);
                        ret.retJson = ret_json;

                        deliverRet(ret);
                    }
                }
            });
            ret = 0;
        }

        return ret;
    }


    /**
     * Copies the field into a local first, so a listener cleared on another thread between the
     * check and the call cannot cause a call on null.
     */
    private void deliverRet(HTTPSRet ret) {
        OnC2sPusherCallback cb = onC2sPusherCallback;
        if (cb != null) {
            cb.on_c2s_pusher_relation_callback(ret);
        }
    }

    /**
     * Gson returns null for an empty body and throws JsonParseException, caught here, for
     * malformed JSON; both cases yield a code -1 result named after the api, so this method never
     * returns null.
     */
    private static HTTPSRet parseRet(Gson gson, String api, String ret_json) {
        HTTPSRet ret = null;
        try {
            ret = gson.fromJson(ret_json, HTTPSRet.class);
        } catch (JsonParseException e) {
            Log.e("DEBUG", "onResponse " + e.getMessage());
        }
        if (ret == null) {
            ret = new HTTPSRet();
            ret.api = api;
            ret.code = -1;
            ret.msg = "invalid response";
        }
        return ret;
    }

    public void SetOnC2sPusherCallback(OnC2sPusherCallback cb) {
        this.onC2sPusherCallback = cb;
    }

    /**
     * One listener serves all four requests; on failure api is set to the request name, while on
     * success it holds whatever the server's JSON supplies.
     */
    public interface OnC2sPusherCallback {
        void on_c2s_pusher_relation_callback(HTTPSRet ret);
    }

}
