/*
 * Loads the native ScannerKey library when the class loads and wraps three native calls for
 * opening the scan key, waiting on it and closing it.
 */
package com.brivavio.scanner;

/*
 * JNI bindings for the native ScannerKey library.
 */
public class scankey
{
	static
	{
		System.loadLibrary("ScannerKey");
	}

	public int openScanKey()
	{
		return JNIOpenScanKey();
	}

	public int WaitScanKey()
	{
		return JNIWaitScanKey();
	}

	public void CloseScanKey()
	{
		 JNICloseScanKey();
	}

	private native int JNIOpenScanKey();
	private native int JNIWaitScanKey();
	private native void JNICloseScanKey();
}
