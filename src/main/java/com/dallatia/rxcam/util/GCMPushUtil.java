/*
 * Binds camera push IDs to this phone's Firebase token on a push server over HTTPS, and reports
 * the results as local broadcasts. Requests go out through the HTTPS interface. Their replies
 * arrive in C2sPusherCallback, which parses the JSON and switches on the api name. retIntent
 * carries the caller's bundle from an add or remove request to that callback, and holds one
 * pending request at a time. syncVVPushDev asks for the server's binding list; when it arrives,
 * syncPushDev compares it with the locally stored devices and removes any server binding that is
 * missing locally.
 */
package com.dallatia.rxcam.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.PushListResultBean;

import java.util.ArrayList;
import java.util.List;

import vv.ppview.PpviewHTTPSInterface;
import vv.tool.c2sgsonclass.HTTPSRet;
import vv.tool.c2sgsonclass.RelationUpdateBean;

public class GCMPushUtil {

    private Context context;
    /**
     * 443 is the standard HTTPS port.
     */
    private static final Integer svr_port = 443;
    private static String push_key ;
    private static String push_pass;

    private static final String push_svr = "push.vendor-ddns.example";
    private PpviewHTTPSInterface ppviewHTTPSInterface;
    private Gson gson;
    private Intent retIntent;
    private Handler handler;
    private String phoneName;


    /**
     * These api names are matched against resultBean.api in the callback's switch to route each
     * reply.
     */
    public static final String GET_DEVICE_LIST = "push.relation.do_get_list";
    public static final String ADD_DEVICE = "push.relation.do_add";
    public static final String REMOVE_DEVICE = "push.relation.do_remove";
    public static final String UPDATE_DEVICE_LIST = "push.relation.do_update";

    public GCMPushUtil(Context context){
        this.context = context;
        gson = new Gson();
        initPPviewHTTPSInterface();
        getPhoneName();
    }

    public GCMPushUtil(Context context,Handler handler){
        this.context = context;
        this.handler = handler;
        gson = new Gson();
        initPPviewHTTPSInterface();
        getPhoneName();
    }

    /**
     * The callback is registered before any request can be sent. The app key and password are read
     * by Utils.getMetaValue under the GCMPUSH_APP_KEY and GCMPUSH_APP_PASS names.
     */
    private void initPPviewHTTPSInterface(){
        ppviewHTTPSInterface = new PpviewHTTPSInterface();
        ppviewHTTPSInterface.SetOnC2sPusherCallback(C2sPusherCallback);
        ppviewHTTPSInterface.setCer(null);
        ppviewHTTPSInterface.setSvr(push_svr, svr_port, Utils.getMetaValue(context,"GCMPUSH_APP_KEY"), Utils.getMetaValue(context,"GCMPUSH_APP_PASS"));
    }

    /**
     * The Bluetooth adapter name serves as the phone's label in add requests; it is null when the
     * device has no adapter.
     */
    private void getPhoneName(){
        BluetoothAdapter myDevice=BluetoothAdapter.getDefaultAdapter();
        phoneName = myDevice != null ? myDevice.getName() : null;

    }


