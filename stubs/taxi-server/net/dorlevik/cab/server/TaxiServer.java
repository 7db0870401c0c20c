/*
 * Stand-in for the taxi company's server, the passenger app's back end, and for its drivers' side.
 * A loopback HTTP server that keeps in memory what the app and the drivers tell it and computes each
 * answer from that. A message is GET <base>/Feedback/main.action?values=<DES hex of "msgId=N&...">
 * (any path ending in main.action); the answer is the DES hex, with the app's own Encrypt, of
 * "<msgId>#<result>", or of "<msgId>#1#<payload>" when the payload holds '#'. It also serves
 * /citylistfile.eg (built from citys.txt, each city on this server's own ip and port) and the
 * self-update's version.txt and the file it names, from this folder.
 * The drivers' side is the control methods: signOn, move, take, arrive, pickUp, complete,
 * cancel. Use: TaxiServer s = new TaxiServer().start(); s.base(); ... s.stop();
 */
package net.dorlevik.cab.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import net.dorlevik.cab.encrypt.Encrypt;

public class TaxiServer {
	/** Search radius in metres: it starts at START, widens by STEP every STEP_MS, up to MAX. */
	public static final int START = 1000, STEP = 500, MAX = 3000, STEP_MS = 12000;

	public static class User {
		public String telephone, customerId, clientId, name, password, gender, language;
	}

	/** Fields the driver leaves unset go out as "null", which the app reads as absent. */
	public static class Car {
		public String carno, carPhone = "null", driverPhone = "null", driverName = "null",
				company = "null", identity = "null", driverNo = "null";
		public int level;
		public double lat, lon;
		public Order order;
	}

	public static class Order {
		public String id, customerId, telephone, pickupPlace, destn, userCarTime;
		public double lat, lon;
		public int state = 2, persons, tips, deadPrice, booking, rating;
		public long searchFrom;
		public Car car;
		public final Set<String> told = new HashSet<String>();
		public final List<String> track = new ArrayList<String>();
	}

	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Car> cars = new LinkedHashMap<String, Car>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final List<String> feedback = new ArrayList<String>();
	/** The phones whose registration receipt (11) came. */
	public final Set<String> receipts = new HashSet<String>();
	/** While set, the order state (5) answers it instead of the order's own state. */
	public volatile String stateReply;
	/** The count of order state messages (5) still to fail (HTTP 404), as when the network drops. */
	public volatile int stateFailures;
	private final Random random = new Random();
	private int nextCustomer = 1000;
	private long nextOrder = System.currentTimeMillis();
	private HttpServer http;

