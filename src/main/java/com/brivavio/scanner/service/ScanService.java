package com.brivavio.scanner.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.brivavio.scanner.DecodeInfo;
import com.brivavio.scanner.DecodeInfoCallBack;
import com.brivavio.scanner.ScannerKey;
import com.brivavio.scanner.StatusCallBack;
import com.brivavio.scanner.activity.ContinueDecode;
import com.brivavio.scanner.activity.MainActivity;
import com.brivavio.scanner.receiver.AppSettingReceiver;
import com.brivavio.scanner.receiver.ScannerActionReceiver;
import com.brivavio.scanner.receiver.ScannerDataReceiver;
import com.brivavio.scanner.receiver.ScannerParamSettingsReceiver;
import com.brivavio.scanner.receiver.ScreenOnOffReceiver;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.NotifycationUtil;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.SoundPlayer;
import com.brivavio.scanner.util.ViberatorUtil;

import java.lang.reflect.Method;

public class ScanService extends Service implements DecodeInfoCallBack,
		StatusCallBack {
	private final String LOG_TAG = "ScanService";
	private final int NOTIFYCATION_ID = 20140818;
	private Appconfig appconfig;
	private static ScannerManager scnManager;

	private Thread mThread;
	private ScreenOnOffReceiver screenOnOffReceiver;
	private ScannerDataReceiver mScannerDataReceiver;
	private AppSettingReceiver mAppSettingReceiver;
	private ScannerActionReceiver mScannerActionReceiver;
	private ScannerParamSettingsReceiver mParamSettingsReceiver;

	private static ScanService instance;

	public static ScanService getInstance() {
		return instance;
	}

	private void init() {
		// Once per service instance: a service created again in the same process takes over the
		// shared manager's callbacks and starts its own key thread.
		if (mThread == null) {
			scnManager = ScannerManager.getInstance(this);
			scnManager.setDecodeInfoCallBack(this);
			scnManager.setStatusCallBack(this);
			appconfig = Appconfig.getInstance(this);
			mThread = new Thread(runnable);
			mThread.start();
		}
		instance = this;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NotifycationUtil.startNotifyOnService(NOTIFYCATION_ID, this,
				MainActivity.class);
		init();
	}

	@Override
	public void onDecodeComplete(DecodeInfo info) {
		sendBarcode(this, info);
	}

	@Override
	public void onDestroy() {
		NotifycationUtil.stopNotifyWithService(this);
		if (screenOnOffReceiver != null) {
			unregisterReceiver(screenOnOffReceiver);
		}
		if (mAppSettingReceiver != null) {
			unregisterReceiver(mAppSettingReceiver);
		}

		if (mScannerDataReceiver != null) {
			unregisterReceiver(mScannerDataReceiver);
		}

		if (mScannerActionReceiver != null) {
			unregisterReceiver(mScannerActionReceiver);
		}

		if (mParamSettingsReceiver != null) {
			unregisterReceiver(mParamSettingsReceiver);
		}

		mThread.interrupt();
		scnManager.closeSCN();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!AppCache.isOpened()) {
			try {
				scnManager.openSCN();
			} catch (Exception e) {
				System.exit(0);
				return START_NOT_STICKY;
			}
		}
		// A service started again keeps the receivers it registered the first time.
		if (mScannerDataReceiver != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		screenOnOffReceiver = new ScreenOnOffReceiver();
		registerReceiver(screenOnOffReceiver, filter);

		IntentFilter scannerDataFilter = new IntentFilter();
		scannerDataFilter
				.addAction("com.android.scanner.ENABLED");
		scannerDataFilter.addAction("com.android.scanner.RESET_APPCONFIG");
		scannerDataFilter.addAction("com.android.scanner.TERMINATE");
		scannerDataFilter.addAction("com.scan.onStartScan");
		scannerDataFilter.addAction("com.scan.onEndScan");
		mScannerDataReceiver = new ScannerDataReceiver();
		registerReceiver(mScannerDataReceiver, scannerDataFilter);

		IntentFilter appSettingFilter = new IntentFilter();
		appSettingFilter
				.addAction("com.android.scanner.service_settings");
		mAppSettingReceiver = new AppSettingReceiver();
		registerReceiver(mAppSettingReceiver, appSettingFilter);

		IntentFilter mParamSettings = new IntentFilter();
		mParamSettings.addAction("com.brivavio.scanner.action.PARAM_SETTINGS");
		mParamSettingsReceiver = new ScannerParamSettingsReceiver();
		registerReceiver(mParamSettingsReceiver, mParamSettings);
		registerScannerActionReceiver();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStatusCallBack(int code, int value) {
		switch (code) {
		case 0:
		case 1:
		case 2:
			if (ContinueDecode.isRunning()) {
				ContinueDecode.notifyDecodeEvent();
			}
			break;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			if (ScannerKey.open() > -1) {
				// Ends once onDestroy interrupts it; an event that arrives after that is dropped.
				while (!Thread.currentThread().isInterrupted()) {
					int event = ScannerKey.getKeyEvent();
					if (AppCache.isSrceenOff() || !AppCache.isOpened()
							|| !AppCache.isScanEnable() || Thread.currentThread().isInterrupted()) {
						continue;
					}
					switch (event) {
					case 0:// key up
						if (!appconfig.isContinue()) {
							if (appconfig.isUpToStopScan()) {
								scnManager.stopScan();
							}
						}
						break;
					case 1:// key down
						if (appconfig.isContinue()) {
							if (!ContinueDecode.isRunning()) {
								ContinueDecode.start(ScanService.this);
							} else {
								ContinueDecode.terminate();
							}
						} else {
							scnManager.startScan();
						}
						break;
					}
				}
			}
		}
	};

	void sendBarcode(Context context, DecodeInfo info) {
		if (appconfig.isPlaysound()) {
			SoundPlayer.playSound(context);
		}

		if (appconfig.isViberate()) {
			ViberatorUtil.viberate(context);
		}

		if (appconfig.isFilterPrefixSuffixBlank()) {
			info.barcode = info.barcode.trim();
		}

		if (appconfig.isFilterInvisibleChars()) {
			info.barcode = filterInvisibleChars(info.barcode);
		}

		if (!TextUtils.isEmpty(appconfig.getSuffix())) {
			info.barcode += appconfig.getSuffix();
		}

		if (!TextUtils.isEmpty(appconfig.getPrefix())) {
			info.barcode = appconfig.getPrefix() + info.barcode;
		}

		if (appconfig.getSendMode() != Appconfig.SendMode.FOCUS
				|| !appconfig.isEndCharOnEmu()) {
			info.barcode += getEndChar(appconfig.getEndChar());
		}

		if (AppCache.isMainShown()) {
			this.sendByBroadcast(context, info);
		} else {
			switch (appconfig.getSendMode()) {
			case FOCUS:
				sendByFocus(context, info);
				if (appconfig.isEndCharOnEmu()) {
					sendByEmuKey(getEndChar(appconfig.getEndChar()));
				}
				break;
			case EMUKEY:
				sendByEmuKey(info.barcode);
				break;
			case BROADCAST:
				this.sendByBroadcast(context, info);
				break;
			case CLIPBOARD:
				sendByClipboard(info);
				break;

			default:
				break;
			}
		}
	}

	private String getEndChar(Appconfig.EndChar endChar) {
		String result = "";
		switch (endChar) {
		case NONE:
			result = "";
			break;
		case SPACE:
			result = " ";
			break;
		case ENTER:
			result = "\n";
			break;
		case TAB:
			result = "\t";
			break;
		default:
			result = "";
			break;
		}
		return result;
	}

	private void sendByClipboard(DecodeInfo info) {
		ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipManager.setPrimaryClip(ClipData.newPlainText(null, info.barcode));
	}

	private void sendByFocus(Context context, DecodeInfo info) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			Method method = InputMethodManager.class.getDeclaredMethod(
					"setCommitText", String.class);
			method.setAccessible(true);
			method.invoke(manager, info.barcode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void sendByBroadcast(Context context, DecodeInfo info) {
		Intent intent = new Intent(appconfig.getBcName());
		intent.putExtra(appconfig.getBcKey(), info.barcode);
		intent.putExtra("codetype", info.codetype);
		if (appconfig.getBcName().equalsIgnoreCase(
				"com.android.server.scannerservice.broadcast")
				&& appconfig.getBcKey().equalsIgnoreCase("scannerdata")) {
			intent.putExtra("enter", appconfig.isAddEnterEvent());
		}
		if (appconfig.isAppend()) {
			intent.putExtra("append", true);
		}
		context.sendBroadcast(intent, null);
	}

	public void restartNotify() {
		NotifycationUtil.stopNotifyWithService(this);
		NotifycationUtil.startNotifyOnService(NOTIFYCATION_ID, this,
				MainActivity.class);
	}

	public void registerScannerActionReceiver() {
		synchronized (this) {
			if (mScannerActionReceiver != null) {
				unregisterReceiver(mScannerActionReceiver);
				mScannerActionReceiver = null;
			}
			IntentFilter scannerActionFilter = new IntentFilter();
			scannerActionFilter.addAction(appconfig.getBCStartScan());
			scannerActionFilter.addAction(appconfig.getBCStopScan());
			mScannerActionReceiver = new ScannerActionReceiver();
			registerReceiver(mScannerActionReceiver, scannerActionFilter);
		}
	}

	private void sendByEmuKey(String barcode) {
		StringBuffer sb = new StringBuffer(barcode);
		KeyCharacterMap kcm = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
		// characters without a key mapping are replaced by '@'
		for (int i = 0; i < sb.length(); i++) {
			if (kcm.getEvents(new char[] { sb.charAt(i) }) == null) {
				sb.setCharAt(i, '@');
			}

		}
		KeyEvent[] events = kcm.getEvents(sb.toString().toCharArray());

		try {
			Method[] methods = Class.forName("android.hardware.input.InputManager")
					.getDeclaredMethods();
			for (Method method : methods) {
				if (method.getName().equals("getInstance")) {
					method.setAccessible(true);
					Object inputManager = method.invoke(null);
					if (inputManager != null) {
						Method[] injectMethods = inputManager.getClass()
								.getDeclaredMethods();
						for (Method injectMethod : injectMethods) {
							if (injectMethod.getName().equals(
									"injectInputEvent")) {
								injectMethod.setAccessible(true);
								for (int i = 0; i < events.length; i++) {
									injectMethod.invoke(inputManager, events[i],
											0x00000002);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "sendByEmuKey : " + e.getMessage());
		}
	}

	private String filterInvisibleChars(String txt) {
		StringBuilder sb = new StringBuilder(txt);
		int c;
		for (int i = 0; i < sb.length();) {
			c = sb.charAt(i);
			if (c < 32 || c == 127) {
				sb.deleteCharAt(i);
			} else {
				i++;
			}
		}
		if (sb.length() == txt.length()) {
			return txt;
		} else {
			return sb.toString();
		}
	}
}
