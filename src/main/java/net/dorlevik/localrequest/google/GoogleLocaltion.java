/*
 * Queries the Google geocoding and Places web services through the Google API HTTP client. The
 * constructor builds three reusable GET requests (geocode, place search, place details) in static
 * fields, using a factory that adds headers and a JSON parser. Each perform method clears its
 * request's query parameters, fills new ones, executes it and parses the JSON into bean types.
 * Because the requests are static and reused, calls on the same request must not overlap, and
 * constructing another instance replaces them for every caller.
 */
package net.dorlevik.localrequest.google;

import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.json.JsonHttpParser;
import com.google.api.client.json.jackson.JacksonFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.bean.PlacesList;
import net.dorlevik.core.util.LocationUtil;
import net.dorlevik.localrequest.MapKeyInstance;
import net.dorlevik.localrequest.google.bean.GPlace;
import net.dorlevik.localrequest.google.bean.GeocodeAPIBase;
import net.dorlevik.localrequest.google.bean.PlaceDetail;
import net.dorlevik.localrequest.google.bean.PlaceDetailBase;
import net.dorlevik.toolkit.Logger;

public class GoogleLocaltion  {
	private static final Logger logger = Logger.get(GoogleLocaltion.class);
	
	/**
	 * Read only once, when the class initializes API_KEY, so changing it later does not change the
	 * key.
	 */
	static int iMap = 0;
	
	/**
	 * Not final: performSearchDef replaces it with a random key after an OVER_QUERY_LIMIT status,
	 * and all later search and detail requests use the new key.
	 */
	private static  String API_KEY = MapKeyInstance.getMapkeyFor_Google(iMap);
	private static final String PLACES_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/search/json?";
	private static final String PLACES_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json?";
	private static final String GEOCODE_URL = "http://74.125.71.139/maps/api/geocode/json?";
	/**
	 * Stay null until an instance is built, or if the constructor's IOException is caught;
	 * performGEOcode then returns null.
	 */
	private static HttpRequest  geocodeRequest = null;
	private static HttpRequest request = null;
	private static HttpRequest detailRequest = null;
	private static  GoogleLocaltion instance = null;
	
	public static final String LANGUAGE_ZH = "zh-CN";
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_EN_GB = "en-GB";
	public static final String LANGUAGE_TW = "zh-TW";
	/**
	 * When true, each perform method prints the raw response instead of parsing it, so geocode and
	 * detail calls return null and searches an empty list.
	 */
	private boolean PRINT_AS_STRING = false;
	private double latitude = 0.0;
	private double longitude = 0.0;
	/**
	 * Default radius for performSearch without a range and for performSearchDef; limit applies
	 * only in performSearchDef.
	 */
	private int radius = 50;
	private int limit = 20; //最多返回的结果数，0表示不限制
	
	/**
	 * 獲取GoogleLocaltion實例
	 * @return  GoogleLocaltion
	 */
	public static GoogleLocaltion getInstance(){
		if (instance == null)
			instance = new GoogleLocaltion();
		return instance;
	}
	