	public TaxiServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		byte[] body = null;
		try {
			synchronized (this) {
				if (path.endsWith("/main.action")) {
					String answer = answer(params(Encrypt.decryptDes(query.substring(query.indexOf("values=") + 7).split("&")[0])));
					body = answer == null ? null : Encrypt.encryptDes(answer).getBytes("UTF-8");
				} else if (path.endsWith("/citylistfile.eg")) {
					body = Encrypt.encryptDes(cityList()).getBytes("UTF-8");
				} else {
					String name = path.substring(path.lastIndexOf('/') + 1);
					if (name.equals("version.txt") || name.equals(version().getProperty("TARGET"))) {
						body = file(name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private static Map<String, String> params(String plain) {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : plain.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.putIfAbsent(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return p;
	}

	private String answer(Map<String, String> p) {
		String msgId = p.get("msgId"), result;
		if ("5".equals(msgId) && stateFailures > 0) {
			stateFailures--;
			return null;
		}
		try {
			result = result(Integer.parseInt(msgId), p);
		} catch (Exception e) {
			result = "-1";
		}
		return result.indexOf('#') < 0 ? msgId + "#" + result : msgId + "#1#" + result;
	}

	private String result(int msgId, Map<String, String> p) throws Exception {
		long now = System.currentTimeMillis();
		User u = null;
		for (User x : users.values()) {
			if (x.clientId.equals(p.get("clientId")) || msgId == 3 && x.customerId.equals(p.get("customerId"))) {
				u = x;
			}
		}
		Order o = orders.get(p.get("orderid"));
		switch (msgId) {
		case 17: // code
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(p.get("telephone"), code);
			return code;
		case 1: // register
			String phone = p.get("telephone");
			if (codes.get(phone) == null || !codes.get(phone).equals(p.get("proving"))) {
				return "-1";
			}
			codes.remove(phone);
			u = users.get(phone);
			if (u == null) {
				u = new User();
				u.telephone = phone;
				u.customerId = String.valueOf(nextCustomer++);
				users.put(phone, u);
			}
			u.clientId = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			// falls through to store the user's fields
		case 14: // update user
			if (u == null || !u.telephone.equals(p.get("telephone"))) {
				return "-1";
			}
			u.name = p.get("name");
			u.password = p.get("password");
			u.gender = p.get("gender");
			u.language = p.get("language");
			return msgId == 1 ? u.customerId + "&" + u.clientId : "1";
		case 11: // registration receipt
			return users.containsKey(p.get("telephone")) && receipts.add(p.get("telephone")) ? "1" : "-1";
		case 19: // feedback
			if (u == null || p.get("feedbackcontent") == null || p.get("feedbackcontent").isEmpty()) {
				return "-1";
			}
			feedback.add(u.telephone + ":" + p.get("feedbackcontent"));
			return "1";
		case 13: // city list version
			return cityList().split("#")[0].equals(p.get("version")) ? "1" : "-1";
		case 8: // empty cars around a point
			StringBuilder s = new StringBuilder();
			int n = 0;
			for (Car c : cars.values()) {
				if (c.order == null && distance(num(p, "lat"), num(p, "lon"), c) <= num(p, "radius")) {
					s.append('#').append(car(c));
					n++;
				}
			}
			return p.get("customerId") + "#" + n + s;
		case 7: // a car's position
			Car c = cars.get(dec(p.get("carno")));
			return c == null ? "-1" : p.get("customerId") + "#" + (c.order == null ? 0 : 1) + "#" + car(c);
		case 3: // order
			if (u == null) {
				return "-5";
			}
			for (Order x : orders.values()) {
				if (x.customerId.equals(u.customerId) && x.state == 2) {
					return "-2";
				}
			}
			o = new Order();
			o.telephone = p.get("callBackPhoneNumber");
			if (o.telephone == null || !o.telephone.matches("1\\d{10}")) {
				return "-4";
			}
			o.pickupPlace = dec(p.get("pickupPlace"));
			o.lat = num(p, "lat");
			o.lon = num(p, "lon");
			if (o.pickupPlace.isEmpty() || o.lat == 0 && o.lon == 0) {
				return "-3";
			}
			o.tips = (int) num(p, "tips");
			o.deadPrice = (int) num(p, "deadPrice");
			if (o.tips > 0 && o.deadPrice > 0) {
				return "-6";
			}
			o.booking = (int) num(p, "booking");
			o.userCarTime = p.get("userCarTime");
			if (o.booking == 1 && new SimpleDateFormat("yyyy-MM-ddHH:mm").parse(o.userCarTime).getTime() < now) {
				return "-7";
			}
			o.id = String.valueOf(nextOrder++);
			o.customerId = u.customerId;
			o.destn = dec(p.get("destn"));
			o.persons = (int) num(p, "personNumber");
			o.searchFrom = now;
			orders.put(o.id, o);
			return o.id;
		case 5: // order state
			if (o == null) {
				return "-1";
			}
			if (stateReply != null) {
				return stateReply;
			}
			if (o.state == 2) {
				return "2&" + tell(o).size() + "&" + (now - o.searchFrom) / 1000 + "&" + radius(o) + "&" + MAX;
			}
			c = o.car;
			return o.state == 8 ? "8&" + c.carno + "&" + c.carPhone + "&" + c.driverPhone + "&" + c.driverName + "&"
					+ c.company + "&" + c.identity + "&" + c.level : String.valueOf(o.state);
		case 6: // cancel: confirmed at once while searching, pending on the driver once one took it
			if (o == null || o.state != 2 && o.state != 8) {
				return "-1";
			}
			o.state = o.car == null ? 11 : 10;
			if (o.car != null) {
				o.car.order = null;
			}
			return "1";
		case 12: // the positions the car sent during the order
			return o == null || o.track.isEmpty() ? "-1" : o.id + "#" + String.join("#", o.track);
		case 15: // change price (type 0 tip, 1 fixed price) or persons, and search again
			if (o == null || o.state != 2) {
				return "-1";
			}
			int price = (int) num(p, "price");
			if (price < 0 || price >= (num(p, "type") == 0 ? 250 : 10000)) {
				return "-2";
			}
			if (num(p, "type") == 0) {
				o.tips = price;
			} else {
				o.deadPrice = price;
			}
			o.persons = (int) num(p, "personNumber");
			o.searchFrom = now;
			o.told.clear();
			return "1";
		case 16: // rating
			if (o == null || o.state != 9 || !o.car.carno.equals(dec(p.get("carNo")))) {
				return "-1";
			}
			o.rating = (int) num(p, "serviceEvaluate");
			return "1";
		}
		return "-1";
	}

	private static String dec(String v) throws Exception {
		return v == null ? "" : URLDecoder.decode(v, "UTF-8");
	}

	private static double num(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String car(Car c) {
		return c.carno + "&" + (c.order == null ? 0 : 1) + "&" + c.company + "&" + c.lon + "&" + c.lat + "&"
				+ c.carPhone + "&" + c.driverPhone + "&" + c.driverName + "&" + c.driverNo;
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat, double lon, Car c) {
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(c.lat);
		double a = Math.pow(Math.sin((f2 - f1) / 2), 2)
				+ Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(c.lon - lon) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static int radius(Order o) {
		return (int) Math.min(MAX, START + STEP * ((System.currentTimeMillis() - o.searchFrom) / STEP_MS));
	}

	/** Tells the order to the empty cars within its search radius; returns all told so far. */
	private Set<String> tell(Order o) {
		for (Car c : cars.values()) {
			if (c.order == null && distance(o.lat, o.lon, c) <= radius(o)) {
				o.told.add(c.carno);
			}
		}
		return o.told;
	}

	private byte[] file(String name) throws IOException {
		InputStream in = TaxiServer.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	private Properties version() throws IOException {
		Properties v = new Properties();
		v.load(new java.io.ByteArrayInputStream(file("version.txt")));
		return v;
	}

	/**
	 * citys.txt: the version on its first line, then one city a line as
	 * id&name&sharing&fixprice&initial&liverys&unitprice&unitkm&lon,lat&lon,lat&...; the list puts
	 * this server's ip and port after the name and the vertex count before the vertices.
	 */
	private String cityList() throws IOException {
		String[] lines = new String(file("citys.txt"), "UTF-8").trim().split("\\s*\n\\s*");
		StringBuilder s = new StringBuilder(lines[0]);
		for (int i = 1; i < lines.length; i++) {
			String[] f = lines[i].split("&", 9);
			s.append('#').append(f[0]).append('&').append(f[1]).append("&127.0.0.1&").append(http.getAddress().getPort());
			for (int j = 2; j < 8; j++) {
				s.append('&').append(f[j]);
			}
			s.append('&').append(f[8].split("&").length).append('&').append(f[8]);
		}
		return s.toString();
	}

	// The drivers' side.

	public synchronized Car signOn(String carno, double lat, double lon) {
		Car c = new Car();
		c.carno = carno;
		cars.put(carno, c);
		move(carno, lat, lon);
		return c;
	}

	/** A car sends its position; while it holds an order the position joins the order's track. */
	public synchronized void move(String carno, double lat, double lon) {
		Car c = cars.get(carno);
		c.lat = lat;
		c.lon = lon;
		if (c.order != null) {
			c.order.track.add(lat + "&" + lon);
		}
	}

	public synchronized boolean take(String carno, String orderId) {
		Car c = cars.get(carno);
		Order o = orders.get(orderId);
		if (c.order != null || o == null || o.state != 2) {
			return false;
		}
		o.state = 8;
		o.car = c;
		c.order = o;
		move(carno, c.lat, c.lon);
		return true;
	}

	/** The car drives to the order's pickup point. */
	public synchronized void arrive(String carno) {
		Order o = cars.get(carno).order;
		move(carno, o.lat, o.lon);
	}

	public synchronized void pickUp(String carno) {
		cars.get(carno).order.state = 20;
	}

	public synchronized void complete(String carno) {
		Car c = cars.get(carno);
		c.order.state = 9;
		c.order = null;
	}

	/** The driver gives the order up. */
	public synchronized void cancel(String carno) {
		Car c = cars.get(carno);
		c.order.state = 21;
		c.order = null;
	}
}
