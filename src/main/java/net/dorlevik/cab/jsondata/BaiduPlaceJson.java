/*
 * Maps a geocoding JSON reply into a BaiduPlace. It reads "status" and returns null unless that is
 * "OK", then copies the city code, address parts, business, formatted address and coordinates from
 * the "result" object. A missing key or malformed JSON is caught and also yields null.
 */
package net.dorlevik.cab.jsondata;

import net.dorlevik.localrequest.baidu.bean.BaiduPlace;

import org.json.JSONObject;

public class BaiduPlaceJson {
	public static BaiduPlace baiduPlaceJson(String info) {
		BaiduPlace place = new BaiduPlace();
		try {
			JSONObject json = new JSONObject(info);
			place.setStatus(json.getString("status"));
			if (!place.getStatus().equals("OK")){
				return null;
			}
			JSONObject jsonObj = new JSONObject(info).getJSONObject("result");
			if (jsonObj != null){
				// Stores the "result" object as JSON text. The location step below reparses this
				// stored text, so it must run before that step.
				place.setResult(json.getString("result"));
				place.setCityCode(jsonObj.getString("cityCode"));
				JSONObject jsonObjadd = new JSONObject(jsonObj.toString()).getJSONObject("addressComponent");
				if (jsonObjadd != null){
					place.setCity(jsonObjadd.getString("city"));
					place.setDistrict(jsonObjadd.getString("district"));
					place.setProvince(jsonObjadd.getString("province"));
					place.setStreet(jsonObjadd.getString("street"));
					place.setStreet_number(jsonObjadd.getString("street_number"));
				}
				place.setBusiness(jsonObj.getString("business"));
				place.setFormatted_address(jsonObj.getString("formatted_address"));
				JSONObject jsonObjloc = new JSONObject(place.getResult()).getJSONObject("location");
				if (jsonObjloc != null){
					place.setLat(jsonObjloc.getDouble("lat")); 
					place.setLng(jsonObjloc.getDouble("lng")); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			place = null;
		}
		return place;
	
	}
}
