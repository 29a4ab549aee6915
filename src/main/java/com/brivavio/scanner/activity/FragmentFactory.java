/*
 * Builds three page fragments once, in a static initializer, and maps each of the three navigation
 * radio button ids to its shared instance.
 */
package com.brivavio.scanner.activity;

import android.app.Fragment;

import com.brivavio.scanner.R;

/**
 * @ClassName：FragmentFactory  
 * @description:FragmentFactory
 */
public class FragmentFactory {
	
	private static Fragment[] fragments = new Fragment[3];

    static {
        fragments[0] = new ScanFragment();
        fragments[1] = new BarcodeFragment();
        fragments[2] = new SettingsFragment();

    }

    public static Fragment getFragmentByIndex(int checkid) {

        switch (checkid) {
        case R.id.rdo_scanfragment:
			return fragments[0];
        case R.id.rdo_barfragment:
			return fragments[1];
        case R.id.rdo_settingfragment:
			return fragments[2];
        }

        // Any other id gives null.
        return null;
    }
}
