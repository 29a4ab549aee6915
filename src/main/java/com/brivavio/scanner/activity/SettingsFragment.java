/*
 * Binds the scanner preferences held in Appconfig to a settings screen of switches, edit fields,
 * radio buttons and pick lists, and calls save after each change. onCreateView finds the views,
 * fills the text fields from the config and attaches one shared click listener and one shared
 * switch listener. onResume then copies the config into the controls and clears the AppCache
 * scan-enable flag, which onPause sets again. The interval, prefix and suffix fields switch
 * between locked and editable on each button press and are checked before they are saved.
 * Restoring factory defaults runs on a worker thread, guarded by a lock and a flag, and reports
 * back through a Handler.
 */
package com.brivavio.scanner.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brivavio.scanner.HHPScanner;
import com.brivavio.scanner.IScanner;
import com.brivavio.scanner.R;
import com.brivavio.scanner.SE4500Scanner;
import com.brivavio.scanner.Scanner;
import com.brivavio.scanner.SdlScanner;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.Appconfig.Charset;
import com.brivavio.scanner.util.Appconfig.EndChar;
import com.brivavio.scanner.util.Appconfig.SendMode;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.ToastUtils;
import com.brivavio.scanner.views.IFragment;

import java.lang.reflect.Field;

/**
 * <p>
 * 设置页面
 * </p>
 */
