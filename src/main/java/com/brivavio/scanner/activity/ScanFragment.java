/*
 * Shows scan results as a scrolling list. In onResume the fragment registers a receiver for the
 * configured result action and sets AppCache's main-shown flag, and onPause removes both.
 * ScanReceiver reads the result under the configured extra key and hands it to doGetDecode.
 * doGetDecode adds the result to a static list shared by all instances, trims old entries and
 * scrolls to the newest row. The clear button asks for confirmation before emptying the list.
 */
package com.brivavio.scanner.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavio.scanner.R;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.views.IFragment;

import java.util.LinkedList;
import java.util.List;

public class ScanFragment extends Fragment implements OnClickListener, IFragment {

    // 扫描结果list 保存到此对象交给adapter
    private static List<String> scanlist = new LinkedList<String>();
    /**
     * Created once and reused when the view is inflated again; it reads the static list directly.
     */
    private ListAdapter adapter;
    private ListView lst_scanlist;
    private Button btn_clear;
    View currentView;
    private LayoutInflater mInflater;
    private Appconfig appconfig;
    private ScanReceiver receiver;

    private AlertDialog dialogPrompt;

    /**
     * 自定义BaseAdapter
     *
     */
    class ListAdapter extends BaseAdapter {

    	@Override
        public int getCount() {
            return scanlist.size();
        }

    	@Override
        public Object getItem(int position) {
            return scanlist.get(position);
        }

    	@Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
			// A recycled row is reused as it is; the cast requires the un_item layout's root to be
			// a TextView.
			TextView tv = (TextView) convertView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.un_item, null);
                tv = (TextView) convertView;
            }
            tv.setText(scanlist.get(position));
            return tv;
        }
    }

    /**
     * 初始化UI
     *
     * @param inflater
     */
    private View initUI(LayoutInflater inflater) {
        currentView = inflater.inflate(R.layout.sn_fragment, null);
        // Kept for registering and unregistering the receiver in onResume and onPause, which both
        // run after onCreateView.
        context = currentView.getContext();
        if (null == appconfig) {
            appconfig = Appconfig.getInstance(context);
        }

        lst_scanlist = (ListView) currentView.findViewById(R.id.scan_lst);
        if (adapter == null) {
            adapter = new ListAdapter();
        }
        lst_scanlist.setAdapter(adapter);
        btn_clear = (Button) currentView.findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        return currentView;
    }

    /**
     * 处理扫描信息
     *  @param msg
     * @param type
     */
    public void doGetDecode(String msg, String type) {

        // In clear mode the list is emptied first, so only the latest result is shown.
        if (appconfig.isClear()) {
            scanlist.clear();
        }
        // Trims down to 1000 entries before adding the result, so the list can hold a little more
        // than 1000. For example, a list of 1001 entries loses its oldest one, gets the result to
        // reach 1001, and reaches 1002 if the type is added too.
        if (scanlist.size() > 1000) {
            int size = scanlist.size();
            for (int i = 0; i < size-1000; i++) {
                // 删除最早的记录
                scanlist.remove(0);
            }
        }
        scanlist.add(msg);
        // The code type is added as a separate row after the result, and only when it is present
        // and the type option is on.
        if (!TextUtils.isEmpty(type) && appconfig.isShowType()) {
            scanlist.add(type);
        }

        adapter.notifyDataSetChanged();
        if (scanlist.size() > 0)
            lst_scanlist.setSelection(scanlist.size() - 1);


    }

    @Override
    public void onClick(final View v) {
        // OK empties the list; the second button has no listener, so it only closes the dialog.
        dialogPrompt = new AlertDialog.Builder(v.getContext())
                .setTitle(getResources().getString(R.string.remind))
                .setMessage(
                        getResources().getString(R.string.scanned_msg_box_msg))
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                scanlist.clear();
                                adapter.notifyDataSetChanged();
                            }
                        })

                .setNegativeButton(getResources().getString(R.string.refresh),
                        null).create();
        // Only the buttons, or the Back key, can close the dialog; a tap outside it cannot.
        dialogPrompt.setCanceledOnTouchOutside(false);
        dialogPrompt.show();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        mInflater = inflater;
        return initUI(inflater);
    }

    @Override
    public void onPause() {
        // The dialog is cancelled when the page pauses, so it is not still showing when the user
        // returns.
        if (dialogPrompt != null && dialogPrompt.isShowing())
            dialogPrompt.cancel();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        AppCache.setMainShown(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        AppCache.setMainShown(true);
        // A new receiver is built on each resume from the current action name, so a name changed
        // in the settings screen takes effect at the next resume.
        receiver = new ScanReceiver();
        IntentFilter filter = new IntentFilter(appconfig.getBcName());
        context.registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super is called only when a bundle is passed in.
        if (outState != null) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void refresh() {
        // Called by MainActivity after configuration changes; it needs the view to exist, because
        // btn_clear is set in initUI.
        btn_clear.setText(getResources().getString(R.string.clear));
    }

    Context context;

    public class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The result is read under the configured key; "codetype" is a fixed key. Null or
            // blank results, such as from an intent without extras, are dropped, as is anything
            // received while the page is not shown.
            String scanResult = intent.getStringExtra(appconfig.getBcKey());
            String codeType = intent.getStringExtra("codetype");
            if (scanResult != null && !scanResult.trim().equals("") && AppCache.isMainShown()) {
                doGetDecode(scanResult, codeType);
            }
        }
    }
}
