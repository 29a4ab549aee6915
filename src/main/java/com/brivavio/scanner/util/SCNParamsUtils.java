/*
 * Reads and writes scanner chip parameters as integer id/value pairs held in a SparseIntArray. The
 * same XML layout is used in both directions: a ScannerParams root with Param elements whose first
 * attribute is the id and whose text is the value. initParams picks the source, either a compiled
 * XML resource or a file on disk, and init walks that source with a pull parser; saveParams writes
 * the layout back out. The class is a lazily created singleton that keeps the Context from the
 * first getInstance call and uses it for resource access.
 */
package com.brivavio.scanner.util;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.Xml;

import com.brivavio.scanner.FileUtil;
import com.brivavio.scanner.IScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 用于保存SCN参数的类
 */
public class SCNParamsUtils {
    public static final String TAG = "ScannerParamsUtils";
    private static Context mContext;
    private static SCNParamsUtils instance;

    /**
     * Not synchronized, and only the first caller's context is kept; later calls return the
     * existing instance and ignore their context.
     */
    public static SCNParamsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SCNParamsUtils();
            mContext = context;
        }
        return instance;
    }

    /**
     * 如果fromRes为true，则从resid中解析芯片参数， 否则从path中解析芯片参数
     */
    private SparseIntArray init(boolean fromRes, int resid, String path) {
        XmlPullParser parser = null;
        InputStream inputStream = null;
        // Parse and I/O errors are logged rather than thrown, so the caller gets whatever pairs
        // were read before the failure, or an empty array.
        SparseIntArray paramsSparseArray = new SparseIntArray();
        if (fromRes) {
            parser = mContext.getResources().getXml(resid);
        } else {
            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                File file = new File(path);
                inputStream = new FileInputStream(file);
                parser.setInput(inputStream, null);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "initParams Exception:" + e.getMessage());
            } catch (FileNotFoundException e) {
                Log.e(TAG, "initParams Exception:" + e.getMessage());
            }
        }
        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        String tagName = parser.getName();
                        if (tagName.equals(
                                "Param")) {
                            // The id is read from attribute index 0 rather than by name, and
                            // nextText moves to the end tag. For <Param id="12">1</Param> this
                            // stores 12 -> 1, and a repeated id overwrites the earlier value.
                            paramsSparseArray.put(Integer.parseInt(parser.getAttributeValue(0)), Integer.parseInt(parser.nextText()));
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            Log.e(TAG, "initParams Exception:" + e.getMessage());
        } catch (XmlPullParserException e) {
            Log.e(TAG, "initParams Exception:" + e.getMessage());
        } finally {
            // Only the file path opens a stream; the resource parser has none to close here.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return paramsSparseArray;
    }

    /**
     * 初始化scn参数，此方法用于返回当前已初始化的参数
     */
    public SparseIntArray initParams(boolean useApkConfig, int resid,
                                     String path) {
        // The resource defaults are used when the file is absent or useApkConfig is true.
        // Otherwise the file is read, and resid is not needed, hence -1.
        if (!FileUtil.fileExists(path) || useApkConfig) {

            return init(true, resid, path);
        } else {
            return init(false, -1, path);
        }
    }

    /**
     * 保存参数列表
     *
     * @param overrideParams 修改后的参数列表
     * @param path           保存路径
     */
    void saveParams(SparseIntArray overrideParams, String path) {
        // Writes the same ScannerParams/Param layout that init reads, so a saved file can be
        // loaded back through initParams.
        FileOutputStream fos = null;
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File file = new File(path);
            // createNewFile does nothing if the file exists, and the output stream then truncates
            // it, so each save replaces the whole file.
            file.createNewFile();
            fos = new FileOutputStream(file);
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "ScannerParams");
            final int len = overrideParams.size();
            for (int i = 0; i < len; i++) {
                int paramsKey = overrideParams.keyAt(i);
                // FACTORY_DEFAULT is the restore-defaults command, so it is never written into the
                // config file.
                if (paramsKey == IScanner.ParamCode.FACTORY_DEFAULT)
                    continue;
                serializer.startTag(null, "Param");
                serializer.attribute(null, "id", (paramsKey + ""));
                serializer.text(overrideParams.get(paramsKey) + "");
                serializer.endTag(null, "Param");
            }
            serializer.endTag(null, "ScannerParams");
            serializer.endDocument();
            serializer.flush();
        } catch (FileNotFoundException e) {
            // Write errors are only logged, so the caller gets no indication of a failed save.
            Log.i(TAG, "generateResultFile:" + e.getMessage());
        } catch (IOException e) {
            Log.i(TAG, "generateResultFile:" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
