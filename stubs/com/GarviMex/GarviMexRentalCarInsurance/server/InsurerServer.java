package com.GarviMex.GarviMexRentalCarInsurance.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the insurer's server, which can't be had here: a small working replacement of its
 * mobileAPI.php on loopback, answering the app's calls in the JSON that its Response classes read,
 * {"status":…,"error":…,"data":…}. Plans are priced from the trip's days, cover and age; each quote
 * is kept under its QuoteID so that a purchase can be worked out from it.
 * Runs on its own, with Gson on the class path: java -cp GSON_JAR stubs/com/GarviMex/GarviMexRentalCarInsurance/server/InsurerServer.java PORT
 */
public class InsurerServer {

	/** Residences and the destinations that each may insure. */
	static final Map<String, List<String>> DESTINATIONS = new LinkedHashMap<String, List<String>>();
	static {
		DESTINATIONS.put("Australia", Arrays.asList("Australia", "New Zealand", "United States", "United Kingdom"));
		DESTINATIONS.put("New Zealand", Arrays.asList("New Zealand", "Australia"));
	}
	static final List<String> PROMO_CODES = Arrays.asList("SAVE5");
	static final int PROMO_PERCENT = 5;
	static final double CARD_FEE_PERCENT = 1.5;
	/** The highest limit that a plan covers; the premium plan adds PREMIUM_EXTRA to the cover. */
	static final long MAX_LIMIT = 10000, PREMIUM_EXTRA = 4000;
	private static final Gson GSON = new Gson();

	private final HttpServer server;
	private final Map<String, Map<String, Object>> quotes = new ConcurrentHashMap<String, Map<String, Object>>();
	private final AtomicInteger counter = new AtomicInteger(1000);

	/** Starts serving on the loopback address; port 0 takes a free one. */
	public InsurerServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mobileAPI.php", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		InsurerServer server = new InsurerServer(Integer.parseInt(args[0]));
		System.out.println("Insurer server replacement on http://127.0.0.1:" + server.getPort() + "/mobileAPI.php");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		readFields(exchange.getRequestURI().getRawQuery(), fields);
		readFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
		String type = fields.get("type");
		String reply;
		if ("residence".equals(type)) {
			reply = ok(new ArrayList<String>(DESTINATIONS.keySet()));
		} else if ("destination".equals(type)) {
			List<String> destinations = DESTINATIONS.get(fields.get("residence"));
			reply = destinations == null ? fail("Unknown residence.") : ok(destinations);
		} else if ("rates".equals(type)) {
			reply = rates(fields);
		} else if ("check_promocode".equals(type)) {
			if (number(fields.get("no_days")) <= 0) {
				reply = fail("Invalid number of days.");
			} else {
				reply = isPromo(fields.get("promocode")) ? ok("Promo code applied.") : fail("Invalid promo code.");
			}
		} else if ("purchase".equals(type)) {
			reply = purchase(fields);
		} else {
			reply = fail("Unknown request type.");
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String rates(Map<String, String> fields) {
		String residence = fields.get("residence"), destination = fields.get("destination"), age = fields.get("age");
		long days = number(fields.get("days")), cover = number(fields.get("cover"));
		List<String> destinations = DESTINATIONS.get(residence);
		if (destinations == null || !destinations.contains(destination)) {
			return fail("No cover for this residence and destination.");
		}
		if (!"24".equals(age) && !"75".equals(age)) {
			return fail("Invalid age.");
		}
		if (days <= 0 || cover <= 0 || cover > MAX_LIMIT) {
			return fail("Invalid days or cover.");
		}
		boolean promo = isPromo(fields.get("promo"));
		List<Object> plans = new ArrayList<Object>();
		plans.add(plan("Standard", cover, cover, 2.0, days, age, destination, promo));
		if (cover + PREMIUM_EXTRA <= MAX_LIMIT) {
			plans.add(plan("Premium", cover, cover + PREMIUM_EXTRA, 2.5, days, age, destination, promo));
		}
		return ok(plans);
	}

	/** Prices one plan: a daily rate per $1000 of limit, a quarter more for drivers under 25. */
	private Map<String, Object> plan(String name, long cover, long limit, double ratePerThousand, long days,
			String age, String destination, boolean promo) {
		double rate = money(limit / 1000.0 * ratePerThousand * ("24".equals(age) ? 1.25 : 1));
		double quote = money(rate * days);
		double discount = promo ? money(quote * PROMO_PERCENT / 100) : 0;
		String id = "Q" + counter.incrementAndGet();
		Map<String, Object> plan = new LinkedHashMap<String, Object>();
		plan.put("QuoteID", id);
		plan.put("Name", name);
		plan.put("Plan", name + " $" + limit + " cover");
		plan.put("ShortDescription", name + " excess cover");
		plan.put("LongDescription", name + " excess cover up to $" + limit + " for " + days + " days in " + destination);
		plan.put("Excess", cover);
		plan.put("Limit", limit);
		plan.put("Discount", promo ? "" + PROMO_PERCENT : "0");
		plan.put("DiscountAmt", text(discount));
		plan.put("DiscountQuote", text(quote - discount));
		plan.put("Total", net(quote, discount));
		plan.put("CreditCardFee", CARD_FEE_PERCENT);
		plan.put("rate", text(rate));
		plan.put("Quote", text(quote));
		quotes.put(id, plan);
		return plan;
	}

	private String purchase(Map<String, String> fields) {
		Map<String, Object> plan = fields.get("quoteid") == null ? null : quotes.get(fields.get("quoteid"));
		if (plan == null) {
			return fail("Your quote has expired, please get a new quote.");
		}
		double gross = Double.parseDouble((String) plan.get("Quote"));
		double discount = isPromo(fields.get("promo")) ? money(gross * PROMO_PERCENT / 100) : 0;
		Map<String, Object> payment = new LinkedHashMap<String, Object>();
		payment.put("issuedate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		payment.put("policy_id", "GM" + counter.incrementAndGet());
		payment.put("gross", gross);
		payment.put("discount", discount);
		payment.put("net", net(gross, discount));
		payment.put("ccfee", money((gross - discount) * CARD_FEE_PERCENT / 100));
		return ok(json(payment));
	}

	private static double net(double quote, double discount) {
		return money(quote - discount + money((quote - discount) * CARD_FEE_PERCENT / 100));
	}

	private static boolean isPromo(String code) {
		return code != null && PROMO_CODES.contains(code.trim().toUpperCase());
	}

	private static long number(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static double money(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static String text(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static void readFields(String encoded, Map<String, String> fields) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int at = pair.indexOf('=');
			String key = at < 0 ? pair : pair.substring(0, at);
			String value = at < 0 ? "" : pair.substring(at + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String ok(Object data) {
		return "{\"status\":true,\"error\":\"\",\"data\":" + json(data) + "}";
	}

	private static String fail(String error) {
		return "{\"status\":false,\"error\":" + json(error) + ",\"data\":null}";
	}

	private static String json(Object value) {
		return GSON.toJson(value);
	}
}
