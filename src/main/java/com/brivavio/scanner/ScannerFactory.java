package com.brivavio.scanner;

import android.content.Context;

public class ScannerFactory {
	private static Scanner scanner;
	
	/**
	 * Creates one shared scanner lazily; the context passed on later calls is ignored.
	 */
	public static Scanner getScanner(Context context){
		if (scanner==null) {
			String deviceModel=getDeviceName();
				if (deviceModel.equals("1D")) {
					scanner=new Scanner1D(context);
				}
				else if (deviceModel.equals("2D")){
					scanner=new SE4500Scanner(context);
				}		
			}
		return scanner;
		}
		 
	/**
	 * The same shared scanner; ScannerManager reaches it by reflection.
	 */
	private static Scanner getScannerNoStopService(Context context){
		return getScanner(context);
	}

	/**
	 * Always returns "2D", so getScanner builds SE4500Scanner, the imager on Scanner2D.
	 */
	private static String getDeviceName(){
		return "2D";
	}
	}
