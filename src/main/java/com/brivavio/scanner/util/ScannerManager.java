/*
 * Owns the single active scanner and a cache of its parameter values, mBindValue, which is
 * mirrored to an XML config file in a directory named after the scanner class. Construction gets
 * the scanner through ScannerFactory and loads the cache from that file or from the chip type's
 * resource defaults. For known chip types it then opens the scanner, replaying cached values into
 * it. setParams writes a value to the chip and, on success, updates the cache and rewrites the
 * file, while getParams reads through the cache. Open state lives in AppCache, and most scanner
 * calls are serialized on mScannerLocker, while continuous-scan changes lock on the class instead.
 */
package com.brivavio.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.brivavio.scanner.DecodeInfoCallBack;
import com.brivavio.scanner.FileUtil;
import com.brivavio.scanner.EM1350Scanner;
import com.brivavio.scanner.HHPScanner;
import com.brivavio.scanner.IScanner.ParamCode;
import com.brivavio.scanner.N4313Scanner;
import com.brivavio.scanner.R;
import com.brivavio.scanner.SE4500Scanner;
import com.brivavio.scanner.SE955Scanner;
import com.brivavio.scanner.SE965Scanner;
import com.brivavio.scanner.Scanner;
import com.brivavio.scanner.ScannerFactory;
import com.brivavio.scanner.SdlScanner;
import com.brivavio.scanner.StatusCallBack;
import com.brivavio.scanner.UE966Scanner;

import java.io.File;
import java.lang.reflect.Method;

public class ScannerManager {
    /**
     * Shared by every static and instance method; initScanner assigns it only while it is still
     * null.
     */
    static Scanner mScanner;
    static ScannerManager manager;
    /**
     * Cache of parameter id to value, and the content that save() writes. Lookups use -1 to mean a
     * missing entry.
     */
    static SparseIntArray mBindValue;
    static SCNParamsUtils scnUtils;
    static ScreenObserver mObserver;
    private static Context mContext;
    /**
     * Built once from the scanner's class name and reused afterwards.
     */
    private static String configFullPath;
    private static final String COMMEN_CONFIG_DIRECTORY = "data" + File.separator + "data"
            + File.separator + "brivavio_scan";
    private static Object mScannerLocker = new Object();

    /**
     * mContext is set before initScanner because opening and factory reset read SharedPreferences
     * through it.
     */
    ScannerManager(Context context) {
        mContext = context.getApplicationContext();
        initScanner(context);
        mObserver = new ScreenObserver(context);
    }

    /**
     * For HHPScanner keys POSTNET, PLANET, JAPPOST and AUSPOST, value 1 zeroes all four cached
     * values and lets the write proceed, while value 0 rejects it. Example: setParams(PLANET, 1)
     * leaves PLANET=1 and the other three at 0.
     */
    private static boolean HHPScannerPostCodeSet(int key, int value) {
        if (mScanner instanceof HHPScanner) {
            if (key == ParamCode.POSTNET || key == ParamCode.PLANET || key == ParamCode.JAPPOST
                    || key == ParamCode.AUSPOST) {
                if (value == 0x01) {
                    mBindValue.put(ParamCode.POSTNET, 0);
                    mBindValue.put(ParamCode.PLANET, 0);
                    mBindValue.put(ParamCode.JAPPOST, 0);
                    mBindValue.put(ParamCode.AUSPOST, 0);
                    return true;
                } else if(value == 0x00){
                    return false;
                }
            }
        }
        // Non-HHP scanners, other keys, and values other than 0 or 1 are allowed through without
        // touching the cache.
        return true;
    }

    public static boolean availParam(int key) {
        SparseIntArray paramArray = mScanner.getAllParams();
        // -1 is the absence marker, so a parameter whose current value is -1 is reported as
        // unavailable.
        if (paramArray.get(key, -1) != -1) {
            return true;
        }
        return false;
    }

    public static ScannerManager getInstance(Context context) {
        if (manager == null) {
            manager = new ScannerManager(context);
        }
        return manager;
    }

    public SparseIntArray getAllParams() {
        return mScanner.getAllParams();
    }

    public static int getParams(int key) {
        // On a cache miss the value is read from the chip and stored. A chip value of -1 still
        // counts as a miss on the next call, so it is read again each time.
        if (mBindValue.get(key, -1) == -1) {
            int params = mScanner.getParams(key);
            mBindValue.put(key, params);
            return params;
        } else {
            return mBindValue.get(key);
        }
    }

    public int getParams(Context context, int key) {
        // The static overload takes no lock; this wrapper serializes the read with the open, close
        // and scan calls.
        synchronized (mScannerLocker) {
            return getParams(key);
        }
    }

