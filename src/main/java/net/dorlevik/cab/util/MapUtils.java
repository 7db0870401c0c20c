/*
 * Holds four reusable HTTP GET requests for Google reverse and forward geocoding, the Baidu
 * geocoder, Google Places search and Google Places details. The constructor builds them all from a
 * factory that gives every request a JSON parser. Each perform method clears its request's query
 * parameters, puts in its own, executes the request and parses the reply. The requests are
 * instance fields, so calls on one instance overwrite the same URL and must not overlap. Place
 * searches use coordinates set by setLatAndLng or passed in, and give each result this instance
 * before its detail is loaded.
 */
package net.dorlevik.cab.util;

import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.json.JsonHttpParser;
import com.google.api.client.json.jackson.JacksonFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.dorlevik.cab.bean.PlacesList;
import net.dorlevik.cab.jsondata.BaiduPlaceJson;
import net.dorlevik.core.util.LocationUtil;
import net.dorlevik.localrequest.MapKeyInstance;
import net.dorlevik.localrequest.baidu.bean.BaiduPlace;
import net.dorlevik.localrequest.google.bean.GPlace;
import net.dorlevik.localrequest.google.bean.GeocodeAPIBase;
import net.dorlevik.localrequest.google.bean.PlaceDetail;
import net.dorlevik.localrequest.google.bean.PlaceDetailBase;

import org.apache.http.HttpEntity;

public class MapUtils {

	// Google API Key
	private static  String API_KEY = "YOUR_GOOGLE_API_KEY";

	private static final String API_KEY2 = "YOUR_GOOGLE_API_KEY_2";

	/**
	 * Copied from API_KEY when the class initialises, so it keeps the first key even after
	 * performSearchDef has switched API_KEY.
	 */
	public static final String USER_API_KEY = API_KEY;

	// Google Places serach url's
	private static final String PLACES_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/search/json?";

	private static final String PLACES_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json?";

	private static final String GEOCODE_URL = "http://74.125.71.139/maps/api/geocode/json?";

	private static final String GEOCODE_URLbai = "http://api.map.baidu.com/geocoder?";

	/**
	 * When true, the methods print the raw reply instead of parsing it. The geocode and detail
	 * methods then return null and the searches return an empty list.
	 */
	private boolean PRINT_AS_STRING = false;

	/**
	 * Search centre for the performSearch overloads, set by setLatAndLng. It is 0,0 until that is
	 * called.
	 */
	private double latitude = 0;

	private double longitude = 0;

	/**
	 * Places radius used by performSearch(name, type) and the overloads below it, and by
	 * performSearchDef.
	 */
	private int radius = 50;

	/**
	 * Result cap read only by performSearchDef; performSearch(name, type, radius, limit) shadows
	 * it with its own parameter.
	 */
	private int limit = 20;

	/**
	 * Built once in the constructor and reused by every call. If building failed the field stays
	 * null, and a later call on it fails inside that method's try.
	 */
	private HttpRequest geocodeRequestbai = null;

	private HttpRequest geocodeRequest = null;

	private HttpRequest request = null;

	private HttpRequest detailRequest = null;

	public static final String LANGUAGE_TW = "zh-TW";
	public static final String LANGUAGE_EN_GB = "en-GB";
	public static final String LANGUAGE_EN = "en";
	/**
	 * Fallback language when performGEOcode or performSearchDef get an empty string.
	 */
	public static final String LANGUAGE_ZH = "zh-CN";

