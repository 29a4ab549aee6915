/*
 * Shows a popup menu half the screen wide with two entries: one finishes the host activity and one
 * shuts the whole scanner app down. The constructor fills the shared entry map, inflates the
 * layout and attaches the list to an adapter that reads that map. It also attaches a click
 * listener that acts on the row position, then sets size, focus and a transparent background. The
 * map, host activity and scanner manager are static, so every instance shares them and the latest
 * constructor call decides which activity is finished.
 */
package com.brivavio.scanner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavio.scanner.R;
import com.brivavio.scanner.service.ScanServiceIntent;
import com.brivavio.scanner.util.AppCache;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.SoundPlayer;

import java.util.HashMap;
import java.util.Map;

public class SelectPopupWindow extends PopupWindow {

    private ListView lst_settings;
    private View mMenuView;
    private static ScannerManager scnManager;
    /**
     * Keys must run from 0 to size-1 with no gaps, because the adapter looks up rows by list
     * position.
     */
    private static Map<Integer, SettingItem> settingMap = new HashMap<Integer, SettingItem>();
    private LayoutInflater mInflater;
    private static Activity mContext;
    private static Intent mainIntent;

    /**
     * Rewrites both entries with freshly loaded strings under the same keys 0 and 1, so the entry
     * count stays at two.
     */
    public void refresh() {
        settingMap.put(0, new SettingItem(R.drawable.tv_advanced, mContext.getResources().getString(R.string.btn_exit)));
        settingMap.put(1, new SettingItem(R.drawable.tv_shutdown, mContext.getResources().getString(R.string.btn_shutdown)));
    }

    public SelectPopupWindow(Activity cntx) {
        mContext = cntx;
        scnManager = ScannerManager.getInstance(mContext);
        settingMap.put(0, new SettingItem(R.drawable.tv_advanced, mContext.getResources().getString(R.string.btn_exit)));
        settingMap.put(1, new SettingItem(R.drawable.tv_shutdown, mContext.getResources().getString(R.string.btn_shutdown)));
        mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addCategory(Intent.CATEGORY_HOME);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.popup, null);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        lst_settings = (ListView) mMenuView.findViewById(R.id.lst_popup);
        lst_settings.setAdapter(new SettingAdapter());
        lst_settings.setOnItemClickListener(new SettingItemClicklistener());
        this.setContentView(mMenuView);
        // For a display 720 pixels wide this gives 720/2 + 30 = 390 pixels.
        this.setWidth(w / 2 + 30);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the list rows receive input while the popup is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindowstyle);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dismiss the popup when the touch is released above the popup content
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Gives the top of pop_layout in the root view's coordinates, the same frame as
                // the touch y, so a smaller y lies above the visible menu.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including touches that do
                // not dismiss the popup.
                return true;
            }
        });
    }

    class SettingItemClicklistener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cases follow the entry keys: 0 is the exit entry and 1 the shutdown entry.
            switch (position) {

                case 0:
                    // Only releases sound and finishes the host activity; the scanner and the
                    // service are left as they are.
                    SoundPlayer.release();
                    mContext.finish();
                    break;
                case 1:
                    // Tears down in order: sound, service, continuous decoding if it is active,
                    // then the scanner, and marks it closed before ending the process, so the
                    // dismiss below is not reached on this path.
                    SoundPlayer.release();
                    ScanServiceIntent.stop();
                    if (ContinueDecode.isRunning()) {
                        ContinueDecode.terminate();
                    }
                    scnManager.closeSCN();
                    AppCache.setOpened(false);
                    System.exit(0);
                    break;
                default:
                    break;
            }
            // Reached after case 0 and after any unmatched position.
            dismiss();
        }
    }

    class SettingAdapter extends BaseAdapter {
        public int getCount() {
            return settingMap.size();
        }

        public Object getItem(int position) {
            return settingMap.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on each call instead of reusing convertView, sets the entry's icon as
         * the row background and sets its label as the text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingItem item = (SettingItem) getItem(position);
            convertView = mInflater.inflate(R.layout.listview_settings, null);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.img_tvicon);
            imgView.setBackgroundResource(item.getIcon());
            ((TextView) convertView.findViewById(R.id.tv_tvname)).setText(item.getName());
            return convertView;
        }
    };
}