	public GoogleLocaltion() {
		
		logger.i("new GoogleLocaltion ");
		HttpTransport transport = new ApacheHttpTransport();
		HttpRequestFactory httpRequestFactory = createRequestFactory(transport);
		try {
			geocodeRequest = httpRequestFactory.buildGetRequest(new GenericUrl(
					GEOCODE_URL));
			request = httpRequestFactory.buildGetRequest(new GenericUrl(
					PLACES_SEARCH_URL));
			detailRequest = httpRequestFactory
					.buildGetRequest(new GenericUrl(PLACES_DETAILS_URL));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For lat 31.2 and lng 121.5 the query gets latlng=31.2,121.5, sensor=false and the language
	 * from StaticValues. Exceptions are printed and rethrown, so callers see failures, unlike the
	 * search methods, which return a list.
	 */
	public GeocodeAPIBase performGEOcode(double lat, double lng) throws Exception{
		GeocodeAPIBase g = null;
		
		if (geocodeRequest == null){
			logger.i(" geocodeRequest  is null");
			return g;
		}

		try {
			logger.i(" Perform GEOcode....");
			// Clearing is needed because this request object is shared with performGEOcodeSearch;
			// without it an address or bounds left from a search would be sent along.
			geocodeRequest.getUrl().clear();
			geocodeRequest.getUrl().put("latlng", lat+","+lng);
			geocodeRequest.getUrl().put("sensor", "false");
			geocodeRequest.getUrl().put("language",StaticValues.localLanguage);
			logger.i("geocodeRequest=" + geocodeRequest.getUrl());
			if (PRINT_AS_STRING) {
				System.out.println(geocodeRequest.execute().parseAsString());
			} else {
				g = geocodeRequest.execute().parseAs(
						GeocodeAPIBase.class);
				System.out.println("STATUS = " + g.status);
				if ("OK".equals(g.status)) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return g;
	}
	
	/**
	 * Perform Search
	 * 
	 */
	public GeocodeAPIBase performGEOcodeSearch(double lat, double lng,double range,String address) throws Exception{
		GeocodeAPIBase g = null;
		try {
			System.out.println("Perform GEOcode Search....");
			System.out.println("-------------------");
			// The four values from squareCoordinate are sent in order as v0,v1|v2,v3 in the bounds
			// parameter; no language is sent here, unlike performGEOcode.
			double[] array = LocationUtil.squareCoordinate(lat,lng, range);
			geocodeRequest.getUrl().clear();
			geocodeRequest.getUrl().put("address", address);
			geocodeRequest.getUrl().put("bounds", array[0]+","+array[1]+"|"+array[2]+","+array[3]);
			geocodeRequest.getUrl().put("sensor", "false");
			System.out.println("geocodeRequest="+geocodeRequest.getUrl());
			if (PRINT_AS_STRING) {
				System.out.println(geocodeRequest.execute().parseAsString());
			} else {
				g = geocodeRequest.execute().parseAs(GeocodeAPIBase.class);
				System.out.println("STATUS = " + g.status);
				if ("OK".equals(g.status)) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return g;
	}
	
	
	/**
	 * Sets up the request factory with headers and a JSON parser
	 * 
	 * @param transport
	 * @return
	 */
	public HttpRequestFactory createRequestFactory(
			final HttpTransport transport) {
		// The initializer runs for each request the factory builds, so all three requests share
		// these headers, and the JSON parser is what lets parseAs map responses onto the bean
		// classes.
		return transport.createRequestFactory(new HttpRequestInitializer() {
			@Override
			public void initialize(HttpRequest request) {

				GoogleHeaders headers = new GoogleHeaders();
				headers.setApplicationName("Google-Places-API");
				request.setHeaders(headers);
				JsonHttpParser parser = new JsonHttpParser(new JacksonFactory());
				request.addParser(parser);
			}
		});
	}
	
	/**
	 * Only the performSearch overloads read these; performSearchDef takes its own coordinates.
	 */
	public void setLatAndLng(double lat,double lng){
		latitude = lat;
		longitude = lng;
	}
	
	/**
	 * 按名称搜索
	 * @param name
	 * @return
	 */
	public List<GPlace> performSearch(String name){
		return performSearch(name, null);
	}
	
	/**
	 * 不带条件搜索
	 */
	public List<GPlace> performSearch(){
		return performSearch(null,null);
	}
	/**
	 * 按名称和类型搜索
	 * @param name
	 * @param type
	 * @return
	 */
	public List<GPlace> performSearch(String name,String type){
		// Uses the stored radius and maxLongth 0, which means no cap on results.
		return performSearch(name, type, radius, 0);
	}
	
	/**
	 * Perform All Search
	 * Name , Type are Optional
	 */
	public List<GPlace> performSearch(String name, String type,
			int range,int maxLongth) {
		List<GPlace> listPlace = new ArrayList<GPlace>();
		// Exceptions are printed and swallowed; places added before a failure are still returned,
		// so a partial list is possible.
		try {
			System.out.println("Perform Search ....");
			System.out.println("name=" + name + ",types=" + type + ",radius="
					+ range);
			System.out.println("-------------------");
			request.getUrl().clear();
			request.getUrl().put("key", API_KEY);
			request.getUrl().put("location", latitude+","+longitude);
			request.getUrl().put("radius", range);
			request.getUrl().put("sensor", "false");
			// Language comes from the device locale here, but from StaticValues in
			// performSearchDef.
			request.getUrl().put("language", Locale.getDefault().getLanguage());
			// A null or empty name is left out; type is left out only when null.
			if (name != null && name.equals("") == false) {
				request.getUrl().put("name", name);
			}
			if (type != null) {
				request.getUrl().put("types", type);
			}
			System.out.println(request);
			if (PRINT_AS_STRING) {
				System.out.println(request.execute().parseAsString());
			} else {
				PlacesList searchPlaces = request
						.execute().parseAs(PlacesList.class);
				System.out.println("STATUS = " + searchPlaces.status);
				int iCount = 0;
				for (GPlace place : searchPlaces.results) {
					// Stops once iCount reaches maxLongth: with 3 the first three places are
					// returned, and with 0 or a negative value the check never matches and all
					// results are kept.
					if (maxLongth !=0 && maxLongth == iCount){
						return listPlace;
					}
					place.setPlaceDetail();
					System.out.println(place.getName());
					System.out.println(place.getPlaceDetail()
							.getFormatted_address());
					System.out.println("place.getPlaceDetail().getUrl():"+place.getPlaceDetail()
							.getUrl());
					listPlace.add(place);
					iCount++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listPlace;
	}
	
	/**
	 * 以默认半径搜索给定坐标附近的地点
	 */
	public List<GPlace> performSearchDef(double lat,double lng) {
		List<GPlace> listPlace = new ArrayList<GPlace>();
		try {
			System.out.println("Perform Search ....");
			System.out.println("-------------------");
			request.getUrl().clear();
			request.getUrl().put("key", API_KEY);
			request.getUrl().put("location", lat+","+lng);
			request.getUrl().put("radius", radius);
			request.getUrl().put("sensor", "false");
			request.getUrl().put("language", StaticValues.localLanguage);
			System.out.println(request);
			if (PRINT_AS_STRING) {
				System.out.println(request.execute().parseAsString());
			} else {
				PlacesList searchPlaces = request
						.execute().parseAs(PlacesList.class);
				// The key swap only helps later calls; this response is still processed. A null
				// status throws here and, through the catch, yields an empty list.
				if (searchPlaces.status.equals("OVER_QUERY_LIMIT")){
					API_KEY = MapKeyInstance.getRandomMapKeyFor_Google();
				}
				System.out.println("STATUS = " + searchPlaces.status);
				int iCount = 0;
				for (GPlace place : searchPlaces.results) {
					// With the default limit of 20, at most 20 places are returned.
					if (limit !=0 && limit == iCount){
						return listPlace;
					}
					place.setPlaceDetail();
					System.out.println(place.getName());
					System.out.println(place.getPlaceDetail()
							.getFormatted_address());
					System.out.println("place.getPlaceDetail().getUrl():"+place.getPlaceDetail()
							.getUrl());
					listPlace.add(place);
					iCount++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listPlace;
	}

	/**
	 * Perform Place Details
	 * 
	 * @param reference
	 * @return
	 */
	public PlaceDetail performDetails(String reference) {

		// Stays null on any caught exception or in print mode; otherwise the result field of the
		// parsed response is returned.
		PlaceDetail place = null;

		try {
			System.out.println("Perform Place Detail....");
			System.out.println("-------------------");
			detailRequest.getUrl().clear();
			// Uses the current API_KEY, which performSearchDef may have replaced.
			detailRequest.getUrl().put("key", API_KEY);
			detailRequest.getUrl().put("reference", reference);
			detailRequest.getUrl().put("sensor", "false");
			
			if (PRINT_AS_STRING) {
				System.out.println(detailRequest.execute().parseAsString());
			} else {
				PlaceDetailBase details = detailRequest.execute()
						.parseAs(PlaceDetailBase.class);
				place = details.result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return place;
	}

	
}