	/**
	 * 构造函数
	 * 
	 */
	public MapUtils() {
		HttpTransport transport = new ApacheHttpTransport();

		final HttpRequestFactory httpRequestFactory = createRequestFactory(transport);

		// Building stops at the first IOException, and the catch only prints it, so the later
		// fields are left null.
		try {
			geocodeRequestbai = httpRequestFactory.buildGetRequest(new GenericUrl(
					GEOCODE_URLbai));
			geocodeRequest = httpRequestFactory.buildGetRequest(new GenericUrl(
					GEOCODE_URL));
			request = httpRequestFactory.buildGetRequest(new GenericUrl(
					PLACES_SEARCH_URL));
			detailRequest = httpRequestFactory.buildGetRequest(new GenericUrl(
					PLACES_DETAILS_URL));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reverse-geocodes a coordinate through the Google Geocoding API. The parameters shadow the
	 * latitude and longitude fields, and a null localStr throws before the try because equals is
	 * called on it.
	 */
	public GeocodeAPIBase performGEOcode(double latitude, double longitude,
			String localStr) throws Exception {

		localStr = localStr.equals("") ? MapUtils.LANGUAGE_ZH : localStr;

		try {
			GeocodeAPIBase geocodeResponse = null;
			System.out.println("Perform GEOcode....");
			System.out.println("-------------------");

			// Construct the geocode request to be sent to the Google Geocoding
			// API
			geocodeRequest.getUrl().clear();
			// The URL was cleared first so that address and bounds from performGEOcodeSearch don't
			// carry over. latlng is sent as "lat,lng", e.g. "31.2,121.5".
			geocodeRequest.getUrl().put("latlng",
					String.valueOf(latitude) + "," + String.valueOf(longitude));

			geocodeRequest.getUrl().put("sensor", "false");
			geocodeRequest.getUrl().put("language", localStr);

			System.out.println("geocodeRequest=" + geocodeRequest.getUrl());

			if (PRINT_AS_STRING) {
				System.out.println(geocodeRequest.execute().parseAsString());
			} else {
				geocodeResponse = geocodeRequest.execute().parseAs(
						GeocodeAPIBase.class);

				System.out.println("STATUS = "
						+ geocodeResponse.status);
			}
			return geocodeResponse;
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing, so callers see the failure, unlike performSearch,
			// performSearchDef and performDetails, which only print it.
			throw e;
		}
	}

	/**
	 * Reverse-geocodes through Baidu. The reply is read as plain text and handed to BaiduPlaceJson
	 * rather than to the attached JSON parser.
	 */
	public BaiduPlace performGEOcodeBai(double latitude, double longitude)
			throws Exception {

		try {

			BaiduPlace baiduPlace = null;

			System.out.println("Perform GEOcode....");
			System.out.println("-------------------");

			// Construct the geocode request to be sent to the Baidu geocoder
			// API
			geocodeRequestbai.getUrl().clear();

			geocodeRequestbai.getUrl().put("output", "json");
			geocodeRequestbai.getUrl().put(
					"location",
					String.valueOf(latitude) + "," + String.valueOf(longitude));

			// The key is fetched from MapKeyInstance again on every call.
			geocodeRequestbai.getUrl().put("key",
					MapKeyInstance.getRandomPlaceKeyFor_Baidu());

			System.out.println("geocodeRequest=" + geocodeRequestbai.getUrl());

			// Unlike performGEOcode, when PRINT_AS_STRING is true this request is never executed
			// and null is returned.
			if (!PRINT_AS_STRING) {
				String respons = geocodeRequestbai.execute().parseAsString();
				baiduPlace = BaiduPlaceJson.baiduPlaceJson(respons);
			}
			return baiduPlace;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Forward-geocodes an address and biases results to a square around the given point. No
	 * language parameter is sent here.
	 */
	public GeocodeAPIBase performGEOcodeSearch(double latitude, double longitude,
			double bounds, String address) throws Exception {

		try {
			GeocodeAPIBase geocodeResponse = null;
			System.out.println("Perform GEOcode Search....");
			System.out.println("-------------------");

			// The four values are joined as square[0],square[1]|square[2],square[3], the
			// two-corner form of the Geocoding bounds parameter. They must therefore come as one
			// corner's lat,lng followed by the other's.
			double[] square = LocationUtil.squareCoordinate(latitude, longitude,
					bounds);

			// Construct the geocode request to be sent to the Google Geocoding
			// API
			geocodeRequest.getUrl().clear();

			geocodeRequest.getUrl().put("address", address);

			geocodeRequest.getUrl().put("bounds",String.valueOf(square[0]) + "," + String.valueOf(square[1])+"|"+String.valueOf(square[2]) + "," + String.valueOf(square[3]));

			geocodeRequest.getUrl().put("sensor", "false");

			System.out.println("geocodeRequest=" + geocodeRequest.getUrl());

			if (PRINT_AS_STRING) {
				System.out.println(geocodeRequest.execute().parseAsString());
			} else {
				geocodeResponse = geocodeRequest.execute().parseAs(
						GeocodeAPIBase.class);

				
				System.out.println("STATUS = "
						+ geocodeResponse.status);
			}
			return geocodeResponse;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Creates a request factory for Google Requests.
	 */
	public HttpRequestFactory createRequestFactory(final HttpTransport transport) {
		return transport.createRequestFactory(new HttpRequestInitializer() {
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
	 * Must be called before the performSearch overloads, or they search around 0,0.
	 */
	public void setLatAndLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public List<GPlace> performSearch() {
		// A null name and type mean that neither the name nor the types parameter is sent.
		return performSearch(null);
	}

	public List<GPlace> performSearch(String name) {
		return performSearch(name, null);
	}

	public List<GPlace> performSearch(String name, String type) {
		// Passes the field radius and a limit of 0, so every result is returned.
		return performSearch(name, type, radius,0);
	}

	/**
	 * Runs a Places search around the stored coordinates and returns at most limit places, each
	 * with its detail loaded. Any exception is printed, and whatever was collected before it is
	 * returned.
	 */
	public List<GPlace> performSearch(String name, String type, int radius,int limit) {
		List<GPlace> list = new ArrayList<GPlace>();
		try {
			System.out.println("Perform Search ....");
			System.out.println("name=" + name + ",types=" + type + ",radius="
					+ radius);
			System.out.println("-------------------");

			request.getUrl().clear();
			request.getUrl().put("key", API_KEY);
			request.getUrl().put(
					"location",
					String.valueOf(latitude) + "," + String.valueOf(longitude));
			request.getUrl().put("radius", radius);
			request.getUrl().put("sensor", "false");
			// The language comes from the device locale's language code, not from a parameter as
			// in performSearchDef.
			request.getUrl().put("language", Locale.getDefault().getLanguage());
			
			// An empty name is treated like null and not sent.
			if (name != null && !name.equals(""))
				request.getUrl().put("name", name);
			if ( type!= null)
				request.getUrl().put("types", type);

			System.out.println(request);
			if (!PRINT_AS_STRING) {

				PlacesList places = request.execute().parseAs(PlacesList.class);

				System.out.println("STATUS = " + places.status);

				int i = 0;
				// limit 为 0 时不限制数量
				for (GPlace place : places.results) {
					// With limit 3, places 0 to 2 are added, and the loop stops when i reaches 3.
					if(limit!=0&&limit == i){
						break;
					}
					// setMapUtils runs before setPlaceDetail. If getPlaceDetail is then null, the
					// print below throws and the catch ends the loop.
					place.setMapUtils(this);
					place.setPlaceDetail();
					System.out.println(place.getName());
					System.out.println(place.getPlaceDetail()
							.getFormatted_address());
					System.out
							.println("place.getPlaceDetail().getUrl():"
									+ place.getPlaceDetail().getUrl());
					list.add(place);
					
					i++;
					

					
				}

			} else {
				System.out.println(request.execute().parseAsString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	
	/**
	 * Like performSearch, but it takes explicit coordinates and language, uses the field radius
	 * and field limit (20 unless changed), and switches keys once on a quota error.
	 */
	public List<GPlace> performSearchDef(double latitude, double longitude,String localStr) {
		
		// A null localStr throws here, outside the try, instead of returning an empty list.
		localStr = localStr.equals("") ? MapUtils.LANGUAGE_ZH : localStr;
		
		List<GPlace> list = new ArrayList<GPlace>();
		try {
			System.out.println("Perform Search ....");
			System.out.println("-------------------");

			request.getUrl().clear();
			request.getUrl().put("key", API_KEY);
			request.getUrl().put(
					"location",
					String.valueOf(latitude) + "," + String.valueOf(longitude));
			request.getUrl().put("radius", radius);
			request.getUrl().put("sensor", "false");
			request.getUrl().put("language", localStr);


			System.out.println(request);
			if (!PRINT_AS_STRING) {

				PlacesList places = request.execute().parseAs(PlacesList.class);

				// 超出配额时换用备用 key 重新查询
				if(places.status.equals("OVER_QUERY_LIMIT")&&!API_KEY.equals(API_KEY2)){
					// API_KEY is static, so the switch holds for every instance and every later
					// call. Once the backup key is over quota as well, no search is retried.
					API_KEY = API_KEY2;
					// The retry's list is returned directly, so the results of the over-quota
					// reply are never read.
					return performSearchDef(latitude,longitude,localStr);
				}
				
				System.out.println("STATUS = " + places.status);

				int i = 0;
				// Uses the field limit; at its default of 20, at most 20 places are returned.
				for (GPlace place : places.results) {
					if(limit!=0&&limit == i){
						break;
					}
					place.setMapUtils(this);
					place.setPlaceDetail();
					System.out.println(place.getName());
					System.out.println(place.getPlaceDetail()
							.getFormatted_address());
					System.out.println("place.getPlaceDetail().getUrl():"
									+ place.getPlaceDetail().getUrl());
					list.add(place);
					i++;
				}

			} else {
				System.out.println(request.execute().parseAsString());
			}

			} catch (Exception e) {
				e.printStackTrace();
			}

		return list;
	}

	/**
	 * Fetches one place's detail by its reference with the current API_KEY. Returns null on any
	 * failure or when PRINT_AS_STRING is set.
	 */
	public PlaceDetail performDetails(String reference) {
		PlaceDetail detail = null;
		try {
			System.out.println("Perform Place Detail....");
			System.out.println("-------------------");

			detailRequest.getUrl().clear();
			detailRequest.getUrl().put("key", API_KEY);
			detailRequest.getUrl().put("reference", reference);
			detailRequest.getUrl().put("sensor", "false");

			if (PRINT_AS_STRING) {
				System.out.println(detailRequest.execute().parseAsString());
			} else {
				PlaceDetailBase detailBase = detailRequest.execute()
                        .parseAs(PlaceDetailBase.class);
				detail = detailBase.result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return detail;
	}
	
	//得到json字符串
	private static String getStringFromHttp(HttpEntity resEntity) {
		String response = null;
		StringBuffer strBuf=new StringBuffer();
		try {
			InputStream in = resEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String temp;  
			while ((temp=reader.readLine())!=null) {
				strBuf.append(temp);  
			}
		} catch (IllegalStateException e) {
		} catch (IOException  e) {
		}
		response = strBuf.toString();
		return response;
	}
}
