/*
 * Builds TaxiInfo objects from server replies in JSON and in text form. taxiJson reads a "data"
 * array and taxiJsonOne a single "data" object, each giving car number, status, coordinates,
 * phones and driver name. taxiJsonTokener first requires "customerId" and "imei", removes them and
 * passes the rest to taxiJson. msgTrack and msgNearBy parse '#'-separated text whose first part is
 * the customer id and whose later parts hold nine '&'-separated taxi fields. Failures are printed
 * and mapped to null, except in taxiJson, which returns what it had parsed so far.
 */
package net.dorlevik.cab.jsondata;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.TaxiInfo;
import net.dorlevik.toolkit.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TaxiInfoJosn {
	public static List<TaxiInfo> taxiJson(String info) {
    	List<TaxiInfo> taxiInfos = new ArrayList<TaxiInfo>();
    	try {
    		TaxiInfo taxiInfo = null;
			JSONArray jsonObjs = new JSONObject(info).getJSONArray("data");
			for(int i = 0; i < jsonObjs.length(); i++){ 
				taxiInfo = new TaxiInfo();
				JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
				taxiInfo.setCarno(jsonObj.getString("carno"));
				taxiInfo.setStatus(jsonObj.getString("status"));
				taxiInfo.setLon(jsonObj.getDouble("lon"));
				taxiInfo.setLat(jsonObj.getDouble("lat"));
				taxiInfo.setMdtPhone(jsonObj.getString("mdtPhone"));
				taxiInfo.setDriverPhone(jsonObj.getString("driverPhone"));
				taxiInfo.setDriverName(jsonObj.getString("driverName"));
				taxiInfos.add(taxiInfo);
			}
		} catch (Exception e) {
			System.out.println("Json parse error 错误");
			e.printStackTrace();
		}
		// If the input is not JSON or lacks a "data" array, this list is empty; an error partway
		// through keeps the earlier taxis.
		return taxiInfos;
    }
	public static List<TaxiInfo> taxiJsonOne(String info) {
    	try {
    		TaxiInfo taxiInfo = new TaxiInfo();
			JSONObject jsonObj = new JSONObject(info).getJSONObject("data");
			taxiInfo.setCarno(jsonObj.getString("carno"));
			taxiInfo.setStatus(jsonObj.getString("status"));
			taxiInfo.setLon(jsonObj.getDouble("lon"));
			taxiInfo.setLat(jsonObj.getDouble("lat"));
			taxiInfo.setMdtPhone(jsonObj.getString("mdtPhone"));
			taxiInfo.setDriverPhone(jsonObj.getString("driverPhone"));
			taxiInfo.setDriverName(jsonObj.getString("driverName"));
			List<TaxiInfo> taxiInfos = new ArrayList<TaxiInfo>();
			taxiInfos.add(taxiInfo);
			return taxiInfos;
		} catch (JSONException e) {
			System.out.println("Json parse error 错误");
			e.printStackTrace();
		}
		return null;
    }
	 
	public static List<TaxiInfo> taxiJsonTokener(String info){
    	List<TaxiInfo> taxiInfos = null;
    	try {
			JSONTokener jsonParser = new JSONTokener(info);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            JSONObject json = (JSONObject) jsonParser.nextValue();
            // 缺少customerId或imei时抛出异常
            json.getInt("customerId");
            json.getString("imei");
            json.remove("customerId");
            json.remove("imei");
            // taxiJson catches its own errors, so a reply that has both keys but no "data" gives
            // an empty list rather than null.
            taxiInfos = taxiJson(json.toString());
		} catch (Exception e) {
			System.out.println("Json parse error 错误");
			e.printStackTrace();
			taxiInfos = null;
		}
		return taxiInfos;
    }

	public static TaxiInfo msgTrack(String result){
		TaxiInfo info = null;
		if (StringUtil.isEmpty(result)){
			info = null;
		} else {
			info = new  TaxiInfo();
			try {
				String[] split = result.split("#");
				// The condition reduces to exactly three parts: the customer id, an unread middle
				// part, and one taxi record.
				if (split.length>1 && split.length == 3){
					info.setCustomerId(split[0].trim());
					// A limit of -1 keeps trailing empty fields. The fields are read in the order
					// car number, status, company, lon, lat, MDT phone, driver phone, driver name
					// and driver number. Fewer than nine fields throws an index exception, which
					// is caught and returns null.
					String[] t = split[2].split("&", -1);
					// An empty field or the literal text "null" leaves that field at the TaxiInfo
					// default.
					if(StringUtil.isEmpty(t[0]) || "null".equals(t[0])){
					} else {
						info.setCarno(t[0].trim());
					}
					if(StringUtil.isEmpty(t[1]) || "null".equals(t[1])){
					} else {
						info.setStatus(t[1].trim());
					}
					if(StringUtil.isEmpty(t[2]) || "null".equals(t[2])){
					} else {
						info.setCompanyName(t[2].trim());
					}
					if(StringUtil.isEmpty(t[3]) || "null".equals(t[3])){
					} else {
						// A non-numeric lon or lat throws NumberFormatException, so the whole
						// result is null.
						info.setLon(Double.parseDouble(t[3].trim()));
					}
					if(StringUtil.isEmpty(t[4]) || "null".equals(t[4])){
					} else {
						info.setLat(Double.parseDouble(t[4].trim()));
					}
					if(StringUtil.isEmpty(t[5]) || "null".equals(t[5])){
					} else {
						info.setMdtPhone(t[5].trim());
					}
					if(StringUtil.isEmpty(t[6]) || "null".equals(t[6])){
					} else {
						info.setDriverPhone(t[6].trim());
					}
					if(StringUtil.isEmpty(t[7]) || "null".equals(t[7])){
					} else {
						info.setDriverName(t[7].trim());
					}
					if(StringUtil.isEmpty(t[8]) || "null".equals(t[8])){
					} else {
						info.setDriverNo(t[8].trim());
					}
				} else {
					info = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
public static List<TaxiInfo> msgNearBy(String result) {
	List<TaxiInfo> list = null; 
	if (StringUtil.isEmpty(result)){
		list = null;
	} else {
		list = new ArrayList<TaxiInfo>();
		try {
			String[] split = result.split("#");
			TaxiInfo info = null;
			// Taxi records start at index 2, and split[1] is skipped. For example,
			// "7#x#A&...#B&..." gives two TaxiInfo objects, each with customer id "7". A message
			// with fewer than three parts yields null.
			if (split.length>2){
				for (int i = 2; i < split.length; i++){
					info = new TaxiInfo();
					info.setCustomerId(split[0].trim());
					// The nine fields follow the same order as in msgTrack. One short or
					// non-numeric record discards the whole list, because the catch below returns
					// null.
					String[] t = split[i].split("&", -1);
					if(StringUtil.isEmpty(t[0]) || "null".equals(t[0])){
					} else {
						info.setCarno(t[0].trim());
					}
					if(StringUtil.isEmpty(t[1]) || "null".equals(t[1])){
					} else {
						info.setStatus(t[1].trim());
					}
					if(StringUtil.isEmpty(t[2]) || "null".equals(t[2])){
					} else {
						info.setCompanyName(t[2].trim());
					}
					if(StringUtil.isEmpty(t[3]) || "null".equals(t[3])){
					} else {
						info.setLon(Double.parseDouble(t[3].trim()));
					}
					if(StringUtil.isEmpty(t[4]) || "null".equals(t[4])){
					} else {
						info.setLat(Double.parseDouble(t[4].trim()));
					}
					if(StringUtil.isEmpty(t[5]) || "null".equals(t[5])){
					} else {
						info.setMdtPhone(t[5].trim());
					}
					if(StringUtil.isEmpty(t[6]) || "null".equals(t[6])){
					} else {
						info.setDriverPhone(t[6].trim());
					}
					if(StringUtil.isEmpty(t[7]) || "null".equals(t[7])){
					} else {
						info.setDriverName(t[7].trim());
					}
					if(StringUtil.isEmpty(t[8]) || "null".equals(t[8])){
					} else {
						info.setDriverNo(t[8].trim());
					}
					list.add(info);
				}
				System.out.println("list " + list);
			} else {
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
	}
	return list;
	}
}
