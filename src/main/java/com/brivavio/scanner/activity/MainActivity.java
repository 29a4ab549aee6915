/*
 * Hosts the three pages and swaps them when a radio button in the bottom group is checked.
 * changeFragment replaces the content with the shared fragment from FragmentFactory. When the new
 * page is not the scan page, it first stops continuous decoding and the scanner, and then records
 * the page id in AppCache. On creation, initUI finds the views and installs the listeners.
 * initField then restores the last page id, registers a Home-key receiver that releases the sound
 * player, and starts ScanService. Configuration changes refresh the labels of the activity, the
 * current fragment and the popup.
 */
package com.brivavio.scanner.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivavio.scanner.R;
import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.service.ScanServiceIntent;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.SoundPlayer;
import com.brivavio.scanner.views.IFragment;

public class MainActivity extends Activity {

    private RadioButton rb_scan, rb_barcode, rb_settings;
    private TextView txt_version, txt_appname;
    private ImageButton img_setting;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;

    private SelectPopupWindow popupWindow;

    private ScannerManager scnManager;

    private String mModel;

    /**
     * home键广播接收以及相关变量
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Home is recognised by the "homekey" reason on the close-system-dialogs broadcast;
            // other reasons and a missing reason are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 按下Home键时释放提示音资源
                        SoundPlayer.release();
                    }
                }
            }
        }
    };
    final IntentFilter homeFilter = new IntentFilter(
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * 切换页面
     */
    private void changeFragment(final int checkid) {
        final Fragment fragment = FragmentFactory
				.getFragmentByIndex(checkid);
        // Leaving the scan page stops continuous decoding and, if the scanner is open, any scan in
        // progress. Switching to the scan page leaves both running.
        if (!(fragment instanceof ScanFragment)) {
            if (ContinueDecode.isRunning()){
             ContinueDecode.terminate();
            }
            if(AppCache.isOpened()){
               scnManager.stopScan();
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
        // The stored id lets initField restore this page and lets refresh find the current
        // fragment.
        AppCache.setCurFragmentId(checkid);
    }

    /**
     * 初始化资源
     */
    private void initField() {
        scnManager = ScannerManager.getInstance(this);
        int curFragmentId = AppCache.getCurFragmentId();
        // Starts on the scan page when no page id has been stored yet. Otherwise the matching
        // radio button is checked and the stored page is shown. The group listener installed in
        // initUI can also react to setChecked, so initUI has to run first.
        if (curFragmentId > 0) {
            switch (curFragmentId) {
                case R.id.rdo_scanfragment:
                    rb_scan.setChecked(true);
                    break;
                case R.id.rdo_barfragment:
                    rb_barcode.setChecked(true);
                    break;
                case R.id.rdo_settingfragment:
                    rb_settings.setChecked(true);
                    break;
                default:
                    break;
            }
            changeFragment(curFragmentId);
        } else {
            changeFragment(R.id.rdo_scanfragment);
        }
        popupWindow = new SelectPopupWindow(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(homePressReceiver, homeFilter);
        ScanServiceIntent.start(this,ScanService.class);
    }

    private void initUI() {
        txt_version = (TextView) findViewById(R.id.txt_version);
        // getVersionName returns null when the package lookup fails, and the label then reads
        // "ver:null".
        String version = getVersionName();
        txt_version.setText("ver:" + version);
        txt_appname = (TextView) findViewById(R.id.txt_appname);
        rb_barcode = (RadioButton) findViewById(R.id.rdo_barfragment);
        rb_scan = (RadioButton) findViewById(R.id.rdo_scanfragment);
        rb_settings = (RadioButton) findViewById(R.id.rdo_settingfragment);
        img_setting = (ImageButton) findViewById(R.id.img_setting);
        img_setting.setOnClickListener(new MyClickListener());
        // Set before initField, whose changeFragment calls start a transaction on it.
        fragmentManager = this.getFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new CheckedChangListener());
        mModel = ModelInfo.getModelName();
    }

    /**
     * 返回当前程序版本号
     */
    public String getVersionName() {
        // Flag 0 asks for the basic package info only; versionName comes from the installed
        // package.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            return  packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 屏幕方向变化监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the labels are refreshed, the service is asked to restart its notification.
        refresh();
        ScanService.getInstance().restartNotify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUI();
        initField();
    }

    @Override
    protected void onDestroy() {
        // Removes the Home-key receiver registered in initField.
        unregisterReceiver(homePressReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The popup is dismissed before the activity pauses, if it is showing.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Same forced landscape for one model name as in the settings screen.
        if ("AUTOIDPAD".equals(mModel)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onResume();
    }

    /**
     * 刷新UI
     */
    void refresh() {
        rb_barcode.setText(getResources().getString(R.string.barcode_title));
        rb_scan.setText(getResources().getString(R.string.scan));

        rb_settings.setText(getResources().getString(R.string.settings_title));

        txt_appname.setText(getResources().getString(R.string.app_name));

        // The cast needs the fragment for the stored page id to implement IFragment, and the id
        // must map to a page.
        IFragment fragment = (IFragment) FragmentFactory
				.getFragmentByIndex(AppCache.getCurFragmentId());
        fragment.refresh();
        popupWindow.refresh();

    }

    class CheckedChangListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Every checked change swaps the page, including ones caused by setChecked in
            // initField.
            MainActivity.this.changeFragment(checkedId);
        }

    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_setting:
                    // Anchored at the top right with offsets of 10 and 85 pixels.
                    popupWindow.showAtLocation(
                            (View) MainActivity.this.findViewById(R.id.img_setting),
                            Gravity.RIGHT | Gravity.TOP, 10, 85);
                    break;
                default:
                    break;
            }
        }

    }

}
