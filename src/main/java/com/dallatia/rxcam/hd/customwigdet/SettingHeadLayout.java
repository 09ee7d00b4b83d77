/*
 * Configures a settings header bar made of a title, a back button and an action button whose icon
 * changes per screen. The constructor inflates the bar layout into this view and caches the three
 * children. Callers then pass a string resource id to setHeadTitle, which sets the title text and
 * picks each button's visibility and icon for that screen. getHeadTitleId reports the id last
 * passed. Each case writes only the views it names, so anything a case leaves untouched keeps
 * whatever an earlier call set.
 */
package com.dallatia.rxcam.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.hd.activity.SettingFragment;

public class SettingHeadLayout extends RelativeLayout {
    /**
     * Back button, public so code outside this class can reach it directly. Its icon is changed
     * only by the edit-device and new-device-config cases, and that icon stays for all later
     * titles.
     */
    public ButtonIcon gobackDeviceBtn;
    /**
     * Right-hand action button. Many cases swap its icon among several drawables, while others
     * show it without setting an icon and so reuse the one left by the previous call.
     */
    public ButtonIcon actionBtn;
    /**
     * Title text, set from a resource id in the first overload and from a plain string in the
     * second.
     */
    public TextView settingHeadTitle;
    /**
     * Last id passed to either overload. It is stored before the switch, so it is kept even when
     * the id matches no case and the view is left unchanged.
     */
    private int titleId;
    private SettingFragment settingFragment;

    public SettingHeadLayout(Context context) {
        // Delegates with null attributes, so code-built and XML-inflated bars share one setup
        // path.
        this(context, null);
    }

    public SettingHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the bar's children are added under this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.setting_head_bar, this, true);

        gobackDeviceBtn = (ButtonIcon) findViewById(R.id.goback_device_btn);
        actionBtn = (ButtonIcon) findViewById(R.id.action_btn);
        settingHeadTitle = (TextView) findViewById(R.id.setting_head_title);

    }

    /**
     * Maps a title string id to one header arrangement. For example, R.string.lable_network sets
     * that title, shows the back button and hides the action button. An id with no case only
     * updates titleId.
     */
    public void setHeadTitle(int headTitleId) {
        titleId = headTitleId;
        switch (headTitleId) {
            case R.string.title_menu_device:
                settingHeadTitle.setText(titleId);
                actionBtn.setVisibility(VISIBLE);
                // Reads a static flag on SettingFragment at call time, so the device header
                // reflects a change in the flag only when this method is called again. When the
                // flag is set, the back button shows and the action icon becomes allcancel;
                // otherwise the back button is gone and the icon is devices_add.
                if (SettingFragment.isClickCreateQR) {
                    gobackDeviceBtn.setVisibility(VISIBLE);
                    actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                } else {
                    gobackDeviceBtn.setVisibility(GONE);
                    actionBtn.getIcon().setImageResource(R.drawable.devices_add);
                }
                break;
            case R.string.lable_network:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.title_menu_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            // Uses the same arrangement as the online add case and the two remote IO cases further
            // down: back visible, and action visible with the allcancel icon.
            case R.string.qrcode_adddevice:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                break;
            case R.string.title_menu_local_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.title_menu_remote_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.title_menu_help:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;

            // Unlike its neighbouring cases, alarm hides the back button but shows the action
            // button with the titlebar_setting icon.
            case R.string.title_menu_alarm:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.titlebar_setting);
                break;
            case R.string.title_favorites:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.label_local_config:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.title_about:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.title_config_device:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
                break;
            // Besides the save icon on the action button, this case and title_config_new_devices
            // also set the back button's icon. No case sets it back, so later titles keep
            // common_goback.
            case R.string.title_edit_device:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.device_save);
                gobackDeviceBtn.getIcon().setImageResource(R.drawable.common_goback);
                break;
            case R.string.btn_adddevice_online:
                settingHeadTitle.setText(titleId);
                actionBtn.setVisibility(VISIBLE);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                break;
            case R.string.online_device_details:
                settingHeadTitle.setText(titleId);
                actionBtn.setVisibility(GONE);
                gobackDeviceBtn.setVisibility(VISIBLE);
                break;
            case R.string.title_config_new_devices:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.device_save);
                gobackDeviceBtn.getIcon().setImageResource(R.drawable.common_goback);
                break;
            case R.string.title_config_view:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.lable_users:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.lable_preview_set:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            // Shows the action button without choosing an icon, so it displays whichever icon the
            // previous header used. The same holds for the deterrence schedule, schedule detail
            // and both motion cases below.
            case R.string.menu_copy_title:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                break;
            case R.string.remote_deterrence_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.device_save);
                actionBtn.setVisibility(VISIBLE);
                break;
            case R.string.remote_deterrence_schedule_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                break;
            case R.string.menu_alarm_title:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.favorite_channel_video:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.remote_io_recordchannel:
                settingHeadTitle.setText(titleId);
                actionBtn.setVisibility(VISIBLE);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                break;
            case R.string.remote_io_alarmout:
                settingHeadTitle.setText(titleId);
                actionBtn.setVisibility(VISIBLE);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                break;
            case R.string.lable_system_info:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.remote_recordings_chedule_datail:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                break;
            case R.string.remote_recordings_chedule:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.lable_record_schedule:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.lable_main_stream:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.lable_sub_stream:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.remote_motion_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                break;
            case R.string.remote_motion_distance_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                break;
            case R.string.remote_io_setting:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;
            case R.string.title_alarmconfigset:
                settingHeadTitle.setText(titleId);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.getIcon().setImageResource(R.drawable.device_save);
                actionBtn.setVisibility(VISIBLE);
                break;
            // Sets the save icon and shows the back button but leaves the action button's
            // visibility as it was. The icon therefore appears only if an earlier call left that
            // button visible.
            case R.string.btn_creatqrcode:
                settingHeadTitle.setText(titleId);
                actionBtn.getIcon().setImageResource(R.drawable.device_save);
                gobackDeviceBtn.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Variant for titles that are not fixed resources: headTitleId chooses the arrangement, and
     * title supplies the shown text. Only conf_menu_user_edit is handled; any other id records
     * titleId and changes nothing on screen.
     */
    public void setHeadTitle(int headTitleId, String title) {
        titleId = headTitleId;
        switch (headTitleId) {
            case R.string.conf_menu_user_edit:
                settingHeadTitle.setText(title);
                gobackDeviceBtn.setVisibility(VISIBLE);
                actionBtn.setVisibility(GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the id from the most recent setHeadTitle call of either overload, or 0 if neither
     * has been called.
     */
    public int getHeadTitleId() {
        return titleId;
    }

}
