/*
 * Lets the user edit how scan results are broadcast: the extra key that carries the result, the
 * result action name, the start and stop scan action names, and an enter-event switch. onResume
 * loads the stored values from Appconfig into the fields and turns scanning off through AppCache,
 * and onPause turns it back on. The Save button validates the fields, writes them to Appconfig and
 * re-registers the ScanService action receiver. The Default button writes fixed defaults. onClick
 * then calls appconfig.save() after either button.
 */
package com.brivavio.scanner.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brivavio.scanner.R;
import com.brivavio.scanner.service.ScanService;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ToastUtils;

/**
 * 应用设置Activity
 */

public class DevSettingsActivity extends Activity implements OnClickListener {

    private Button btn_default, btn_save;

    private EditText edt_bc_key, edt_bc_name,edt_bc_start_scan,edt_bc_stop_scan;
    private TextView txt_bc_key, txt_bc_name, txt_bc_title, txt_dev_title,txt_bc_start_scan,
            txt_bc_stop_scan,txt_bc_enter_event;
    private Appconfig appconfig;

    private Switch swt_enter_event;
    /**
     * 应用设置修改项长度限值
     */
    private final int BC_NAME_MAX_LENGTH = 255, BC_KEY_MAX_LENGTH = 20;

    /**
     * Read once in init and compared in onResume to decide whether to force landscape.
     */
    private String mModel;

    /**
     * 恢复广播通讯默认设置
     */
    private void defaultBCSettings(){
        // Only these four values are reset; the enter-event switch keeps its current state, and
        // persisting is left to the save() call in onClick.
        String key = "scannerdata";
        String name = "com.android.server.scannerservice.broadcast";
        String startScan = "com.scan.onStartScan";
        String stopScan = "com.scan.onEndScan";
        appconfig.setBcKey(key);
        appconfig.setBcName(name);
        appconfig.setBCStartScan(startScan);
        appconfig.setBCStopScan(stopScan);

        edt_bc_key.setText(key);
        edt_bc_name.setText(name);
        edt_bc_start_scan.setText(startScan);
        edt_bc_stop_scan.setText(stopScan);

        ToastUtils.show(this, R.string.BC_SettingsDefault);
    }

    /**
     * 初始化资源
     */
    private void init() {
        // Must run from onCreate before onResume, which reads appconfig and every field looked up
        // here.
        appconfig = Appconfig.getInstance(this);

        btn_default = (Button) findViewById(R.id.btn_default);
        btn_default.setOnClickListener(this);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        edt_bc_key = (EditText) findViewById(R.id.edt_bc_key);

        edt_bc_name = (EditText) findViewById(R.id.edt_bc_action_name);

        edt_bc_start_scan = (EditText) findViewById(R.id.edt_bc_start_scan);

        edt_bc_stop_scan = (EditText) findViewById(R.id.edt_bc_stop_scan);

        txt_bc_name = (TextView) findViewById(R.id.txt_bc_action_name);
        txt_bc_key = (TextView) findViewById(R.id.txt_bc_key);
        txt_bc_title = (TextView) findViewById(R.id.txt_bc_title);
        txt_dev_title = (TextView) findViewById(R.id.txt_dev_title);

        txt_bc_start_scan = (TextView) findViewById(R.id.txt_bc_start_scan);
        txt_bc_stop_scan = (TextView) findViewById(R.id.txt_bc_stop_scan);

        txt_bc_enter_event = (TextView) findViewById(R.id.txt_bc_enter_event);
        swt_enter_event = (Switch) findViewById(R.id.swt_enter_event);

        mModel = ModelInfo.getModelName();
    }

