package com.mironex.zjww.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送 SOAP 请求：把 ComandUtil.webservices 生成的报文 POST 到 Web 服务，返回应答内容。
 * 服务地址取系统属性 zjww.service.url（每次请求时读取），未设置时为本机地址。
 */
public class HttpParseXMLUtil {

	/** 保存 Web 服务地址的系统属性 */
	public static final String SERVICE_URL_PROPERTY = "zjww.service.url";
	/** 未设置系统属性时的 Web 服务地址（本机） */
	private static final String DEFAULT_SERVICE_URL = "http://127.0.0.1:18080/APPWebService.asmx";

	/** 连接与读取超时（毫秒） */
	private static final int TIMEOUT = 20000;

	/**
	 * POSTs the envelope with the SOAPAction header set to soapAction and returns the whole
	 * response body as an in-memory stream. Returns null when the service cannot be reached or
	 * answers with an error status.
	 */
	public static InputStream httpParseXML(String envelope, String soapAction) {
		HttpURLConnection httpConn = null;
		try {
			byte[] body = envelope.getBytes("UTF-8");
			httpConn = (HttpURLConnection) new URL(System.getProperty(
					SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL)).openConnection();
			httpConn.setConnectTimeout(TIMEOUT);
			httpConn.setReadTimeout(TIMEOUT);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("Content-Length", String.valueOf(body.length));
			httpConn.setRequestProperty("SOAPAction", soapAction);
			httpConn.setFixedLengthStreamingMode(body.length);

			OutputStream outStream = httpConn.getOutputStream();
			outStream.write(body);
			outStream.close();

			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}
}
