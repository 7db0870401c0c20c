/*
 * Downloads a URL either as text joined into one string or as a file written through
 * FileUtils.inputSD, reporting failure as null or -1. getInstance returns a lazily created shared
 * instance. Each call stores its parsed URL in that instance's url field, overwriting the previous
 * one.
 */
package net.dorlevik.toolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {

	private URL url = null;

	private static HttpDownLoader instance = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static HttpDownLoader getInstance() {
		if (instance == null) {
			instance = new HttpDownLoader();
		}
		return instance;
	}

	/**
	 * 从url下载文本文件
	 * 
	 * @param urlStr
	 *            url地址
	 * @return 通过StringBuffer装置获取结果，下载失败时返回null
	 */
	public String downLoadText(String urlStr) {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line = "";
			// readLine strips line terminators, so the lines are joined with nothing between them.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still closes the reader before null is returned.
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 从url下载文件,并存放到sd卡中,返回0则为存放成功
	 * 
	 * @param urlStr
	 *            url地址
	 * @param path
	 *            sd卡的路径
	 * @param fileName
	 *            存放的文件名
	 * @return 存放结果，0为成功，-1为不成功
	 */
	public int downLoadFile(String urlStr, String path, String fileName) {
		InputStream inputstream = null;
		FileUtils fileutils = new FileUtils();
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputstream = urlConn.getInputStream();
			// inputSD closes its output file but not this stream, which is closed in the finally
			// block here.
			File file = fileutils.inputSD(path, fileName, inputstream);
			if (file == null) {
				// A null file means inputSD hit an I/O error after the connection succeeded.
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputstream != null) {
					inputstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