    private Scanner getScanner(Context context) {
        Method method = null;
        Scanner scanner = null;
        try {
            // Calls the factory's non-public static method by reflection; any failure is logged
            // and null is returned.
            method = ScannerFactory.class.getDeclaredMethod("getScannerNoStopService", Context.class);
            method.setAccessible(true);
            scanner = (Scanner) method.invoke(null, context);
        } catch (Exception e) {
            Log.e("ScannerManager", e.getMessage());
        }
        return scanner;
    }

    // 返回当前芯片对应的默认参数xml资源id
    private static int getXmlResID() {
        if (mScanner instanceof SE955Scanner) {
            return R.xml.se955_params;
        } else if (mScanner instanceof UE966Scanner) {
            return R.xml.ue966_params;
        } else if (mScanner instanceof SE4500Scanner || mScanner instanceof SdlScanner) {
            return R.xml.se4500_params;
        } else if (mScanner instanceof HHPScanner) {
            return R.xml.hhp_params;
        } else if (mScanner instanceof N4313Scanner) {
            return R.xml.n4313_params;
        } else if (mScanner instanceof SE965Scanner) {
            return R.xml.se965_params;
        } else if (mScanner instanceof EM1350Scanner) {
            return R.xml.em1350_params;
        }
        // Unknown scanner types get -1, which makes initScanner skip parameter loading and
        // opening.
        return -1;
    }

    static int resid = -1;

    private Scanner initScanner(Context context) {
        scnUtils = SCNParamsUtils.getInstance(context);
        if (mScanner == null) {
            mScanner = getScanner(context);
        }
        if (TextUtils.isEmpty(configFullPath)) {
            // Example: data/data/brivavio_scan/com.brivavio.scanner.HHPScanner/config.xml.
            configFullPath = COMMEN_CONFIG_DIRECTORY + File.separator + mScanner.getClass().getName()
                    + File.separator + "config.xml";
        }
        resid = getXmlResID();
        if (resid != -1) {
            // Reads the config file if it exists, and otherwise the resource defaults for this
            // chip.
            mBindValue = scnUtils.initParams(false, resid, configFullPath);
            if (!FileUtil.fileExists(configFullPath)) {
                // With no config file, these types are opened and reset through FACTORY_DEFAULT,
                // which refills mBindValue from the chip and saves it. The other two only save the
                // resource defaults and are not opened here.
                if (resid == R.xml.se955_params || resid == R.xml.ue966_params
                        || resid == R.xml.n4313_params || resid == R.xml.se965_params
                        || resid == R.xml.em1350_params) {
                    openSCN();
                    setParams(ParamCode.FACTORY_DEFAULT, 0);
                } else if (resid == R.xml.hhp_params || resid == R.xml.se4500_params) {
                    // if the config file does not exist, save one
                    save();
                }
            } else {
                if (FileUtil.fileExists(configFullPath)) {
                    if (resid == R.xml.se955_params || resid == R.xml.ue966_params
                            || resid == R.xml.n4313_params || resid == R.xml.se965_params
                            || resid == R.xml.em1350_params) {
                        openSCN();
                        // These types are opened first and then receive the whole cached set in
                        // one call, since open() replays at most CONTINUOUS_SCAN_FLAGS for them.
                        mScanner.setParams(mBindValue);
                    }else if(resid == R.xml.hhp_params || resid == R.xml.se4500_params){
                    	// HHP, SE4500 and Sdl scanners need only openSCN, because open() replays
                    	// every cached value into them.
                    	openSCN();
                    }

                }
            }
        }
        return mScanner;
    }

    private boolean open() {
        boolean isOpen = mScanner.open();
        // The cached values are replayed whether or not open succeeded.
        if (mScanner instanceof SE4500Scanner || mScanner instanceof HHPScanner || mScanner instanceof SdlScanner) {
            int size = mBindValue.size();
            for (int i = 0; i < size; i++) {
                int paramsKey = mBindValue.keyAt(i);
                mScanner.setParams(paramsKey, mBindValue.get(paramsKey));
                // On HHPScanner, OCR_TEMPLATE set to 1 also applies the OCR template saved in the
                // OcrConfig preferences, or the built-in default if none is saved.
                if (paramsKey == ParamCode.OCR_TEMPLATE && mBindValue.get(paramsKey) == 1) {
                    if (mScanner instanceof HHPScanner) {
                        SharedPreferences ocrConfig = mContext.getSharedPreferences("OcrConfig", Context.MODE_PRIVATE);
                        String template = ocrConfig.getString("ocr", "13777777770");
                        ((HHPScanner) mScanner).setOCRTemplate(template);
                    }
                }
            }
        } else if (mScanner instanceof SE955Scanner || mScanner instanceof EM1350Scanner) {
            // Only CONTINUOUS_SCAN_FLAGS is restored for these types; get returns 0 if it is absent.
            int continuousScanFlags = mBindValue.get(ParamCode.CONTINUOUS_SCAN_FLAGS);
            mScanner.setParams(ParamCode.CONTINUOUS_SCAN_FLAGS, continuousScanFlags);
        }
        return isOpen;
    }