    /**
     * 根据语言环境刷新UI文字
     */
    private void refresh() {
        // Called on configuration changes so that the labels are re-read from resources, for
        // example after a locale change.
        txt_bc_name.setText(getString(R.string.BCActionName));
        txt_bc_key.setText(getString(R.string.BCKeyname));
        txt_bc_title.setText(getString(R.string.BC_Settings));
        txt_dev_title.setText(getString(R.string.Dev_Settings));
        btn_default.setText(getString(R.string.Default));
        btn_save.setText(getString(R.string.Save));
        txt_bc_start_scan.setText(getString(R.string.BCStartScan));
        txt_bc_stop_scan.setText(getString(R.string.BCStopScan));
        swt_enter_event.setText(getString(R.string.BCEnterEvent));
    }

    /**
     * 保存广播设置
     */
    private void saveBCSettings() {
        // Checks run in a fixed order: emptiness of key, action, start and stop, then their
        // lengths. The first failure shows a toast and returns before any setter runs, so nothing
        // is written. For example, a 21-character key passes the emptiness checks but fails the
        // 20-character limit, and nothing is stored.
        String action_name = edt_bc_name.getText().toString();
        String key_name = edt_bc_key.getText().toString();
        String action_start = edt_bc_start_scan.getText().toString();
        String action_stop = edt_bc_stop_scan.getText().toString();
        if (TextUtils.isEmpty(key_name)) {
            ToastUtils.show(this, R.string.BC_KeyNull);
            return;
        }
        if (TextUtils.isEmpty(action_name)) {
            ToastUtils.show(this, R.string.BC_ActionNull);
            return;
        }
        if (TextUtils.isEmpty(action_start)) {
            ToastUtils.show(this, R.string.BC_ActionNull);
            return;
        }
        if (TextUtils.isEmpty(action_stop)) {
            ToastUtils.show(this, R.string.BC_ActionNull);
            return;
        }
        if (key_name.length() > BC_KEY_MAX_LENGTH) {
            ToastUtils.show(this, R.string.BC_KeyTooLong);
            return;
        }
        if (action_name.length() > BC_NAME_MAX_LENGTH) {
            ToastUtils.show(this, R.string.BC_ActionTooLong);
            return;
        }
        if (action_start.length() > BC_NAME_MAX_LENGTH) {
            ToastUtils.show(this, R.string.BC_ActionTooLong);
            return;
        }
        if (action_stop.length() > BC_NAME_MAX_LENGTH) {
            ToastUtils.show(this, R.string.BC_ActionTooLong);
            return;
        }
        // The Appconfig setters run before registerScannerActionReceiver, so the service
        // re-registers after the new values are in place.
        appconfig.setBcKey(key_name);
        appconfig.setBcName(action_name);
        appconfig.setBCStartScan(action_start);
        appconfig.setBCStopScan(action_stop);
        appconfig.setAddEnterEvent(swt_enter_event.isChecked());
        ScanService.getInstance().registerScannerActionReceiver();
        ToastUtils.show(this, R.string.BC_SettingsSaved);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_default:
                defaultBCSettings();
                break;
            case R.id.btn_save:
                saveBCSettings();
                break;
            default:
                break;
        }
        // Runs after both buttons and also after a save that failed validation; in that case no
        // value from this form has been set.
        appconfig.save();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_de_settings);
        init();
    }

    @Override
    protected void onPause() {
        // Undoes the setScanEnable(false) from onResume, so scanning works again once this screen
        // leaves the foreground.
        AppCache.setScanEnable(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Fields are reloaded on every resume, so edits that were never saved are replaced by the
        // stored values.
        edt_bc_name.setText(appconfig.getBcName());
        edt_bc_key.setText(appconfig.getBcKey());
        edt_bc_start_scan.setText(appconfig.getBCStartScan());
        edt_bc_stop_scan.setText(appconfig.getBCStopScan());
        swt_enter_event.setChecked(appconfig.isAddEnterEvent());
        AppCache.setScanEnable(false);
        // Only for this one model name is the orientation forced to landscape, and only when it is
        // not already set.
        if ("AUTOIDPAD".equals(mModel)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onResume();
    }
}
