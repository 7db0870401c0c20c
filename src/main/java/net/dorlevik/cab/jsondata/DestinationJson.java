/*
 * Builds Destination lists from two input formats. destJson reads a JSON object's "data" array of
 * name, lon, lat and road entries, while msgMark parses a '#'-separated message whose records hold
 * '&'-separated fields. Both strip a trailing "null" from name and road. After an error, destJson
 * returns the entries it has already parsed, whereas msgMark returns null on empty input or on any
 * error.
 */
package net.dorlevik.cab.jsondata;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.Destination;
import net.dorlevik.toolkit.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationJson {
	public static List<Destination> destJson(String info){
    	List<Destination> destinations = new ArrayList<Destination>();
    	try {
    		Destination d = null;
			JSONArray jsonObjs = new JSONObject(info).getJSONArray("data");
			for(int i = 0; i < jsonObjs.length(); i++){ 
				d = new Destination();
				JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
				d.setName(jsonObj.getString("name"));
				d.setLon(jsonObj.getDouble("lon"));
				d.setLat(jsonObj.getDouble("lat"));
				d.setRoad(jsonObj.getString("road"));
				// Drops a trailing literal "null" from the name, so "Airport null" loses its last
				// four characters and trims to "Airport".
				if (d.getName().trim().endsWith("null")){
					d.setName(d.getName().trim().substring(0, d.getName().length()-4).trim());
				}
				if (d.getRoad().endsWith("null")){
					d.setRoad(d.getRoad().trim().substring(0, d.getRoad().length()-4).trim());
				}
				destinations.add(d);
			}
		} catch (Exception e) {
			System.out.println("Json parse error 错误");
			e.printStackTrace();
		}
		// If info is not JSON or lacks "data", this list is empty; an error partway through keeps
		// the earlier entries.
		return destinations;
    }
	public static List<Destination> msgMark(String result) {
		List<Destination> list = null;
		if (StringUtil.isEmpty(result)){
			list = null;
		} else {
			list = new ArrayList<Destination>();
			try {
				String[] split = result.split("#");
				Destination info = null;
				if (split.length>0){
					for (int i = 0; i < split.length; i++){
						info = new Destination();
						// A limit of -1 keeps trailing empty fields, so "Park&&&" still gives four
						// elements. A record with fewer than four fields throws an index
						// exception, which is caught below and turns the whole result into null.
						String[] t = split[i].split("&", -1);
						
						// An empty field or the literal text "null" leaves that field at the
						// Destination default.
						if(StringUtil.isEmpty(t[0]) || "null".equals(t[0])){
						} else {
							info.setName(t[0].trim());
						}
						if(StringUtil.isEmpty(t[1]) || "null".equals(t[1])){
						} else {
							// A non-numeric coordinate throws NumberFormatException, so the whole
							// message yields null.
							info.setLon(Double.parseDouble(t[1].trim()));
						}
						if(StringUtil.isEmpty(t[2]) || "null".equals(t[2])){
						} else {
							info.setLat(Double.parseDouble(t[2].trim()));
						}
						if(StringUtil.isEmpty(t[3]) || "null".equals(t[3])){
						} else {
							info.setRoad(t[3].trim());
						}
						// Trims a trailing "null" left inside a longer value, so "Plaza null"
						// becomes "Plaza". The length check keeps short values untouched.
						if (!StringUtil.isEmpty(info.getName()) && info.getName().length()>4 && info.getName().trim().endsWith("null")){
							info.setName(info.getName().trim().substring(0, info.getName().length()-4).trim());
						}
						if (!StringUtil.isEmpty(info.getRoad()) && info.getRoad().length()>4 && info.getRoad().endsWith("null")){
							info.setRoad(info.getRoad().trim().substring(0, info.getRoad().length()-4).trim());
						}
						list.add(info);
					}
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