    /**
     * Makes sure the parent directory exists, then rewrites the whole file from mBindValue;
     * saveParams leaves out the FACTORY_DEFAULT entry.
     */
    static void save() {
        File file = new File(configFullPath);
        if (!file.getParentFile().exists()) {
            FileUtil.mkdirs(file);
        }
        scnUtils.saveParams(mBindValue, configFullPath);
    }

    public void closeSCN() {
        synchronized (mScannerLocker) {
            // Nothing happens if the scanner is not marked open. The flag is cleared before the
            // stop and close calls.
            if (AppCache.isOpened()) {
                AppCache.setOpened(false);
                mScanner.stopScan();
                mScanner.close();
            }
        }
    }

    public void disable() {
        synchronized (mScannerLocker) {
            // Runs regardless of the open flag and leaves that flag unchanged.
            mScanner.stopScan();
            mScanner.disable();
        }
    }

    public void enable() {
        synchronized (mScannerLocker) {
            mScanner.enable();
        }
    }

    public void openSCN() {
        synchronized (mScannerLocker) {
            if (!AppCache.isOpened()) {
                // The flag takes open()'s result, so a failed open leaves it false and the next
                // call tries again.
                AppCache.setOpened(open());
            }
        }
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
        mScanner.setDecodeInfoCallBack(callBack);
    }

    public void setStatusCallBack(StatusCallBack callBack) {
        mScanner.setStatusCallBack(callBack);
    }

    public void startScan() {
        synchronized (mScannerLocker) {
            if (AppCache.isOpened()) {
                // A scan starts only if the scanner is open, scanning is enabled in AppCache, and
                // the keyguard is not up; otherwise the call does nothing.
                if (AppCache.isScanEnable() && (!mObserver.isScreenLocked())) {
                    mScanner.startScan();
                }
            }
        }
    }

    public void stopScan() {
        synchronized (mScannerLocker) {
            if (AppCache.isOpened()) {
                mScanner.stopScan();
            }
        }
    }

    private static void setContinuousScan(int value) {
        // Only value 1 updates Appconfig; other values leave its continuous flag as it was.
        if (value == 0x01) {
            Appconfig.getInstance(mContext).setIscontinue(true);
        }
    }

    public static boolean setParams(int key, int value) {
        // CONTINUOUS_SCAN_FLAGS locks on the class rather than mScannerLocker and bypasses the HHP
        // check. Value 0 stops a running scan before the write.
        if (key == ParamCode.CONTINUOUS_SCAN_FLAGS) {
            synchronized (ScannerManager.class) {
                if (value == 0) {
                    mScanner.stopScan();
                }
                boolean isSuccess = mScanner.setParams(key, value);
                // The cache and the file change only when the chip accepted the value.
                if (isSuccess) {
                    setContinuousScan(value);
                    mBindValue.put(key, value);
                    ScannerManager.save();
                }
                return isSuccess;
            }
        } else if(!HHPScannerPostCodeSet(key, value)){
            return false;
        }
        // By this point HHPScannerPostCodeSet may already have zeroed the other post-code entries
        // in the cache.
        boolean setSuccess = mScanner.setParams(key, value);
        // If the chip rejects the write, neither branch runs, so the cache and the file keep their
        // previous values.
        if (setSuccess) {
            if (key == ParamCode.FACTORY_DEFAULT) {/*恢复默认参数时，删除config文件并重新读取芯片参数*/
                FileUtil.delete(configFullPath);
                // The OCR template preferences are cleared, in memory and on disk, so the default
                // template applies after a restore.
                mContext.getSharedPreferences("OcrConfig", Context.MODE_PRIVATE).edit().clear().commit();
                File file = new File("/data/data/" + mContext.getPackageName() + "/shared_prefs", "OcrConfig.xml");
                if (file.exists()) {
                    file.delete();
                }
                mBindValue.clear();
                // The cache is rebuilt from the chip's values after the reset and then saved,
                // which recreates the config file. Each value is read with getParams rather than
                // taken from the values that getAllParams returns.
                SparseIntArray paramsSpArray = mScanner.getAllParams();
                int len = paramsSpArray.size();
                for (int i = 0; i < len; i++) {
                    int paramsKey = paramsSpArray.keyAt(i);
                    int paramsValue = mScanner.getParams(paramsKey);
                    mBindValue.put(paramsKey, paramsValue);
                }
            } else {
                mBindValue.put(key, value);
            }
            ScannerManager.save();
        }
        return setSuccess;
    }
    
    /**
     * Returns the shared scanner, which is null if the reflective factory call failed.
     */
    public Scanner getScanner(){
    	return mScanner;
    }

}
