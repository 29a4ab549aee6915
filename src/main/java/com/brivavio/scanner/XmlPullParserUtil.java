/*
 * Reads an XML file with a pull parser, creating the file first when it is absent, and converts
 * the first attribute and the text of each Param element to integers. A private method opens a
 * UTF-8 serializer on a file and starts a ScannerParams root element. Both methods catch I/O and
 * parser exceptions without rethrowing them and then close their stream.
 */
package com.brivavio.scanner;

import android.util.Xml;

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

public class XmlPullParserUtil
{
	public void PullParserFromFile(String FilePath)
	{
		InputStream input = null;
		if(FileUtil.fileExists(FilePath) == false)
		{
			FileUtil.mkdirs(new File(FilePath));
			FileUtil.createFile(FilePath);
		}
		try
		{
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();  
			XmlPullParser parser = factory.newPullParser();
			File file = new File(FilePath);
			input = new FileInputStream(file);
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(input, null);
			
			int eventType = 0;

			while((eventType = parser.next()) != XmlPullParser.END_DOCUMENT)
			{
				if(eventType == XmlPullParser.START_TAG)
				{
					if (parser.getName().equals("Param"))
					{
						// Values are parsed but not stored
						Integer.parseInt(parser.getAttributeValue(0));
						// For <Param a="3">7</Param> this reads 3 from the first attribute,
						// whatever its name, then 7; nextText also moves the parser to the end
						// tag.
						Integer.parseInt(parser.nextText());
					}
				}
			}
		} catch (IOException e)
		{
		} catch (XmlPullParserException e)
		{
		}
		try
		{
			// input is still null if the parser could not be created or the file could not be
			// opened.
			if (input != null)
			{
				input.close();
			}
		} catch (IOException e)
		{
		}
	}
	private void generateParamConfig(String FilePath, Class<?> cls)
	{
		XmlSerializer serializer = null;
		FileOutputStream fos = null;
		try
		{
			serializer = Xml.newSerializer();
			File file = new File(FilePath);
			// If the file already exists, createNewFile leaves it alone, and the FileOutputStream
			// below truncates it.
			file.createNewFile();
			fos = new FileOutputStream(file);
			serializer.setOutput(fos, "UTF-8");		// Xml文件格式
			// The true argument writes standalone="yes" into the XML declaration.
			serializer.startDocument("UTF-8", true);		// Xml文件头
			serializer.startTag(null, "ScannerParams");
		} catch (FileNotFoundException e)
		{

		} catch (IOException e)
		{
		} finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