public class SettingsFragment extends Fragment implements
		OnCheckedChangeListener, IFragment {

	/**
	 * Text color of the interval field while it is editable; modifyInterval switches it to
	 * UNFOCUS_COLOR once a valid value is saved.
	 */
	private int FOCUS_COLOR = Color.RED;

	/** 失去焦点时输入框的颜色 */
	private int UNFOCUS_COLOR = 0xffff6666;

	/** 扫描间隔按钮 */
	private Button btn_modify;

	/**
	 * Same confirm/edit toggle as btn_modify, but for the suffix field, handled by setSuffix.
	 */
	private Button btn_suffix;

	/**
	 * Confirm/edit toggle for the prefix field, handled by setPrefix.
	 */
	private Button btn_prefix;

	/** 默认设置按钮 */
	private Button btn_default;

	/** 开发者设置按钮 */
	private Button btn_developer;

	/** 开机是否自动启动 */
	private Switch swt_bootstart;
	
	/**
	 * Mirrors Appconfig's up-to-stop-scan flag; CheckedChangeListener writes it back.
	 */
	private Switch swt_up_to_stop_scan;

	/** 是否连续扫描 */
	private Switch swt_continue;

	/** 发送后是否清空数据 */
	private Switch swt_clear;

	/** 是否播放声音 */
	private Switch swt_playsound;

	/** 是否展示数据类型 */
	private Switch swt_showType;

	/** 是否震动 */
	private Switch swt_viberation;

	/**
	 * Mirrors Appconfig's append flag.
	 */
	private Switch swt_append;

	/**
	 * Mirrors Appconfig's filter-invisible-chars flag.
	 */
	private Switch swt_filter_invisible_chars;

	/**
	 * Mirrors Appconfig's filter-prefix-suffix-blank flag.
	 */
	private Switch swt_filter_prefix_suffix_blank;

	/** 扫描间隔 */
	private EditText edt_interval;

	/**
	 * Suffix text; it stays disabled until btn_suffix is pressed, and setSuffix saves it only if
	 * it is 20 characters or fewer.
	 */
	private EditText edt_suffix;

	/**
	 * Prefix text, with the same lock and 20-character limit as the suffix field.
	 */
	private EditText edt_prefix;

	TextView txt_up_to_stop_scan;
	
	TextView txt_second;

	/** 播放声音 */
	TextView txt_playsound;

	/** 发送后清空 */
	TextView txt_autoclear;

	/** 连续扫描 */
	TextView txt_continuescan;

	/** 扫描间隔 */
	TextView txt_interval;

	/** 开机自动运行 */
	TextView txt_bootstart;

	/** 恢复默认设置 */
	TextView txt_restore;

	/** 震动 */
	TextView txt_vibrate;

	/** 后缀字符 */
	TextView txt_suffix;
	
	/** 前缀字符 */
	TextView txt_prefix;

	/** 设置标题 */
	TextView txt_settingTitle;

	/** 数据发送 */
	TextView txt_settingTitleSend;

	/** 追加 */
	TextView txt_append;
	
	/** 展示数据类型 */
	TextView txt_showType;
	
	TextView txt_other;
	/**
	 * Constant order of EndChar; the index picked in the setEndChar dialog is used directly as an
	 * index into this array.
	 */
	private EndChar[] mEndChars = EndChar.values();
	TextView txt_end_char;
	/**
	 * Shows the current end char; tapping it opens the setEndChar picker.
	 */
	TextView txt_end_char_value;
	TextView txt_charset;
	/**
	 * Shows the current charset; onResume hides it together with txt_charset unless the scanner is
	 * one of three specific types.
	 */
	TextView txt_charset_value;
	/** 字符集 */
	private Charset[] mCharsets = Charset.values();

	TextView txt_endchar_on_emu;
	
	TextView txt_filter_invisible_chars;
	TextView txt_filter_prefix_suffix_blank;
	
	/**
	 * Lives inside mRlEndCharOnEmuKey, so it is only visible while focus send mode is selected.
	 */
	private Switch swt_endchar_on_emu;
	RadioButton rb_broadcast;
	RadioButton rb_emukey;
	RadioButton rb_clipboard;
	RadioButton rb_focus;
	/**
	 * Its listener is this fragment's onCheckedChanged, which turns the checked button id into a
	 * SendMode.
	 */
	RadioGroup rg_sendmode;
	/**
	 * Shared config instance; every control change sets a value on it and then calls save.
	 */
	private Appconfig appconfig;

	/** 扫描管理类 */
	ScannerManager scnManager;

	/** 事件处理 */
	private SettingClickListener clickListener = new SettingClickListener();

	/** 开关控件状态变化监听器 */
	private CheckedChangeListener mCheckedChangeListener = new CheckedChangeListener();

	Resources resources;
	private Context mContext;
	/**
	 * Fetched once in onCreateView; its concrete class decides in onResume whether the charset row
	 * stays visible.
	 */
	Scanner mScanner;
	View currentView;
	
	/**
	 * The three dialogs are kept in fields so onPause can cancel whichever is still showing.
	 */
	private AlertDialog dialogPassword;
	private AlertDialog dialogDefault;
	private AlertDialog dialogEmus;

	/**
	 * The framework recreates fragments through a public no-argument constructor.
	 */
	public SettingsFragment() {
	}

	/**
	 * 强制重新设置开关布局, 让开关中的文本根据长度缩放宽度
	 * @param switchView 需要重置的开关
	 */
	private void requestLayout(Switch switchView) {
		try {
			// Clearing the Switch's cached on/off text layouts makes it rebuild them from the new
			// text at the next measure. These are private platform fields, so any lookup or access
			// failure is swallowed and only the plain relayout below runs.
			Field field = Switch.class.getDeclaredField("mOnLayout");
			field.setAccessible(true);
			field.set(switchView, null);
			field = Switch.class.getDeclaredField("mOffLayout");
			field.setAccessible(true);
			field.set(switchView, null);
		} catch (Exception e) {
		}
		
		switchView.requestLayout();
	}
	
	/** 恢复默认设置的锁, 防止重复多次调用 */
	private Object restoreLocker = new Object();
	
	/** 是否正在执行恢复默认过程, 防止重复调用 */
	private boolean isRestoring = false;
	
	/**
	 * Spinner shown while the restore runs; it is created under restoreLocker and cancelled by the
	 * handler.
	 */
	private ProgressDialog mRestoreDialog;
	/**
	 * 启动一个新线程恢复默认设置
	 */
	private void restoreParamsOnBackground() {
		// Checking and setting isRestoring under one lock means two quick confirms start only one
		// worker. The flag is set after the thread starts but still inside the block, so a second
		// caller waits and then returns.
		synchronized (restoreLocker) {
			/** 已经在运行，不再重复运行 */
			if (isRestoring) {
				return;
			}
			
			// The arguments true and false make the spinner indeterminate and not cancelable by
			// the back key; the next line also blocks outside touches.
			mRestoreDialog = ProgressDialog.show(getActivity(), null,
					resources.getString(R.string.toast_set_restore_progress), true, false);
			mRestoreDialog.setCanceledOnTouchOutside(false);
			new Thread() {
				
				@Override
				public void run() {
					// This blocking scanner call runs off the UI thread; its boolean result is
					// boxed into message.obj for the handler.
					boolean result = ScannerManager.setParams(IScanner.ParamCode.FACTORY_DEFAULT, 0);
					Message message = Message.obtain();
					message.obj = result;
					handler.sendMessage(message);
				}
			}.start();
			
			/** 标记状态为正在执行 */
			isRestoring = true;
		}
	}

	/**
	 * Built without an explicit Looper, the Handler binds to the thread that constructs the
	 * fragment, so this callback runs there and not on the restore worker.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj is the Boolean posted by the restore thread, and that thread is the only
			// sender to this handler.
			boolean isSuccess = (Boolean) msg.obj;
			if (isSuccess) {
				Toast.makeText(mContext, resources.getString(R.string.toast_set_restore_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, resources.getString(R.string.toast_set_restore_failed),
						Toast.LENGTH_SHORT).show();
			}

			// Closes the spinner, then clears isRestoring so a later confirm can start a new
			// restore.
			mRestoreDialog.cancel();

			/** 执行结束, 恢复可用状态 */
			isRestoring = false;
			// Returning false lets Handler go on to its own handleMessage, which does nothing
			// here.
			return false;
	}
  });

	/**
	 * Copies the stored config into the switches and send-mode radios. The listeners are already
	 * attached, so a setChecked that changes a control's state fires them, and they write the same
	 * value back and save again.
	 */
	private void resume() {
		edt_interval.setText(appconfig.getInterval() + "");
		swt_bootstart.setChecked(appconfig.isBootstart());
		swt_playsound.setChecked(appconfig.isPlaysound());
		swt_viberation.setChecked(appconfig.isViberate());
		swt_clear.setChecked(appconfig.isClear());
		swt_continue.setChecked(appconfig.isContinue());
		swt_append.setChecked(appconfig.isAppend());
		swt_showType.setChecked(appconfig.isShowType());
		swt_up_to_stop_scan.setChecked(appconfig.isUpToStopScan());
		swt_endchar_on_emu.setChecked(appconfig.isEndCharOnEmu());
		swt_filter_invisible_chars.setChecked(appconfig.isFilterInvisibleChars());
		swt_filter_prefix_suffix_blank.setChecked(appconfig.isFilterPrefixSuffixBlank());

		SendMode mode = appconfig.getSendMode();
		// A null mode would throw here, because a switch on an enum dereferences the value.
		switch (mode) {
		case FOCUS:
			// Checking the stored mode's radio fires onCheckedChanged. For EMUKEY the stored mode
			// already equals EMUKEY, so the input-method dialog is not shown again.
			rb_focus.setChecked(true);
			break;
		case CLIPBOARD:
			rb_clipboard.setChecked(true);
			break;
		case BROADCAST:
			rb_broadcast.setChecked(true);
			break;
		case EMUKEY:
			rb_emukey.setChecked(true);
			break;
		}
		
	}

	private RelativeLayout mRlEndCharOnEmuKey;
	
	/**
	 * 仅当选中焦点发送模式时才显示 "触发的数据末尾返回码"
	 */
	private void showEndCharOnEmuLayout() {
		// The only callers are onCheckedChanged and onResume, and both run after onCreateView has
		// bound mRlEndCharOnEmuKey.
		if (rb_focus.isChecked()) {
			mRlEndCharOnEmuKey.setVisibility(View.VISIBLE);
		} else {
			mRlEndCharOnEmuKey.setVisibility(View.GONE);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedid) {
		// Ids not listed here leave the mode unchanged but still reach the visibility update and
		// save below.
		switch (checkedid) {
		case R.id.rb_broadcast:
			appconfig.setSendMode(SendMode.BROADCAST);
			break;
		case R.id.rb_emukey:
			// The dialog appears only when the mode is moving into EMUKEY from another mode. The
			// mode is set to EMUKEY whichever dialog button is pressed, including cancel.
			if (appconfig.getSendMode() != SendMode.EMUKEY) {
				dialogEmus = new AlertDialog.Builder(mContext)
						.setMessage(getString(R.string.common_msg_alert_emus))
						.setPositiveButton(getString(R.string.common_msg_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										// Opens the system input method settings screen.
										intent.setAction(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
										mContext.startActivity(intent);
									}
								}).setNegativeButton(getString(R.string.common_msg_cancel), null).create();
				dialogEmus.setCanceledOnTouchOutside(false);
				dialogEmus.show();
				
				appconfig.setSendMode(SendMode.EMUKEY);
			}
			break;
		case R.id.rb_clipboard:
			appconfig.setSendMode(SendMode.CLIPBOARD);
			break;
		case R.id.rb_focus:
			appconfig.setSendMode(SendMode.FOCUS);
			break;
		}
		
		// Runs after every radio change, so the end-char row follows the selected mode and the new
		// mode is saved.
		showEndCharOnEmuLayout();
		appconfig.save();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; Fragment attaches the returned view itself.
		currentView = inflater.inflate(R.layout.fragment_settings, null);
		
		resources = getResources();
		// The view's context is used for toasts, dialogs and the config singletons below.
		mContext = currentView.getContext();
		
		scnManager = ScannerManager.getInstance(mContext);
		mScanner = scnManager.getScanner();
		appconfig = Appconfig.getInstance(mContext);
		edt_interval = (EditText) currentView.findViewById(R.id.edt_interval);
		// The interval is shown as a plain decimal string; modifyInterval parses it back with
		// Integer.parseInt.
		edt_interval.setText(appconfig.getInterval() + "");

		edt_suffix = (EditText) currentView.findViewById(R.id.edt_suffix);
		edt_suffix.setText(appconfig.getSuffix());
		
		edt_prefix = (EditText) currentView.findViewById(R.id.edt_prefix);
		edt_prefix.setText(appconfig.getPrefix());

		btn_modify = (Button) currentView.findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(clickListener);
		
		btn_suffix = (Button) currentView.findViewById(R.id.btn_suffix);
		btn_suffix.setOnClickListener(clickListener);
		
		btn_prefix = (Button) currentView.findViewById(R.id.btn_prefix);
		btn_prefix.setOnClickListener(clickListener);
		
		btn_default = (Button) currentView.findViewById(R.id.btn_default);
		btn_default.setOnClickListener(clickListener);

		btn_developer = (Button) currentView.findViewById(R.id.btn_developer);
		btn_developer.setOnClickListener(clickListener);

		swt_playsound = (Switch) currentView.findViewById(R.id.swt_playsound);
		swt_viberation = (Switch) currentView.findViewById(R.id.swt_viberation);
		swt_clear = (Switch) currentView.findViewById(R.id.swt_clear);
		swt_continue = (Switch) currentView.findViewById(R.id.swt_continue);
		swt_bootstart = (Switch) currentView.findViewById(R.id.swt_bootstart);
		// This switch gets its listener here; most of the others get theirs further down, and all
		// are attached before onResume fills them.
		swt_bootstart.setOnCheckedChangeListener(mCheckedChangeListener);
		
		swt_append = (Switch) currentView.findViewById(R.id.swt_append);
		swt_showType = (Switch) currentView.findViewById(R.id.swt_showType);
		
		swt_up_to_stop_scan = (Switch) currentView.findViewById(R.id.swt_up_to_stop_scan);
		swt_up_to_stop_scan.setOnCheckedChangeListener(mCheckedChangeListener);
		
		swt_filter_invisible_chars = (Switch) currentView.findViewById(R.id.swt_filter_invisible_chars);
		swt_filter_invisible_chars.setOnCheckedChangeListener(mCheckedChangeListener);
		
		swt_filter_prefix_suffix_blank = (Switch) currentView.findViewById(R.id.swt_filter_prefix_suffix_blank);
		swt_filter_prefix_suffix_blank.setOnCheckedChangeListener(mCheckedChangeListener);
		
		swt_endchar_on_emu = (Switch) currentView.findViewById(R.id.swt_endchar_on_emu);
		swt_endchar_on_emu.setOnCheckedChangeListener(mCheckedChangeListener);
		
		txt_playsound = (TextView) currentView.findViewById(R.id.txt_playsound);

		txt_autoclear = (TextView) currentView.findViewById(R.id.txt_autoclear);

		txt_continuescan = (TextView) currentView.findViewById(R.id.txt_continuescan);

		txt_interval = (TextView) currentView.findViewById(R.id.txt_interval);

		txt_second = (TextView) currentView.findViewById(R.id.txt_second);
		
		txt_bootstart = (TextView) currentView.findViewById(R.id.txt_bootstart);

		txt_restore = (TextView) currentView.findViewById(R.id.txt_restore);

		txt_vibrate = (TextView) currentView.findViewById(R.id.txt_vibrate);

		txt_suffix = (TextView) currentView.findViewById(R.id.txt_suffix);

		txt_append = (TextView) currentView.findViewById(R.id.txt_append);

		txt_settingTitle = (TextView) currentView.findViewById(R.id.txt_settingTitle);

		txt_other = (TextView) currentView.findViewById(R.id.txt_other);

		txt_showType = (TextView) currentView.findViewById(R.id.txt_showType);
		
		txt_settingTitleSend = (TextView) currentView.findViewById(R.id.txt_settingTitleSend);

		txt_end_char = (TextView) currentView.findViewById(R.id.txt_end_char);
		txt_end_char_value = (TextView) currentView.findViewById(R.id.txt_end_char_value);
		// The label is the enum's string form, and setEndChar builds its list the same way, so the
		// two match.
		txt_end_char_value.setText(appconfig.getEndChar()+"");
		txt_end_char_value.setOnClickListener(clickListener);
		
		txt_charset = (TextView) currentView.findViewById(R.id.txt_charset);
		txt_charset_value = (TextView) currentView.findViewById(R.id.txt_charset_value);
		txt_charset_value.setText(appconfig.getCharset()+"");
		txt_charset_value.setOnClickListener(clickListener);
		
		txt_prefix = (TextView) currentView.findViewById(R.id.txt_prefix);
		
		txt_up_to_stop_scan = (TextView) currentView.findViewById(R.id.txt_up_to_stop_scan);
		txt_endchar_on_emu = (TextView) currentView.findViewById(R.id.txt_endchar_on_emu);
		txt_filter_invisible_chars = (TextView) currentView.findViewById(R.id.txt_filter_invisible_chars);
		txt_filter_prefix_suffix_blank = (TextView) currentView.findViewById(R.id.txt_filter_prefix_suffix_blank);
		
		swt_playsound.setOnCheckedChangeListener(mCheckedChangeListener);
		swt_viberation.setOnCheckedChangeListener(mCheckedChangeListener);
		swt_clear.setOnCheckedChangeListener(mCheckedChangeListener);
		swt_continue.setOnCheckedChangeListener(mCheckedChangeListener);
		swt_append.setOnCheckedChangeListener(mCheckedChangeListener);
		swt_showType.setOnCheckedChangeListener(mCheckedChangeListener);

		rg_sendmode = (RadioGroup) currentView.findViewById(R.id.rg_sendmode);
		rb_broadcast = (RadioButton) currentView.findViewById(R.id.rb_broadcast);
		rb_emukey = (RadioButton) currentView.findViewById(R.id.rb_emukey);
		rb_clipboard = (RadioButton) currentView.findViewById(R.id.rb_clipboard);
		rb_focus = (RadioButton) currentView.findViewById(R.id.rb_focus);
		
		// Registered after all four radio buttons are bound; resume() later checks one of them,
		// which fires this listener.
		rg_sendmode.setOnCheckedChangeListener(this);

		// Bound last, but nothing reads it until onCheckedChanged or onResume, both of which run
		// after onCreateView returns.
		mRlEndCharOnEmuKey = (RelativeLayout) currentView.findViewById(R.id.rl_endchar_on_emu_keyevent);
		return currentView;
	}

	@Override
	public void onPause() {
		// Cancels any dialog still on screen so it does not stay up after the page is left.
		if(dialogEmus != null && dialogEmus.isShowing()){
			dialogEmus.cancel();
		}
		if(dialogDefault != null && dialogDefault.isShowing()){
			dialogDefault.cancel();
		}
		if(dialogPassword != null && dialogPassword.isShowing()){
			dialogPassword.cancel();
		}
		// Sets the scan-enable flag again as the page leaves; onResume clears it while settings
		// are visible.
		AppCache.setScanEnable(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppCache.setScanEnable(false);
		resume();
		// Re-reads the radio labels from resources so a language change shows up on return.
		rb_broadcast.setText(resources.getString(R.string.rb_broadcast));
		rb_emukey.setText(resources.getString(R.string.rb_emuskey));
		rb_clipboard.setText(resources.getString(R.string.rb_clipboard));
		rb_focus.setText(resources.getString(R.string.rb_focus));
		swt_endchar_on_emu.setChecked(appconfig.isEndCharOnEmu());
		swt_showType.setChecked(appconfig.isShowType());
		swt_bootstart.setChecked(appconfig.isBootstart());
		swt_playsound.setChecked(appconfig.isPlaysound());
		swt_viberation.setChecked(appconfig.isViberate());
		swt_clear.setChecked(appconfig.isClear());
		swt_continue.setChecked(appconfig.isContinue());
		swt_append.setChecked(appconfig.isAppend());
		swt_up_to_stop_scan.setChecked(appconfig.isUpToStopScan());
		swt_filter_invisible_chars.setChecked(appconfig.isFilterInvisibleChars());
		swt_filter_prefix_suffix_blank.setChecked(appconfig.isFilterPrefixSuffixBlank());
		
		// Hides the charset row for any scanner that is not an HHP, SE4500 or Sdl scanner; nothing
		// in this class makes it visible again.
		if (!(mScanner instanceof HHPScanner) && !(mScanner instanceof SE4500Scanner) 
				&& !(mScanner instanceof SdlScanner)) {
			/** 其他扫描头隐藏字符集设置 */
			txt_charset.setVisibility(View.GONE);
			txt_charset_value.setVisibility(View.GONE);
		}
		
		showEndCharOnEmuLayout();
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// outState 不能为 null
		if (outState != null) {
			super.onSaveInstanceState(outState);
		}
	}
	
	@Override
   		public void refresh() {
		// Re-applies localized text to labels, buttons and switch captions. A NullPointerException
		// from a view that is not yet bound, such as a call before onCreateView, is caught and
		// skips the rest.
		try {
			
		txt_settingTitle.setText(resources
				.getString(R.string.settingTitle));
		txt_autoclear.setText(resources.getString(R.string.settingAutoclear));

		txt_bootstart.setText(resources.getString(R.string.settingBootstart));
		txt_continuescan.setText(resources
				.getString(R.string.settingContinuescan));
		txt_interval.setText(resources.getString(R.string.settingInterval));
		txt_playsound.setText(resources.getString(R.string.settingPlaysound));
		txt_restore.setText(resources.getString(R.string.settingRestore));
		txt_second.setText(resources.getString(R.string.settingInterval2));
		txt_vibrate.setText(resources.getString(R.string.settingVibrate));
		txt_suffix.setText(resources.getString(R.string.settingSuffix));
		txt_append.setText(resources.getString(R.string.settingAppend));
		txt_other.setText(resources.getString(R.string.settingOther));
		txt_showType.setText(resources.getString(R.string.settingShowType));
		txt_settingTitleSend.setText(resources
				.getString(R.string.settingTitleSend));
		txt_prefix.setText(resources.getString(R.string.settingPrefix));
		txt_end_char.setText(resources.getString(R.string.settingEndChar));
		txt_charset.setText(resources.getString(R.string.settingCharset));
		txt_up_to_stop_scan.setText(resources
				.getString(R.string.settingTitleUpToStopScan));
		txt_endchar_on_emu.setText(resources
				.getString(R.string.settingTitleEndReturnCodeOfEmuKey));
		txt_filter_invisible_chars.setText(resources.getString(R.string.settingTitleFilterInvisibleChars));
		txt_filter_prefix_suffix_blank.setText(resources.getString(R.string.settingTitleFilterPreSufBlankChars));

		rb_broadcast.setText(resources.getString(R.string.rb_broadcast));
		rb_emukey.setText(resources.getString(R.string.rb_emuskey));

		// The button label follows the field's lock state: an editable field shows the confirm
		// text, a locked one the update text.
		if (edt_interval.isEnabled())
			btn_modify.setText(resources.getString(R.string.btnSetOk));
		else
			btn_modify.setText(resources.getString(R.string.btnUpdate));

		if (edt_suffix.isEnabled())
			btn_suffix.setText(resources.getString(R.string.btnSetOk));
		else
			btn_suffix.setText(resources.getString(R.string.btnUpdate));
		
		if (edt_prefix.isEnabled())
			btn_prefix.setText(resources.getString(R.string.btnSetOk));
		else
			btn_prefix.setText(resources.getString(R.string.btnUpdate));

		btn_default.setText(resources.getString(R.string.btnDefault));
		btn_developer.setText(resources.getString(R.string.btnDeveloper));
		
		
		// Entry 0 is the off caption and entry 1 the on caption, so the array needs at least two
		// items.
		String[] options = resources.getStringArray(R.array.settingSwitch_text);
		swt_append.setTextOff(options[0]);
		swt_append.setTextOn(options[1]);
		requestLayout(swt_append);
		
		swt_bootstart.setTextOff(options[0]);
		swt_bootstart.setTextOn(options[1]);
		requestLayout(swt_bootstart);
		
		swt_clear.setTextOff(options[0]);
		swt_clear.setTextOn(options[1]);
		requestLayout(swt_clear);
		
		swt_continue.setTextOff(options[0]);
		swt_continue.setTextOn(options[1]);
		requestLayout(swt_continue);
		
		swt_playsound.setTextOff(options[0]);
		swt_playsound.setTextOn(options[1]);
		requestLayout(swt_playsound);
		
		swt_up_to_stop_scan.setTextOff(options[0]);
		swt_up_to_stop_scan.setTextOn(options[1]);
		requestLayout(swt_up_to_stop_scan);
		
		swt_endchar_on_emu.setTextOff(options[0]);
		swt_endchar_on_emu.setTextOn(options[1]);
		requestLayout(swt_endchar_on_emu);
		
		swt_viberation.setTextOff(options[0]);
		swt_viberation.setTextOn(options[1]);
		requestLayout(swt_viberation);
		
		swt_showType.setTextOff(options[0]);
		swt_showType.setTextOn(options[1]);
		
		swt_filter_invisible_chars.setTextOff(options[0]);
		swt_filter_invisible_chars.setTextOn(options[1]);
		requestLayout(swt_filter_invisible_chars);
		
		swt_filter_prefix_suffix_blank.setTextOff(options[0]);
		swt_filter_prefix_suffix_blank.setTextOn(options[1]);
		requestLayout(swt_filter_prefix_suffix_blank);
		
		} catch (NullPointerException e) {
			
		}
	}

	/**
	 * 设置界面事件处理器
	 */
	private class SettingClickListener implements View.OnClickListener {

		/**
		 * Each press toggles the field. From locked, it unlocks, turns red, focuses and selects
		 * the text. From editable, it validates and saves, then locks again.
		 */
		void modifyInterval() {
			boolean enabled = edt_interval.isEnabled();
			if (enabled) {
				try {
					int interval = Integer.parseInt(edt_interval.getText()
							.toString());
					// Accepts 1 to 60000. For example "500" is saved, while "0" and "60001" are
					// rejected. Non-numeric text such as "abc" throws NumberFormatException, a
					// subclass of IllegalArgumentException, so the first catch handles it.
					if (interval <= 0 || interval > 60000) {
						throw new IllegalArgumentException();
					}
					appconfig.setInterval(interval);
					appconfig.save();
				} catch (IllegalArgumentException e) {
					Toast.makeText(mContext,
							resources.getString(R.string.toast_interval_err),
							Toast.LENGTH_SHORT).show();
					// Returning before setEnabled keeps the field editable so the user can correct
					// the value.
					return;
				} catch (Exception e) {
					Toast.makeText(mContext,
							resources.getString(R.string.toast_interval_err),
							Toast.LENGTH_SHORT).show();
					return;
				}
				edt_interval.setTextColor(UNFOCUS_COLOR);
				btn_modify
						.setText(resources.getString(R.string.btnUpdate));
			} else {
				btn_modify.setText(resources.getString(R.string.btnSetOk));
				edt_interval.setTextColor(FOCUS_COLOR);
				edt_interval.setFocusable(true);
				edt_interval.setFocusableInTouchMode(true);
				edt_interval.requestFocus();
				edt_interval.selectAll();
			}

			// Flips the lock state, and runs only after a successful save or on entering edit
			// mode.
			edt_interval.setEnabled(!enabled);
		}

		/**
		 * Asks for confirmation; only the positive button starts restoreParamsOnBackground, which
		 * ignores repeat starts while a restore is running.
		 */
		void setDefalut() {
			dialogDefault = new AlertDialog.Builder(mContext)
					.setTitle(resources.getString(R.string.title_set_default))
					.setMessage(resources.getString(R.string.msg_set_default))
					.setPositiveButton(resources.getString(R.string.btnSetOk),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									restoreParamsOnBackground();
								}
							})
					.setNegativeButton(resources.getString(R.string.btnCancel), null).create(); // 创建

			dialogDefault.setCanceledOnTouchOutside(false);
			dialogDefault.show();
		}

		void setSuffix() {
			boolean enabled = edt_suffix.isEnabled();
			if (enabled) {
				/** 限制字符的长度 */
				if (edt_suffix.getText().toString().length() > 20) {
					// A 21-character suffix is rejected with a toast and the field stays editable;
					// 20 characters or an empty string is saved.
					ToastUtils.show(mContext, R.string.length_suffix_over_range
							);
					return;
				}
				appconfig.setSuffix(edt_suffix.getText().toString());
				appconfig.save();
				btn_suffix.setText(resources.getString(R.string.btnUpdate));
			} else {
				btn_suffix.setText(resources.getString(R.string.btnSetOk));
				edt_suffix.setFocusable(true);
				edt_suffix.setFocusableInTouchMode(true);
				edt_suffix.requestFocus();
				edt_suffix.selectAll();
			}

			edt_suffix.setEnabled(!enabled);
		} 
		/**
		 * Same toggle and 20-character limit as setSuffix, applied to the prefix.
		 */
		void setPrefix() {
			boolean enabled = edt_prefix.isEnabled();
			if (enabled) {
				/** 限制字符的长度 */
				if (edt_prefix.getText().toString().length() > 20) {
					ToastUtils.show(mContext, R.string.length_prefix_over_range);
					return;
				}
				appconfig.setPrefix(edt_prefix.getText().toString());
				appconfig.save();
				btn_prefix.setText(resources.getString(R.string.btnUpdate));
			} else {
				btn_prefix.setText(resources.getString(R.string.btnSetOk));
				edt_prefix.setFocusable(true);
				edt_prefix.setFocusableInTouchMode(true);
				edt_prefix.requestFocus();
				edt_prefix.selectAll();
			}

			edt_prefix.setEnabled(!enabled);
		}
		
		void fowardToDev() {
			// Password field built in code, with masked text input.
			final EditText edt_password = new EditText(mContext);
			edt_password.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			dialogPassword = new AlertDialog.Builder(mContext)
					.setTitle(R.string.dialog_title)
					.setView(edt_password)
					.setPositiveButton(mContext.getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							String passwordStr = edt_password.getText().toString();
							// The typed text is compared with a fixed string. On a match an
							// activity is started by intent action; otherwise a toast is shown and
							// nothing opens.
							if ("888888".equals(passwordStr)) {
								Intent intent = new Intent(
										"android.intent.action.SCNDEVSETTINGS");
								mContext.startActivity(intent);
							}else {
								ToastUtils.show(mContext, R.string.toast_info_may_has_some_wrong);
							}
						}

					}).setNegativeButton(mContext.getString(R.string.dialog_btn_cancel), null).create();

			dialogPassword.setCanceledOnTouchOutside(false);
			dialogPassword.show();
		}

		void setEndChar() {
			// Builds the labels in mEndChars order and preselects the stored value; selectedPos
			// stays 0 if the stored value is not found.
			String[] endchars = new String[EndChar.values().length];
			int selectedPos = 0;
			for (int i = 0, len = mEndChars.length; i < len; i++) {
				endchars[i] = mEndChars[i] + "";
				if (appconfig.getEndChar() == mEndChars[i]) {
					selectedPos = i;
				}
			}

			new AlertDialog.Builder(getActivity())
					.setNegativeButton(resources.getString(R.string.btnCancel),
							null)
					.setSingleChoiceItems(endchars, selectedPos,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The index is checked before use; a valid pick updates the
									// label and the config and closes the dialog.
									if (which > -1 && which < mEndChars.length) {
										EndChar endChar = mEndChars[which];
										txt_end_char_value.setText(endChar
												+ "");
										appconfig.setEndChar(endChar);
										appconfig.save();
										dialog.cancel();
									}
								}
							}).create().show();
		}

		void setCharset() {
			// Same picker pattern as setEndChar, over mCharsets.
			String[] charsets = new String[Charset.values().length];
			int selectedPos = 0;
			for (int i = 0, len = mCharsets.length; i < len; i++) {
				charsets[i] = mCharsets[i] + "";
				if (appconfig.getCharset() == mCharsets[i]) {
					selectedPos = i;
				}
			}

			new AlertDialog.Builder(getActivity())
					.setNegativeButton(resources.getString(R.string.btnCancel),
							null)
					.setSingleChoiceItems(charsets, selectedPos,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which > -1
											&& which < mCharsets.length) {
										Charset charset = mCharsets[which];
										txt_charset_value.setText(charset + "");
										// Sends the picked index to the scanner through
										// ScannerManager.setParams before saving. The result is
										// ignored, so the config is saved even if the scanner call
										// fails.
										ScannerManager.setParams(802, which);
										appconfig.setCharset(charset);
										appconfig.save();
										dialog.cancel();
									}
								}
							}).create().show();
		}

		@Override
		public void onClick(View v) {
			// The three cases that only open a dialog return early and skip the save. The others
			// fall through to the save below, which follows any save the helper already made.
			switch (v.getId()) {
			case R.id.btn_modify:
				modifyInterval();
				break;
			case R.id.btn_default:
				setDefalut();
				break;
			case R.id.btn_suffix:
				setSuffix();
				break;
			case R.id.btn_prefix:
				setPrefix();
				break;
			case R.id.btn_developer:
				fowardToDev();
				return;
			case R.id.txt_end_char_value:
				setEndChar();
				return;
			case R.id.txt_charset_value:
				setCharset();
				return;
			}
			appconfig.save();
		}
	}

	private class CheckedChangeListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each switch id maps to one Appconfig setter; an id not listed here only triggers the
			// save.
			switch (buttonView.getId()) {
			case R.id.swt_append:
				appconfig.setAppend(isChecked);
				break;
			case R.id.swt_bootstart:
				appconfig.setBootstart(isChecked);
				break;
			case R.id.swt_clear:
				appconfig.setIsclear(isChecked);
				break;
			case R.id.swt_continue:
				appconfig.setIscontinue(isChecked);

				// Turning continuous scanning off also sends CONTINUOUS_SCAN_FLAGS with value 0 to the
				// scanner; turning it on sends nothing.
				if (!isChecked) {
					ScannerManager.setParams(IScanner.ParamCode.CONTINUOUS_SCAN_FLAGS, 0);
				}
				break;
			case R.id.swt_playsound:
				appconfig.setIsplaysound(isChecked);
				break;
			case R.id.swt_showType:
				appconfig.setShowType(isChecked);
				break;
			case R.id.swt_up_to_stop_scan:
				appconfig.setUpToStopScan(isChecked);
				break;
			case R.id.swt_endchar_on_emu:
				appconfig.setEndCharOnEmu(isChecked);
				break;
			case R.id.swt_viberation:
				appconfig.setIsviberate(isChecked);
				break;
			case R.id.swt_filter_invisible_chars:
				appconfig.setFilterInvisibleChars(isChecked);
				break;
			case R.id.swt_filter_prefix_suffix_blank:
				appconfig.setFilterPrefixSuffixBlank(isChecked);
				break;
			}
			appconfig.save();// 最后保存一次
		}
	}

}
