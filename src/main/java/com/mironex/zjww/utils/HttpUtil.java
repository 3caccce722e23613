/*
 * Builds a fixed JSON query, wraps it in a SOAP envelope, posts it over HTTP on a background
 * thread and hands the response stream to XMLParseUtil for parsing. The caller gets nothing back.
 * post submits a single task to a new pool. The task runs execute, which builds the JSON, uses
 * webservices to build the envelope and sends it through httpPost.
 */
package com.mironex.zjww.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Returns without waiting. The request runs on a pool thread, and synchronized only serializes
	 * the setup of each call's pool.
	 */
	public static synchronized void post() {
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		int corePoolSize = 3;
		int maximumPoolSize = 5;
		ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1000L, 
				TimeUnit.SECONDS, workQueue);
		pool.execute(new Runnable(){
			@Override
			public void run() {
				HttpUtil.execute();
			}
		});
		// shutdown still lets the submitted task finish, but the pool accepts no further work, so
		// each call uses a pool of its own.
		pool.shutdown();
	}
	
	private static void execute() {
		JSONObject json = new JSONObject();
		try {
			json.put("pagesize", "3");
			json.put("page", "3");
			json.put("city", "广州");
			json.put("lng_y", "100");
			json.put("lat_x", "100");
			json.put("area", "440106");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// httpPost returns null when any step throws, so parsing is skipped in that case.
		InputStream in = HttpUtil.httpPost(HttpUtil.webservices(json.toString(), "queryzphc"), 
				"http://203.0.113.10/queryzphc");

		if (in != null) {
			try {
				XMLParseUtil.parseResponseXML(in, "queryzphcResult");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Content-Length counts the bytes from the same getBytes() call that produces the written
	 * body, so the header and body length agree.
	 */
	private static InputStream httpPost(String xmlFile, String webaction) {
		InputStream inputStream = null;
		try {
			URL url = new URL("http://203.0.113.10/APPWebService.asmx");
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setRequestProperty("Content-Length",
					String.valueOf(xmlFile.getBytes().length));
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("soapActionString", webaction);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			OutputStream outStream = httpConn.getOutputStream();
			outStream.write(xmlFile.getBytes());
			outStream.close();
			// getInputStream throws for HTTP error statuses, and the catch below then leaves the
			// result null.
			inputStream = httpConn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	// Wraps the JSON payload in a SOAP envelope with the authentication header
	private static String webservices(String json, String requestStr) {
		String xmlfile = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>";
		xmlfile = xmlfile + "<soap:Header>";
		xmlfile = xmlfile + "<MySoapHeader xmlns='" + "http://203.0.113.10"
				+ "'>";
		xmlfile = xmlfile + "<keycode>" + "YOUR_KEYCODE"
				+ "</keycode>";
		xmlfile = xmlfile + "</MySoapHeader>";
		xmlfile = xmlfile + "</soap:Header>";
		xmlfile = xmlfile + "<soap:Body>";
		// requestStr names both the opening and closing body element, for example queryzphc gives
		// <queryzphc ...>...</queryzphc>.
		xmlfile = xmlfile + "<" + requestStr + " xmlns='"
				+ "http://203.0.113.10" + "'>";
		xmlfile = xmlfile + "<json>" + json + "</json>";
		xmlfile = xmlfile + "</" + requestStr + ">";
		xmlfile = xmlfile + "</soap:Body>";
		xmlfile = xmlfile + "</soap:Envelope>";
		return xmlfile;
	}
	

	
}
