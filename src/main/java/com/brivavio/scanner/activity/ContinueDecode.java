package com.brivavio.scanner.activity;

import android.content.Context;
import android.util.Log;

import com.brivavio.scanner.IScanner;
import com.brivavio.scanner.SE965Scanner;
import com.brivavio.scanner.util.Appconfig;
import com.brivavio.scanner.util.ScannerManager;
import com.brivavio.scanner.util.WakeLockCtrl;

/**
 * 连续解码
 */
public class ContinueDecode {


    /**
     * 是否处于解码状态
     */
    static boolean running                        = false;


    /**
     * Starts true so the worker loop cannot run until start() clears it. Setting it true ends the
     * loop at its next check or wake-up.
     */
    static private boolean   terminate                    = true;
    static private Thread    mThread;
    static private boolean   mContinuousEnable            = false;
  static private ScannerManager scnManager;
  static private Appconfig appconfig;
   static private ContinueDecode continueDecode;
    static Context  mContext;

    // 获取条码参数
    private static int getParamValue(int iParam) {
        int value = -1;
        if (ScannerManager.availParam(iParam)) {
            value = ScannerManager.getParams(iParam);
        }
        return value;
    }

    static void init(Context context) {
        mContext = context;
        if (continueDecode == null){
            continueDecode = new ContinueDecode();
        }
        if (scnManager == null)
            scnManager = ScannerManager.getInstance(context);
        if(appconfig == null){
            appconfig = Appconfig.getInstance(context);
        }
    }
    public static boolean isRunning(){
        return running;
    }
    /**
     * Wakes the worker from its wait so it starts the next scan. Does nothing while no worker
     * thread exists.
     */
    public  static void  notifyDecodeEvent(){
        if(mThread == null) return;
        synchronized (mThread){
            mThread.notify();
        }
    }
    /**
     * The terminate flag is cleared before the existing-thread check, so calling start() again
     * keeps a running worker alive, with its continuous mode, instead of creating a second one. The
     * wake lock is taken only when a new thread is created.
     */
    public static void start(Context context){
        init(context);
        terminate = false;
        if(mThread != null){
          return;
        }
        mContinuousEnable = false;

        mThread = new Thread(runnable);

        mThread.start();
       WakeLockCtrl.lock(context);

    }
    public static void terminate(){
        // The flag must be set before notifyAll so the woken worker sees it and breaks out. join()
        // then waits until the worker has called stopScan. mThread is cleared only if join returns
        // normally.
        terminate = true;
        mContinuousEnable = false;
        if(mThread != null){
            try {
                synchronized (mThread){
                    mThread.notifyAll();
                }
                mThread.join();
                mThread = null;
            }catch (InterruptedException e){
                Log.i("ContinueDecode","terminate : "+e.getMessage());
            }finally {
                running = false;
            }
        }
        WakeLockCtrl.release();
    }
    static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            running = true;
            // 参数 12：连续扫描开关
            int value = getParamValue(IScanner.ParamCode.CONTINUOUS_SCAN_FLAGS);
            // Read once per worker start, so a changed parameter applies only after terminate()
            // and start().
            mContinuousEnable = value == 1;
            while (!terminate){
                try {
                    // startScan and wait run while holding the mThread lock. A notify from a fast
                    // decode therefore blocks until wait releases the lock, and the wake-up is not
                    // lost. The flag is checked again under the lock, so a terminate() that
                    // notified before the lock was taken is not missed.
                    synchronized (mThread){
                        if (terminate){
                            break;
                        }
                        scnManager.startScan();
                        mThread.wait();
                        if (terminate){
                            break;
                        }
                        else{
                            // In continuous mode the next scan starts at once, with no pause.
                            if (mContinuousEnable){
                                continue;
                            }else{
                                if (scnManager.getScanner() instanceof SE965Scanner){
                                    // The pause is the configured interval plus 200 ms for SE965
                                    // and 50 ms otherwise; an interval of 500 gives 700 or 550 ms.
                                    // A notify ends the pause early.
                                    mThread.wait(appconfig.getInterval()+200);
                                }else{
                                    mThread.wait(appconfig.getInterval()+50);
                                }

                            }
                        }
                    }
                }catch (InterruptedException e){
                    // An interrupt does not stop the worker; the loop just re-checks the terminate
                    // flag.
                    continue;
                }
            }
            scnManager.stopScan();
            running = false;
        }
    };
}
