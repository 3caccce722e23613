/*
 * Holds the shared web-service helpers. webservices wraps a JSON string in a SOAP envelope whose
 * body element is the given method name. userLogin builds the login JSON, posts the envelope
 * through HttpParseXMLUtil and reads userloginResult via XMLParseUtil. It then parses the result
 * into a UserModel and lets the returned "mac" code decide whether login data is saved to, or
 * cleared from, the "loginvalue" preferences. The static skillList and xmlPullparser are
 * overwritten on each login that saves.
 */
package com.mironex.zjww.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.model.UserModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ComandUtil {

	private static ArrayList<SkillModel> skillList;
	
	private static XmlResourceParser xmlPullparser;
	
	// 拼装SOAP请求报文
	public static String webservices(String json,String requestStr){
		String xmlfile = "";
		
		xmlfile = "<?xml version='1.0' encoding='utf-8'?>"
			+ "<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
			+ "xmlns:xsd='http://www.w3.org/2001/XMLSchema' " +
					"xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>";
				xmlfile += "<soap:Header>";
				xmlfile += "<MySoapHeader xmlns='"
						+ "http://api.service.example" + "'>";
				xmlfile += "<keycode>YOUR_KEYCODE</keycode>";
				xmlfile += "</MySoapHeader>";
				xmlfile += "</soap:Header>";
				xmlfile += "<soap:Body>";
				xmlfile += "<" + requestStr + " xmlns='"
						+ "http://api.service.example" + "'>";
				xmlfile += "<json>" + json + "</json>";
				xmlfile += "</" + requestStr + ">";
				xmlfile += "</soap:Body>";
				xmlfile += "</soap:Envelope>";
		
		return xmlfile;
		
	}
	
	/**
	 * Returns null when no stream or an empty result comes back; it throws if the result is not
	 * JSON or lacks an integer "mac".
	 */
	public static UserModel userLogin(Context context,
			String username, String password,double mLatitude,double mLongitude,String mCity) throws Exception {

		UserModel user = null;
		
		String json = "";

		SharedPreferences settings = context.getSharedPreferences("loginvalue", 0);

		SharedPreferences.Editor editor = settings.edit();
		JSONObject clientKey = new JSONObject();
		try {
			clientKey.put("phone", username);
			clientKey.put("password", password);
			clientKey.put("statusCode", 0);
			// Coordinates are sent as strings, so 30.5 becomes "30.5".
			clientKey.put("lat_x", ""+mLatitude);
			clientKey.put("lng_y", ""+mLongitude);
			clientKey.put("city", mCity);
			
			json = clientKey.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String xmlfile = ComandUtil.webservices(json, "userlogin");
		InputStream is = HttpParseXMLUtil.httpParseXML(xmlfile,
				"http://api.service.example/" + "userlogin");

		if (is != null && !"".equals(is)) {
			String jsonstring = XMLParseUtil.parseResponseXML(is,
					"userloginResult");
			

			if (jsonstring != null && !"".equals(jsonstring)) {
				Log.i("qq", "登录用户信息：  "+jsonstring);
				String skillId = "";

				String skillName = "";
				
				
				JSONObject jsonObject;
				jsonObject = new JSONObject(jsonstring);
				
				// Only 3 and 4 change the stored preferences; any other value returns the parsed
				// user and leaves them untouched.
				int mac = jsonObject.getInt("mac"); 
				
				Log.e("qq", "登录mac:"+mac);
				
				user = JSON.parseObject(jsonstring, UserModel.class);
				if(mac==3){
					xmlPullparser = context.getResources().getXml(R.xml.skill_small);
					XMLParseUtil xmlParser = new XMLParseUtil();
					skillList = xmlParser.parserXmlSkill(xmlPullparser);
					String[] skill = user.getSkill_small();
					if (skill!=null && skill.length>0) {
						// Each skill id is matched against every SkillModel id from skill_small;
						// empty ids are skipped, and a non-numeric id throws
						// NumberFormatException. Ids "2" and "5" that both match give skillId
						// "2,5," with a trailing comma, and skillName follows the same pattern.
						for (int i = 0; i < skill.length; i++) {
							for (int j = 0; j < skillList.size(); j++) {
								if (!"".equals(skill[i])&&(Integer.valueOf(skill[i]) == skillList.get(j).getId())) {
									skillId += skill[i]+",";
									skillName += skillList.get(j).getContents()+",";
								}
							}
						}
					}
					
					Log.w("qq", "登录保存       职位id"+skillId+"职位名称：  "+skillName);
					editor.putString("user_info", jsonstring);
					editor.putString("username", username);
					editor.putString("password", password);
					editor.putString("skillId", skillId);
					editor.putString("skillName", skillName);
					editor.commit();
				}
				// Clears every stored key, including any earlier user_info, yet still returns the
				// parsed user.
				if (mac==4) {
					editor.clear();
					editor.commit();
				}
				
			}
		}
		return user;
	}

}
