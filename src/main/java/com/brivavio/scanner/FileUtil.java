package com.brivavio.scanner;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	private static final String LOG_TAG = "FileUtil";
	/**
     * App temp directory
     */
	public final static String APP_TEMP_DIRECTORY = Environment
			.getExternalStorageDirectory() + "/PDATest";

	/**
	 * If file exist
	 */
	public static boolean fileExists(String fileUrl) {
		File f = new File(fileUrl);
		return f.exists();
	}
	
	/**
	 * Returns true unless an exception is thrown, even when mkdir creates nothing. Only the last
	 * path segment is created.
	 */
	public static boolean createDirectory(String path) {
		try {
			File f = new File(path);
			if (f.exists() == false && f.isDirectory() == false) {
				f.mkdir();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Creates the folders that the file will stand in.
	 */
	public static boolean mkdirs(File file) {
		return file.getParentFile().mkdirs();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	public static void createFile(String path) {
		File f = new File(path);
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.e(LOG_TAG, "createFile : " + e.getMessage());
		}
	}

	/**
	 * Deletes depth-first: children are cleared first, so each directory is already empty when its
	 * own delete runs.
	 */
	public static void clear(String path) {
		File filefolder = new File(path);
		if (filefolder != null) {
			if (filefolder.isDirectory()) {
				File[] filelist = filefolder.listFiles();
				// null when the folder cannot be listed; it is then left as it is.
				if (filelist != null) {
					for (File fi : filelist) {
						clear(fi.getPath());
					}
				}
			}
			filefolder.delete();
		}
	}
}
