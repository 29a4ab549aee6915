package com.brivavio.scanner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class ScanServiceIntent {
	static Context mContext;
	static Intent mIntent;

	public static void start(Context context,Class<? extends Service> cls) {
		mContext = context;
		mIntent = new Intent(mContext, cls);
		mContext.startService(mIntent);
	}
	
	public static void stop(){
		if (mContext != null &&  mIntent != null) {
			mContext.stopService(mIntent);
		}
	}
}
