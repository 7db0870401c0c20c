/*
 * Fetches content over HTTP through one shared, lazily created instance: downLoadText returns a
 * URL's body as a string, and downLoadFile streams it to storage through FileUtils.inputSD. Both
 * methods overwrite the instance's url field, which therefore holds the last address requested.
 */
package net.dorlevik.cab.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {
	
	private static HttpDownLoader instance = null;
	private URL url = null;
	
	// 取得下载的实例
	public static HttpDownLoader getInstance() {
		// Created on the first call, with no locking.
		if (instance == null) {	
			instance=new HttpDownLoader();
		}
		return instance;
	}
	
	// 下载txt文件
	public String downLoadText(String strurl) {		
		// Lines are joined without separators; any failure returns null instead of partial text.
		StringBuffer sb=new StringBuffer();
		BufferedReader br=null;
		try {
			url=new URL(strurl);
			HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
			br=new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line=null;
			while((line=br.readLine())!=null){
				sb.append(line);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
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
	
	// 下载文件到本地	
	public int downLoadFile(String strurl, String path, String fileName) {
		InputStream inputstream=null;
		FileUtils fileutils=new FileUtils();
		try {
			url=new URL(strurl);
			HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
			inputstream=urlConn.getInputStream();
			File resultfile=fileutils.inputSD(path, fileName, inputstream);
			// A null from inputSD is reported like an error, as -1; 0 means the file was written.
			if(resultfile==null){
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			// The stream is closed on every path, including the early returns.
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
