/*
 * Building a Scanner loads config.xml into the cache before any engine call, so later reads can be
 * answered from memory. Subclasses update the cache and call saveParams, which rewrites the whole
 * file. The batch setParams and the sound and vibrate flags are shared by every engine, and the
 * video hooks do nothing unless an engine overrides them.
 */
package com.brivavio.scanner;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Shared base class. mBindValue caches ParamCode code to value and is mirrored to config.xml in
 * the app's files directory. It holds the info and status callbacks that the engines report to.
 */
public abstract class Scanner implements IScanner{

	private final String LOG_TAG = "Scanner";
	private String configfile;
	Context mContext;
	public boolean playSound = true;
	public boolean viberate = true;
	Map<Integer, Integer> mBindValue = new HashMap<Integer, Integer>();
	DecodeInfoCallBack mInfoCallBack;
	StatusCallBack mStatusCallBack;
	/**
	 * ParamCode code to device parameter id, for engines that fill it in their static block.
	 */
	static SparseIntArray paramArray = new SparseIntArray();
	
	public abstract SparseIntArray getAllParams();
	
	Scanner(Context context) {
		mContext = context;
		// configfile has to be set before initParams runs, because initParams reads it.
		configfile = mContext.getFilesDir() + "/config.xml";
		initParams();
	}

	/**
	 * 初始化参数
	 */
	void initParams() {
		// On first run the file is created empty, so nothing is read and the cache starts empty.
		if(FileUtil.fileExists(configfile) ==false) {
			FileUtil.createFile(configfile);
		}
		FileInputStream fis=null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			fis=new FileInputStream(new File(configfile));
			pullParser.setInput(fis, null);
			int eventType  = pullParser.next();
			while(eventType!=XmlPullParser.END_DOCUMENT) {
				if(eventType==XmlPullParser.START_TAG) {
					if(pullParser.getName().equals("Param")) {						
						// The id is read from the first attribute by position, which is the id
						// attribute that saveParams writes. A value that is not a whole number
						// throws NumberFormatException out of the constructor, since only IO and
						// parser errors are caught here.
						int id = Integer.parseInt(pullParser.getAttributeValue(0));
						// nextText leaves the parser on the Param end tag, so the next call to
						// next() moves on to the following element.
						int value = Integer.parseInt(pullParser.nextText());
						mBindValue.put(id,value);//初始化值
					}	
				}
				eventType = pullParser.next();
			}
        } catch (IOException e) {
        	Log.e(LOG_TAG, "initParams Exception:" + e.getMessage());
        } catch (XmlPullParserException e) {
        	Log.e(LOG_TAG, "initParams Exception:" + e.getMessage());
        } finally{
			if(fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存参数至文件
	 */
	void saveParams() {
		FileOutputStream fos=null;
		try {
			XmlSerializer serializer = Xml.newSerializer();
			File file = new File(configfile);
			file.createNewFile();
			// FileOutputStream truncates the file, so each save replaces all earlier entries with
			// the current cache. For example, a cache of {289=1} writes a single Param element
			// with id 289 and text 1.
			fos=new FileOutputStream(file);
			serializer.setOutput(fos,"UTF-8");
			serializer.startDocument("UTF-8",true);
			
			serializer.startTag(null,"ScannerParams");
			// HashMap gives no fixed order, so Param elements may be written in any order.
			// initParams does not depend on that order.
			for(Map.Entry<Integer, Integer> item:this.mBindValue.entrySet()) {
				serializer.startTag(null, "Param");
				serializer.attribute(null, "id", (item.getKey() + ""));
				serializer.text(item.getValue()+"");
				serializer.endTag(null, "Param");
			}
			serializer.endTag(null,"ScannerParams");
			
			serializer.endDocument();
			serializer.flush();
		} catch (FileNotFoundException e) {
			Log.i(LOG_TAG, "generateResultFile:" + e.getMessage());
		} catch (IOException e) {
			Log.i(LOG_TAG, "generateResultFile:" + e.getMessage());
		} finally{
			if(fos!=null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Applies each entry as setParams(code, value); true when every one was accepted.
	 */
	public boolean setParams(SparseIntArray params) {
		boolean ret = true;
		for (int i = 0; i < params.size(); i++) {
			// &= does not short-circuit, so every entry is applied even after one fails. For
			// example, results true, false, true give false.
			ret &= setParams(params.keyAt(i), params.valueAt(i));
		}
		return ret;
	}

	public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
		mInfoCallBack = callBack;
	}

	public void setStatusCallBack(StatusCallBack callBack) {
		mStatusCallBack = callBack;
	}

	/**
	 * Only the imager engines stream video; the others leave these empty.
	 */
	public void startVideo(int timeout) {
	}

	public void stopVideo() {
	}

	public void setVideoCallBack(VideoCallBack callBack) {
	}

	public void setPlaySound(boolean isPlaySound) {
		this.playSound = isPlaySound;
	}
	
	public void setViberate(boolean isViberate) {
		this.viberate = isViberate;
	}
	
	public boolean getPlaySound() {
		return playSound;
	}
	
	public boolean getViberate() {
		return viberate;
	}
}
