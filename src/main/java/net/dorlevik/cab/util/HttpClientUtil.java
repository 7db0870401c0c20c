/*
 * Sends GET requests to a feedback web service, turns the replies into RequestResult values, and
 * maps JSON onto TaxiEntity classes by reflection. performWEBSERVICE builds the address through
 * addFunctionID into the static CombinedWEBSERVICE_URL and keeps the built request in the static
 * request field. It then either decrypts the reply or, for a JSON reply, passes it through
 * parseEntity, parseEntitiesList and parseValue, which match each JSON key to a field or setter
 * and convert its value recursively. Because the address and request live in static fields, calls
 * from different threads share them. setServer rewrites the base of this class's addresses and of
 * two addresses held by other classes.
 */
package net.dorlevik.cab.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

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
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.citys.Paramater;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.communication.TaxiEntity;
import net.dorlevik.cab.encrypt.Encrypt;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpClientUtil {

	private static Logger logger = Logger.get(HttpClientUtil.class);
	/**
	 * Built on the first performWEBSERVICE call and reused by every later call.
	 */
	private static HttpRequestFactory httpRequestFactory;
	/**
	 * The last request built; addArgs writes into its URL, so a performWEBSERVICE call must have
	 * set it first.
	 */
	private static HttpRequest request = null;
	
	public static String WEBSERVICE_REGS = "http://203.0.113.10:48080/Feedback";//注册
	private static final String WEBSERVICE_REG = "http://feedback.example:48080/Feedback";
	/**
	 * Base for every function except checkAutoRegisterByMobile.action, which uses WEBSERVICE_REGS.
	 */
	public static String WEBSERVICE_URL = "http://203.0.113.10:48080/Feedback";
	/**
	 * Overwritten before each request by addFunctionID; holds the full address the next request is
	 * built from.
	 */
	private static String CombinedWEBSERVICE_URL = "";

	/** Points every server address the code names at base (scheme, host and port), keeping their paths. */
	public static void setServer(String base) {
		WEBSERVICE_URL = base + WEBSERVICE_URL.replaceFirst("^\\w+://[^/]*", "");
		WEBSERVICE_REGS = base + WEBSERVICE_REGS.replaceFirst("^\\w+://[^/]*", "");
		Paramater.CITY_VERSION_URL = base + Paramater.CITY_VERSION_URL.replaceFirst("^\\w+://[^/]*", "");
		StaticValues.MASSESURL = base + StaticValues.MASSESURL.replaceFirst("^\\w+://[^/]*", "");
	}
	
	public static HttpRequestFactory createRequestFactory(
			final HttpTransport transport) {
		// Every request from this factory gets an application-name header and a Jackson JSON
		// parser from the initializer.
		return transport.createRequestFactory(new HttpRequestInitializer() {
			public void initialize(HttpRequest request) {
				GoogleHeaders headers = new GoogleHeaders();
				headers.setApplicationName("WEBSERVICE");
				request.setHeaders(headers);
				JsonHttpParser parser = new JsonHttpParser(new JacksonFactory());
				request.addParser(parser);
			}
		});
	}

	private static void addFunctionID(String functionID) {
		// Leaves a trailing ? after the function name, before any query.
		CombinedWEBSERVICE_URL = WEBSERVICE_URL + "/" + functionID + "?";
	}
	
	/**
	 * URl is the path the caller put in its map under URL; functionID only picks the base, so the
	 * function name itself is not added to the address.
	 */
	private static void addFunctionID(String functionID,String URl) {
		if(functionID.equals("checkAutoRegisterByMobile.action")){
			CombinedWEBSERVICE_URL = WEBSERVICE_REGS + "/" + URl ;
			Log.i("HttpClientUtil", "WEBSERVICE_REGS:"+WEBSERVICE_REGS);
		}else{
			Log.i("HttpClientUtil", "WEBSERVICE_URL:"+WEBSERVICE_URL);
			CombinedWEBSERVICE_URL = WEBSERVICE_URL +"/"+ URl ;
		}
	}

	
	
	/**
	 * Replaces the query parameters of the current request with the map's entries, skips null keys
	 * and uses each key's string form.
	 */
	private static void addArgs(Map<?, ?> map) {
		request.getUrl().clear();
		for (Object key : map.keySet()) {
			if (key != null) {
				Object value = map.get(key);
				request.getUrl().put(key + "", value);
			}
		}
	}

	/**
	 * Needs an accessible no-argument constructor; if instantiation fails the exception is
	 * swallowed and null is returned.
	 */
	private static TaxiEntity createNewEntity(Class<?> entityClass) {
		TaxiEntity entity=null;
		try {
			entity = (TaxiEntity) entityClass.newInstance();
		} catch (InstantiationException e1) {
		} catch (IllegalAccessException e1) {
		}
		return entity;
	}

	/**
	 * Returns null rather than an empty array for an object with no keys, which parseEntity treats
	 * as nothing to set.
	 */
	private static String[] getFieldNames(JSONObject object) {
		int count = object.length();
		if (count == 0) {
			return null;
		} else {
			Iterator<?> values = object.keys();
			String[] ret = new String[count];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (String) values.next();
			}
			return ret;
		}
	}

	private static Class<?> getFieldClass(Class<?> entityClass, String fieldName) {
		Field f = getField(entityClass, fieldName);
		return f != null ? f.getType() : null;
	}

	/**
	 * Finds a declared field of any visibility and walks up the superclasses when a class lacks
	 * it; returns null when no class below Object has it or access is refused.
	 */
	private static Field getField(Class<?> entityClass, String name) {
		Field field;
		try {
			field = entityClass.getDeclaredField(name);
			field.setAccessible(true);
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			Class<?> superclass = entityClass.getSuperclass();
			if (superclass.equals(Object.class)) {
				return null;
			} else {
				return getField(superclass, name);
			}
		}
		return field;
	}

	/**
	 * Matches by name only and takes the first method found, searching the class before its
	 * superclasses, so overloads are not told apart; for example speed becomes setSpeed. charAt(0)
	 * throws on an empty name.
	 */
	private static Method getSetterMethod(Class<?> entityClass, String fieldName) {
		String methodName = "set"
				+ Character.toUpperCase(fieldName.charAt(0))
				+ fieldName.substring(1);
		List<Method> methods = getMethods(entityClass);
		for (Method m : methods) {
			if (m.getName().equals(methodName)) {
				return m;
			}
		}
		return null;

	}
	
	/**
	 * Declared methods of the class come first, then those of each superclass below Object.
	 */
	private static List<Method> getMethods(Class<?> entityClass) {
		List<Method> list = new ArrayList<Method>(Arrays.asList(entityClass.getDeclaredMethods()));
		if (! entityClass.getSuperclass().equals(Object.class)) {
			list.addAll(getMethods(entityClass.getSuperclass()));
		}
		return list;
	}

	/**
	 * For each JSON key a matching field wins; otherwise a setter with exactly one parameter is
	 * used, and that parameter's type picks the conversion. Keys with neither are skipped when
	 * ignoreExtraFields is true and throw otherwise; a setter with any other parameter count
	 * always throws.
	 */
	public static TaxiEntity parseEntity(Class<?> entityClass, JSONObject jsonObject, boolean ignoreExtraFields) throws Exception {
		TaxiEntity entity = createNewEntity(entityClass);
		Class<?> fieldClass = null;
		String[] fieldNames = getFieldNames(jsonObject);
		if (fieldNames == null) {
			return entity;
		}
		for (String fieldName : fieldNames) {
			fieldClass = getFieldClass(entity.getClass(), fieldName);
			if (fieldClass == null) {
				Method m = getSetterMethod(entity.getClass(),fieldName);
				if (m == null) {
					if (ignoreExtraFields) {
						continue;
					} else {
						throw new Exception("Could not find field "
								+ fieldName + " from "
								+ entity.getClass().getName()
								+ " class");
					}
				}
				Class<?>[] parameters = m.getParameterTypes();
				if (parameters.length == 1) {
				    fieldClass = parameters[0];
				} else {
					throw new Exception("Could not find field "
							+ fieldName + " from "
							+ entity.getClass().getName()
							+ " class");
				}
				try {
					if (fieldClass != null) {
						m.setAccessible(true);
						m.invoke(entity, parseValue(fieldClass, jsonObject, fieldName, ignoreExtraFields));
					}
				} catch (JSONException e) {
					throw new Exception(e);
				} catch (IllegalArgumentException e) {
					throw new Exception(e);
				} catch (IllegalAccessException e) {
					throw new Exception(e);
				} catch (InvocationTargetException e) {
					throw new Exception(e);
				}
			} else {
				try {
				    // setEntityFieldValue looks the field up again, including in superclasses,
				    // before assigning the converted value.
				    setEntityFieldValue(entity, fieldName, parseValue(fieldClass, jsonObject, fieldName, ignoreExtraFields));
				} catch (JSONException e) {
					throw new Exception(e);
				}
			}
		}
		return entity;
	}

	private static void setEntityFieldValue(TaxiEntity entity, String fieldName, Object value) throws Exception {
		try {
			Field field = getField(entity.getClass(), fieldName);
			field.setAccessible(true);
			field.set(entity, value);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Counts only interfaces listed directly on a class in the chain, so a class that implements
	 * only a subinterface of TaxiEntity is not recognised.
	 */
	private static boolean isTaxiEntity(Class<?> entityClass) {
		for (Class<?> interf : entityClass.getInterfaces()) {
			if (interf.equals(TaxiEntity.class)) {
				return true;
			}
		}
		Class<?> superclazz = entityClass.getSuperclass();
		if (superclazz != null && ! superclazz.equals(Object.class)) {
			return isTaxiEntity(superclazz);
		}
		return false;
	}

	/**
	 * Handles only String, Integer, Long, Double, Boolean, TaxiEntity types and arrays of these; a
	 * primitive field such as int, or a primitive array, which fails the Object[] cast, ends in an
	 * exception. Nested entities recurse through parseEntity with the same ignoreExtraFields.
	 */
	private static Object parseValue(Class<?> fieldClass,JSONObject jsonObject, String fieldName, boolean ignoreExtraFields) throws JSONException, Exception {
		if (fieldClass.isArray()) {
			JSONArray array = jsonObject.getJSONArray(fieldName);
			Class<?> c = fieldClass.getComponentType();
			// Creating the array with the real component type lets it be assigned to the field or
			// passed to the setter.
			Object[] a = (Object[]) Array.newInstance(c, array.length());
			int l = array.length();
			for (int i = 0; i < l; i++) {
				if (c.equals(String.class)) {
					a[i] = array.getString(i);
				} else if (c.equals(Integer.class)) {
					a[i] = array.getInt(i);
				} else if (c.equals(Long.class)) {
					a[i] = array.getLong(i);
				} else if (c.equals(Double.class)) {
					a[i] = array.getDouble(i);
				} else if (c.equals(Boolean.class)) {
					a[i] = array.getBoolean(i);
				} else if (isTaxiEntity(c)) {
					a[i] = parseEntity(c, array.getJSONObject(i), ignoreExtraFields);
				} else {
					throw new Exception("Unknown array type: " + c);
				}
			}
			return a;
		} else {
			if (fieldClass.equals(String.class)) {
					return jsonObject.getString(fieldName);
			} else if (fieldClass.equals(Integer.class)) {
					return jsonObject.getInt(fieldName);
			} else if (fieldClass.equals(Long.class)) {
					return jsonObject.getLong(fieldName);
			} else if (fieldClass.equals(Double.class)) {
					return jsonObject.getDouble(fieldName);
			} else if (fieldClass.equals(Boolean.class)) {
					return jsonObject.getBoolean(fieldName);
			} else if (isTaxiEntity(fieldClass)) {
					return parseEntity(fieldClass,jsonObject.getJSONObject(fieldName), ignoreExtraFields);
			} else {
				throw new Exception("Unknown type: " + fieldClass);
			}
		}
	}

	public static TaxiEntity[] parseEntitiesArray(Class<?> entityClass,
			JSONArray jsonArray, boolean ignoreExtraFields) throws Exception {
		// entityClass must implement TaxiEntity or this cast fails; any element that is not a JSON
		// object aborts the whole parse.
		TaxiEntity[] result = (TaxiEntity[]) Array.newInstance(entityClass, jsonArray.length());
		int l = jsonArray.length();
		for (int i = 0; i < l; i++) {
			try {
				JSONObject jo = jsonArray.getJSONObject(i);
				TaxiEntity te = parseEntity(entityClass, jo, ignoreExtraFields);
				result[i] = te;
			} catch (JSONException e) {
				throw new Exception(e);
			}
		}
		return result;
	}

	/**
	 * List counterpart of parseEntitiesArray; the order follows the JSON array.
	 */
	public static List<TaxiEntity> parseEntitiesList(Class<?> entityClass,
			JSONArray jsonArray, boolean ignoreExtraFields) throws Exception {
		List<TaxiEntity> result = new ArrayList<TaxiEntity>();
		int l = jsonArray.length();
		for (int i = 0; i < l; i++) {
			try {
				JSONObject jo = jsonArray.getJSONObject(i);
				TaxiEntity te = parseEntity(entityClass, jo, ignoreExtraFields);
				result.add(te);
			} catch (JSONException e) {
				throw new Exception(e);
			}
		}
		return result;
	}

	public static <T> RequestResult<T> performWEBSERVICEOneRow(String functionID,
			Map<?, ?> map, Class<?> resultClass, Context context) {
		// Single-entity variant: resultMulti is false, there is no resultName and it is not a
		// login.
		return performWEBSERVICE(functionID, map, resultClass, false, null, false, context);
	}
	
	public static <T> RequestResult<T> performWEBSERVICEMulti(String functionID,
			Map<?, ?> map, Class<?> resultClass, Context context) {
		// Multi variant: an object reply without a response key becomes a one-element list.
		return performWEBSERVICE(functionID, map, resultClass, true, null, false, context);
	}
	
	/**
	 * The map must hold a URL entry, a path relative to the chosen base, and no other entry is
	 * sent. A failure while building, sending or parsing gives a RequestResult holding
	 * NO_INTERNET, while a failed decryption of a non-empty reply makes the method return null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> RequestResult<T> performWEBSERVICE(String functionID,
			Map<?, ?> map, Class<?> resultClass, Boolean resultMulti, String resultName, boolean isLogin, Context context) {
		boolean ignoreExtraFields = true;
		if (httpRequestFactory == null) {
			HttpTransport httpTransport = new ApacheHttpTransport();
			httpRequestFactory = createRequestFactory(httpTransport);
		}
		RequestResult<T> ret = null;
		try {
			// Order matters: addFunctionID sets the shared address that the next line reads.
			addFunctionID(functionID,(String)map.get("URL"));
			request = httpRequestFactory.buildGetRequest(new GenericUrl(CombinedWEBSERVICE_URL));
			Log.i("HttpClientUtil", "CombinedWEBSERVICE_URL:"+CombinedWEBSERVICE_URL);
			String reply = request.execute().parseAsString().trim();
			/*
			 * 返回的数据是加密后的，所以需要解密。
			 */
			if (!StringUtil.isEmpty(reply)) {
				try {
					// The decrypted text and the # separator go to FunUtils.dediMsg, and that
					// string is returned wrapped as-is, with no JSON parsing.
					reply = FunUtils.dediMsg(Encrypt.decryptDes(reply), "#");
					System.out.println("result--> " + reply);
					logger.i("result--> " + reply);
					ret = new RequestResult(reply);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return ret;
			}
			// A reply that starts with [ is parsed as a list of resultClass entities.
			if (reply.startsWith("[")) {
				JSONArray jsonArray = new JSONArray(reply);
				List taxi = parseEntitiesList(resultClass, jsonArray, ignoreExtraFields);					
				ret = new RequestResult(taxi);
			} else {
				JSONObject jsonObject = new JSONObject(reply);
				boolean succ = true;
				String msg = ""; 
				// A missing response key marks the reply as a bare entity rather than a status; a
				// response value that is not a string throws ClassCastException, which the outer
				// catch handles.
				try {
					msg = (String) jsonObject.get("response");
				} catch (JSONException e) {
					succ = false;
				}
				if (succ == false) {
					if (resultMulti) {
						// Wrapping the object in brackets lets it reuse the list parser and gives
						// a one-element list.
						JSONArray jsonArray = new JSONArray("["+reply+"]");
						List taxi = parseEntitiesList(resultClass, jsonArray, ignoreExtraFields);					
						ret = new RequestResult(taxi);
					} else {
						JSONObject jo = new JSONObject(reply);
						TaxiEntity taxiEntity = parseEntity(resultClass, jo, ignoreExtraFields);
						ret = new RequestResult(taxiEntity);	
					}
				} else {
					if (msg.equals("SUCCESS")) {
						// SUCCESS without resultName gives an empty result; with it, the value
						// under that key is returned, plus the token string when isLogin is set.
						if (resultName == null) {
							ret = new RequestResult();
						} else {
							jsonObject = new JSONObject(reply);
							ret = new RequestResult(jsonObject.get(resultName));
							if(isLogin){
								try {
									String thoken = jsonObject.getString("token");							
									ret.setToken(thoken);
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
						}
					} else {
						// Any other response text is passed back as the result message.
						ret = new RequestResult(msg);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			ret = new RequestResult("NO_INTERNET");
		}
		return ret;
	}

	
	private static void changeStr(){
		   CombinedWEBSERVICE_URL=CombinedWEBSERVICE_URL.replace(" ", "%20");
	}
	
	static private String getStringFromHttp(HttpEntity entity) {
	       
		// Lines are joined without separators; on a read error the text read so far is returned.
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			for (String temp = reader.readLine(); temp != null; temp = reader.readLine()) {
				sb.append(temp);
			}
		} catch (IllegalStateException e) {
		    e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static <T> RequestResult<T> performWEBSERVICEWithDefaultHttpClient(String functionID,
			Map<?, ?> map, Class<?> resultClass) {
		RequestResult<T> ret = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			addFunctionID(functionID);
			addArgs(map);
			System.out.println(CombinedWEBSERVICE_URL);
			
			JSONStringer js = new JSONStringer();
			js.object();
			js.endObject();
			String jr = js.toString();
			System.out.println(jr);
			new StringEntity(jr);
			HttpPost httpost = new HttpPost(CombinedWEBSERVICE_URL);
			HttpResponse httpResponse = client.execute(httpost);
			String reply = getStringFromHttp(httpResponse.getEntity());
			System.out.println("reply=" + reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	//检查网络是否连接
	public static boolean checkNetConn(Context context){
		// Returns false when there is no active network; otherwise it returns whether the active
		// network reports itself available.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null) { 
		    return cm.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