    /**
     * Without a Firebase token no request is sent: BIND_END and then BIND_FAIL, which carries the
     * caller's bundle extras, are broadcast at once. Otherwise the outcome is broadcast later by
     * the callback's ADD_DEVICE branch.
     */
    public void addPushDevice(Bundle bundle){

        retIntent = new Intent();
        retIntent.putExtras(bundle);
        Log.e("TAG","=================>> getToken: "+ !TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken()));
        if(FirebaseInstanceId.getInstance().getToken()==null || TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())){
            Intent intent1 = new Intent();
            intent1.setAction("com.dallatia.intent.action.DEVICE_BIND_END");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
            LocalBroadcastManager.getInstance(context).sendBroadcast(retIntent);
            return;
        }


        // A missing "pushid" is sent as an empty string rather than null.
        String pushId = bundle.getString("pushid","");

        Log.e("TAG","===============>> pushId: " + pushId);
        ppviewHTTPSInterface.c2s_pusher_relation_add(FirebaseInstanceId.getInstance().getToken(), pushId, 0, phoneName);
    }

    /**
     * Replaced as a whole on each GET_DEVICE_LIST reply, and read by syncPushDev and
     * getDeviceList.
     */
    ArrayList<RelationUpdateBean.Devices> deviceList = new ArrayList<>();

    public void updateVVPushDev(String pushToken, ArrayList<RelationUpdateBean.Devices> deviceList){
        // An empty token sends nothing; syncVVPushDev relies on this when no token was stored
        // before.
        if(!TextUtils.isEmpty(pushToken)){
            ppviewHTTPSInterface.c2s_pusher_relation_update(pushToken, deviceList);
        }
    }

    /**
     * The unbind outcome is broadcast by the callback's REMOVE_DEVICE branch, which acts only
     * while retIntent is set.
     */
    public void removePushDevice(Bundle bundle){
        if(bundle == null || FirebaseInstanceId.getInstance().getToken() == null)
            return;

        if(!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())){
            String pushId = bundle.getString("pushid","");
            ppviewHTTPSInterface.c2s_pusher_relation_remove(FirebaseInstanceId.getInstance().getToken(),pushId, 0);
        }
        retIntent = new Intent();
        retIntent.putExtras(bundle);
    }


    /**
     * Sets no retIntent, so a reply to this request broadcasts nothing unless an add or remove
     * request is also pending.
     */
    public void removePushDeviceByToken(String pushToken, String pushId){
        if(TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(pushId))
            return;

        ppviewHTTPSInterface.c2s_pusher_relation_remove(pushToken, pushId, 0);
    }
    PpviewHTTPSInterface.OnC2sPusherCallback C2sPusherCallback = new PpviewHTTPSInterface.OnC2sPusherCallback() {
        @Override
        public void on_c2s_pusher_relation_callback(HTTPSRet httpsRet) {
            // A null parse result clears any pending retIntent, so that request's outcome is never
            // broadcast.
            PushListResultBean resultBean = gson.fromJson(httpsRet.retJson,PushListResultBean.class);
            Log.e("TAG","=============>> on_c2s_pusher_relation_callback  context: "+ context);
            if(resultBean==null){
                retIntent = null;
                return;
            }
            Log.e("TAG","========>> resultBean.api: "+ resultBean.api + "");
            Log.e("TAG","========>> resultBean.code: "+ resultBean.code + "");
            Log.e("TAG","========>> phoneName: " + phoneName);
            Log.e("TAG","========>> getToken: " + !TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken()));
            switch (resultBean.api){
                case ADD_DEVICE:
                    Intent intent = new Intent();
                    // BIND_END is broadcast on every add reply, even when no retIntent is pending.
                    intent.setAction("com.dallatia.intent.action.DEVICE_BIND_END");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    if(retIntent == null)
                        break;
                    // Only codes 10000 and 10001 count as a successful bind; any other code
                    // broadcasts BIND_FAIL.
                    if(httpsRet.code == 10000 || httpsRet.code == 10001){
                        retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
                    }else {
                        retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
                    }
                    LocalBroadcastManager.getInstance(context).sendBroadcast(retIntent);
                    break;
                case REMOVE_DEVICE:
                    if( retIntent != null){
                        Intent intent1 = new Intent();
                        intent1.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

                        // For unbinding, codes 10000 and 11104 count as success.
                        if(httpsRet.code == 10000 || httpsRet.code == 11104){
                            retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
                        }else {
                            retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(retIntent);
                    }
                    break;
                case GET_DEVICE_LIST:
                    Log.e("TAG","============>> GET_DEVICE_LIST");
                    deviceList = getUpdateDeviceList(resultBean.cam_info);
                    syncPushDev();
                    break;
                case UPDATE_DEVICE_LIST:
                    break;
            }
            // Cleared after every api, so each pending intent is broadcast at most once.
            retIntent = null;
        }
    };

    /**
     * Copies dev_id and chl_id, and moves cam_name into name, giving the shape that relation
     * updates use.
     */
    private ArrayList<RelationUpdateBean.Devices> getUpdateDeviceList(ArrayList<PushListResultBean.Device> cam_info){
        ArrayList<RelationUpdateBean.Devices> deviceList = new ArrayList<>();
        for(PushListResultBean.Device device: cam_info){
            RelationUpdateBean.Devices updateDevice = new RelationUpdateBean.Devices();
            updateDevice.dev_id = device.dev_id;
            updateDevice.chl_id = device.chl_id;
            updateDevice.name = device.cam_name;
            deviceList.add(updateDevice);
        }
        return deviceList;
    }

    public ArrayList<RelationUpdateBean.Devices> getDeviceList(){
        return deviceList;
    }

    private String pushtoken_sp;
    /**
     * The token stored under "pushtoken" in the "push" preferences is compared with the current
     * Firebase token. For example, on the first run the stored token is "" and the current one is
     * "T": no list is requested, the update with "" is skipped as empty, and "T" is stored.
     */
    public void syncVVPushDev(){
        if(context !=null){
            pushtoken_sp = context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("pushtoken","");
            Log.e("TAG","syncVVPushDev =======>> pushtoken_sp: "+  !TextUtils.isEmpty(pushtoken_sp));
            Log.e("TAG","syncVVPushDev =======>> getToken: "+  !TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken()));
            if(!TextUtils.isEmpty(pushtoken_sp) && !TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())){
                // Requested only when both tokens are non-empty; the reply reaches syncPushDev
                // through GET_DEVICE_LIST.
                ppviewHTTPSInterface.c2s_pusher_relation_getList(pushtoken_sp, 1, 10000);
            }
            // When the token has changed, an empty device list is sent for the old token and the
            // new one is saved. pushtoken_sp keeps the old value, so later removals in syncPushDev
            // still use it.
            if(!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken()) && !pushtoken_sp.equals(FirebaseInstanceId.getInstance().getToken())){
                updateVVPushDev(pushtoken_sp, new ArrayList<RelationUpdateBean.Devices>());
                context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("pushtoken",FirebaseInstanceId.getInstance().getToken()).commit();
            }
        }
    }

    private void syncPushDev() {
        List<String> cloudPushIdList = new ArrayList<>();
        for(RelationUpdateBean.Devices device :deviceList){
            cloudPushIdList.add(device.dev_id);
        }
        List<String> localPushIdList = new ArrayList<>();

        if(context !=null){
            EyeHomeDevice[] devices = DevicesManager.getInstance(context).getAllDevices();
            if(devices !=null){
                for (int i = 0; i < devices.length; i++) {
                    EyeHomeDevice eyeHomeDevice = devices[i];
                    if (eyeHomeDevice != null) {
                        // Only devices that use push and have push type 3 take part, both in the
                        // status broadcasts and in the local list used for removals.
                        if(eyeHomeDevice.isUsedPush() && eyeHomeDevice.getPushType() ==3){
                            String pushId = eyeHomeDevice.getPushId();
                            Log.e("TAG",i+"  ===============>> pushId: " + pushId);
                            localPushIdList.add(pushId);

                            Intent intent = new Intent();

                            Bundle bundle = new Bundle();
                            bundle.putString("pushid",pushId);
                            bundle.putInt("pushtype", eyeHomeDevice.getPushType());
                            bundle.putString("devicename", eyeHomeDevice.getDeviceName());
                            bundle.putInt("dvrId", eyeHomeDevice.getDvrId());

                            // Each such local device gets BIND_SUCCESSFUL when the server lists
                            // its push ID and BIND_FAIL otherwise, with its ID, type, name and
                            // dvrId as extras.
                            if(cloudPushIdList.contains(pushId)){
                                intent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
                            }else {
                                intent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
                            }
                            intent.putExtras(bundle);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                }
            }
        }
        // For example, with cloud IDs [A, B] and local IDs [B, C], B is reported bound, C is
        // reported failed, and only A is removed from the server.
        ArrayList<String> clouddifferenceA = new ArrayList<>(cloudPushIdList);
        ArrayList<String> clouddifferenceB = new ArrayList<>(localPushIdList);

        // cloud bindings that no longer exist locally get removed
        clouddifferenceA.removeAll(clouddifferenceB);

        for(String unBindPushID :clouddifferenceA){
            Log.e("TAG","=========>> unBindPushID: "+unBindPushID);
            // Uses the token read in syncVVPushDev; if that token is empty,
            // removePushDeviceByToken returns without sending anything.
            removePushDeviceByToken(pushtoken_sp,unBindPushID);
        }



    }
}
