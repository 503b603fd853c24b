/*
 * Backend stand-in: a small in-memory replacement for the booking service's servers, which can't be
 * had; written from the app's callers (DESIGN.md, "The backend stand-in"). It answers the SOAP calls
 * that WEBUtil makes (userInfoService, usersLogService, orderService, evaluateInfo and the file
 * upload) by the method name in the request body, whatever the host and path, and serves stored
 * files by GET with Content-Length and Range. The app reaches it as its HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort()). All state is kept in memory and every reply
 * is computed from what was stored before. The merchant app's part (register a shop, answer an
 * order, evaluate a user) is done by the helpers at the end, through the same dispatch.
 */
package com.jalvovo.eshieke.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class BackendServer {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String OK = "-200";
	private static final String OPEN = "1", DONE = "2";
	private static final Pattern MOBILE = Pattern.compile("^1[345789][0-9]{9}$");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");
	private static final long CODE_LIFETIME = 10 * 60 * 1000L;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Merchant and user fields that updateSysUser may change. */
	private static final List<String> EDITABLE = Arrays.asList("userName", "realName", "sex", "x", "y",
			"userArea", "userAddr", "consumptionLevel", "cookingStyle", "workTimeBegin", "workTimeEnd",
			"shopIntroduce", "headPortrait", "serviceArea");
	private static final List<String> ORDER_FIELDS = Arrays.asList("userId", "orderTime", "orderArea",
			"orderAddr", "orderDemo", "orderPrice", "serviceTypeId", "orderType", "transmissionType",
			"voiceUrl", "mealTime", "personsNum", "consumptionLevel", "environment", "busiArea",
			"cookingStyle", "x", "y", "pOrderId");
	private static final List<String> ORDER_ITEM = Arrays.asList("id", "orderTime", "transmissionType",
			"orderDemo", "voiceUrl", "mealTime", "personsNum", "consumptionLevel", "environment",
			"busiArea", "cookingStyle");
	/** queryEvaluateList's names for order fields. */
	private static final String[] SNAKE = { "order_demo", "orderDemo", "voice_url", "voiceUrl", "order_id",
			"id", "persons_num", "personsNum", "meal_time", "mealTime", "consumption_level", "consumptionLevel",
			"environment", "environment", "busi_area", "busiArea", "cooking_style", "cookingStyle" };
	private static final List<String> SHOP_ITEM = Arrays.asList("realName", "userArea", "userAddr",
			"contactMobile", "workTimeBegin", "workTimeEnd", "cookingStyle", "consumptionLevel",
			"shopIntroduce", "headPortrait", "x", "y");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new SecureRandom();
	private int seq = 1000;
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> responses = new LinkedHashMap<>();
	private final List<Map<String, Object>> evaluations = new ArrayList<>();
	private final List<Map<String, String>> advice = new ArrayList<>(), logs = new ArrayList<>(),
			scores = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int versionCode;
	private String versionName = "", apkPath = "";

	private static class Code {
		final String code, type;
		final long time = System.currentTimeMillis();

		Code(String code, String type) {
			this.code = code;
			this.type = type;
		}
	}

	private BackendServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Starts a new stand-in on a free loopback port. */
	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Points this JVM's plain-HTTP requests at the stand-in, as DESIGN says. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	// ---- HTTP: SOAP by method name, files by path ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String m = ex.getRequestMethod();
			if ("POST".equals(m)) {
				soap(ex);
			} else {
				file(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Element env, call;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler());
			Document doc = b.parse(new ByteArrayInputStream(body));
			env = doc.getDocumentElement();
			call = child(child(env, "Body"), null);
		} catch (Exception e) {
			call = env = null;
		}
		if (call == null) {
			send(ex, 400, "text/plain", "not a SOAP request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Element json = child(call, "json");
		String method = call.getLocalName(), ns = call.getNamespaceURI();
		String result = call(method, args(json == null ? "" : json.getTextContent()));
		String envNs = env.getNamespaceURI() == null ? SOAP_NS : env.getNamespaceURI();
		String open = ns == null ? "<" + method + "Response>"
				: "<n0:" + method + "Response xmlns:n0=\"" + xml(ns) + "\">";
		String close = ns == null ? "</" + method + "Response>" : "</n0:" + method + "Response>";
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\""
				+ xml(envNs) + "\"><soap:Body>" + open + "<return>" + xml(result) + "</return>" + close
				+ "</soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		byte[] data;
		synchronized (this) {
			data = files.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
		}
		if (data == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (m == null || !m.matches()) {
			send(ex, 200, "application/octet-stream", data);
			return;
		}
		long from = Long.parseLong(m.group(1)), to = Math.min(Long.parseLong(m.group(2)), data.length - 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, (int) from, (int) to + 1));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The first child element of e, or the first one called name. */
	private static Element child(Element e, String name) {
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/** The request map; JSON null values are left out, other values are taken as text. */
	private static Map<String, String> args(String json) {
		Map<String, String> a = new HashMap<>();
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
				if (!e.getValue().isJsonNull()) {
					a.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			}
		} catch (RuntimeException e) {
			// an empty or malformed argument is a request without fields
		}
		return a;
	}

	// ---- dispatch ----

	/** Runs one SOAP method, exactly as a request for it would; returns the reply string. */
	public synchronized String call(String method, Map<String, String> a) {
		switch (method) {
		case "getMsgCode": return getMsgCode(a);
		case "checkMsgCode": return checkCode(arg(a, "mobile"), arg(a, "msgCode"), arg(a, "msgType")) == 0 ? OK : "-500";
		case "fastLogin": return fastLogin(a);
		case "loginSysUser": return login(a);
		case "regSysUser": return register(a);
		case "forgetPassword": return forgetPassword(a);
		case "getSysUser": return getSysUser(a);
		case "updateSysUser": return updateSysUser(a);
		case "updateMobile": return updateMobile(a);
		case "updatePassword": return updatePassword(a);
		case "getScopeSysUser": return getScopeSysUser(a);
		case "insertAdvice": return add(advice, a);
		case "addLog": return add(logs, a);
		case "getVersion": return getVersion();
		case "insertUserScore": return insertUserScore(a);
		case "insertOrder": return insertOrder(a, false);
		case "toinsertOrder": return insertOrder(a, true);
		case "getProceedOrder": return getProceedOrder(a);
		case "getRespondMyOrder": return getRespondMyOrder(a);
		case "confirmMyOrder": return confirmMyOrder(a);
		case "getOrderList": return getOrderList(a);
		case "getEvaluateInfo": return getEvaluateInfo(a);
		case "respondOrder": return respondOrder(a);
		case "getMerchantOrders": return getMerchantOrders(a);
		case "saveEvaluateInfo": return saveEvaluateInfo(a);
		case "queryEvaluateList": return queryEvaluateList(a);
		case "uploadMp3File": return upload(a);
		default:
			System.err.println("backend stand-in: unknown method " + method);
			return "-500";
		}
	}

	// ---- userInfoService ----

	private String getMsgCode(Map<String, String> a) {
		String mobile = arg(a, "mobile"), type = arg(a, "msgType");
		if (!MOBILE.matcher(mobile).matches() || !Arrays.asList("1", "2", "3", "4").contains(type)) {
			return "-501";
		}
		Map<String, Object> u = byMobile(mobile);
		if (u != null && ("1".equals(type) || "3".equals(type))) {
			return "-505";
		}
		if ("2".equals(type)) {
			if (u == null) {
				return "-503";
			}
			if (!u.get("userType").equals(or(arg(a, "userType"), "1"))) {
				return "-500";
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new Code(code, type));
		// The code is printed to standard output instead of being sent to the phone by SMS; tests
		// read it back through lastCode.
		System.out.println("SMS to " + mobile + ": " + code);
		return OK;
	}

	/** 0 right, 1 wrong (or none sent), 2 expired; a blank type matches any. */
	private int checkCode(String mobile, String code, String type) {
		Code c = codes.get(mobile);
		if (c == null || !c.code.equals(code) || !blank(type) && !c.type.equals(type)) {
			return 1;
		}
		return System.currentTimeMillis() - c.time > CODE_LIFETIME ? 2 : 0;
	}

	private String fastLogin(Map<String, String> a) {
		String mobile = arg(a, "loginId");
		int r = checkCode(mobile, arg(a, "msgCode"), null);
		if (r != 0) {
			return r == 1 ? "-500" : "-501";
		}
		codes.remove(mobile);
		Map<String, Object> u = byMobile(mobile);
		if (u == null) {
			u = newUser(mobile, "1", mobile, null);
		}
		return (String) u.get("userId");
	}

	private String login(Map<String, String> a) {
		Map<String, Object> u = byMobile(arg(a, "loginId"));
		if (u == null || !u.get("userType").equals(or(arg(a, "userType"), "1"))) {
			return "-500";
		}
		return a.get("password") != null && a.get("password").equals(u.get("password")) ? (String) u.get("userId") : "-501";
	}

	private String register(Map<String, String> a) {
		String mobile = arg(a, "loginId"), type = or(arg(a, "userType"), "1");
		if (!MOBILE.matcher(mobile).matches() || blank(arg(a, "userName")) || blank(arg(a, "password"))
				|| !("1".equals(type) || "2".equals(type))) {
			return "-501";
		}
		if (byMobile(mobile) != null) {
			return "-505";
		}
		Map<String, Object> u = newUser(mobile, type, arg(a, "userName"), a.get("password"));
		u.put("sex", or(arg(a, "sex"), "0"));
		u.put("userAddr", arg(a, "userAddr"));
		return (String) u.get("userId");
	}

	private String forgetPassword(Map<String, String> a) {
		String mobile = arg(a, "contactMobile");
		Map<String, Object> u = byMobile(mobile);
		if (u == null) {
			return "-503";
		}
		if (checkCode(mobile, arg(a, "msgCode"), null) != 0) {
			return "-500";
		}
		if (blank(arg(a, "password"))) {
			return "-501";
		}
		codes.remove(mobile);
		u.put("password", a.get("password"));
		return OK;
	}

	private String getSysUser(Map<String, String> a) {
		Map<String, Object> u = users.get(arg(a, "userId"));
		if (u == null) {
			return "-501";
		}
		Map<String, Object> p = new LinkedHashMap<>();
		for (String k : Arrays.asList("userId", "userName", "realName", "contactMobile")) {
			p.put(k, u.get(k));
		}
		p.put("sex", or(num(u.get("sex")), 0));
		p.put("score", u.get("score"));
		p.put("evaluate", goodRate((String) u.get("userId")));
		p.put("evaluateCount", evaluationsTo((String) u.get("userId")).size());
		for (String k : EDITABLE) {
			p.putIfAbsent(k, u.get(k));
		}
		p.put("userType", num(u.get("userType")));
		return gson.toJson(Collections.singletonList(p));
	}

	private String updateSysUser(Map<String, String> a) {
		Map<String, Object> u = users.get(arg(a, "userId"));
		if (u == null) {
			return "-501";
		}
		for (String k : EDITABLE) {
			if (a.get(k) != null) {
				u.put(k, a.get(k).trim());
			}
		}
		return OK;
	}

	private String updateMobile(Map<String, String> a) {
		Map<String, Object> u = users.get(arg(a, "userId"));
		String mobile = arg(a, "contactMobile");
		if (u == null) {
			return "-501";
		}
		if (checkCode(mobile, arg(a, "msgCode"), null) != 0) {
			return "-500";
		}
		if (byMobile(mobile) != null && byMobile(mobile) != u) {
			return "-505";
		}
		codes.remove(mobile);
		u.put("loginId", mobile);
		u.put("contactMobile", mobile);
		return OK;
	}

	private String updatePassword(Map<String, String> a) {
		Map<String, Object> u = users.get(arg(a, "userId"));
		if (u == null) {
			return "-501";
		}
		if (a.get("oldPassword") == null || !a.get("oldPassword").equals(u.get("password"))) {
			return "-505";
		}
		if (blank(arg(a, "password"))) {
			return "-501";
		}
		u.put("password", a.get("password"));
		return OK;
	}

	/** Merchants within 5 km of x (longitude) / y (latitude). */
	private String getScopeSysUser(Map<String, String> a) {
		double[] here = point(arg(a, "x"), arg(a, "y"));
		if (here == null) {
			return "-501";
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> u : users.values()) {
			double[] p = point((String) u.get("x"), (String) u.get("y"));
			if ("2".equals(u.get("userType")) && p != null && metres(here, p) <= 5000) {
				list.add(pick(u, Arrays.asList("userId", "realName", "x", "y")));
			}
		}
		return gson.toJson(list);
	}

	private String getVersion() {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("versionCode", versionCode);
		v.put("versionName", versionName);
		v.put("apkPath", apkPath);
		return gson.toJson(v);
	}

	// ---- usersLogService ----

	private String insertUserScore(Map<String, String> a) {
		Map<String, Object> u = users.get(arg(a, "userId"));
		Integer score = num(arg(a, "score"));
		if (u == null || score == null) {
			return "-501";
		}
		u.put("score", (Integer) u.get("score") + score);
		return add(scores, a);
	}

	// ---- orderService ----

	private String insertOrder(Map<String, String> a, boolean again) {
		String type = arg(a, "transmissionType");
		if (!users.containsKey(arg(a, "userId")) || blank(arg(a, "busiArea"))
				|| !("1".equals(type) || "2".equals(type) && !blank(arg(a, "voiceUrl")))) {
			return "-500";
		}
		List<String> to = new ArrayList<>();
		if (again) {
			Map<String, Object> m = users.get(arg(a, "buserId"));
			if (m == null || !"2".equals(m.get("userType"))) {
				return "-500";
			}
			to.add(arg(a, "buserId"));
		} else {
			for (Map<String, Object> m : users.values()) {
				if ("2".equals(m.get("userType")) && areas(m).contains(arg(a, "busiArea"))) {
					to.add((String) m.get("userId"));
				}
			}
			if (to.isEmpty()) {
				return "-501";
			}
		}
		Map<String, Object> o = new LinkedHashMap<>();
		String id = next();
		o.put("id", id);
		for (String k : ORDER_FIELDS) {
			o.put(k, arg(a, k));
		}
		o.put("status", OPEN);
		o.put("sentTo", to);
		orders.put(id, o);
		return id;
	}

	private String getProceedOrder(Map<String, String> a) {
		if (blank(arg(a, "userId"))) {
			return "-500";
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> o : newestFirst(orders.values())) {
			if (OPEN.equals(o.get("status")) && arg(a, "userId").equals(o.get("userId"))) {
				Map<String, Object> i = pick(o, ORDER_ITEM);
				i.put("sellerCount", responsesTo((String) o.get("id")).size());
				i.put("returnCount", ((List<?>) o.get("sentTo")).size());
				list.add(i);
			}
		}
		return page(list, a);
	}

	private String getRespondMyOrder(Map<String, String> a) {
		Map<String, Object> o = orders.get(arg(a, "orderId"));
		if (o == null) {
			return "-500";
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> r : responsesTo((String) o.get("id"))) {
			Map<String, Object> m = users.get(r.get("userId"));
			Map<String, Object> i = pick(r, Arrays.asList("id", "orderId", "userId"));
			double[] from = point((String) o.get("x"), (String) o.get("y"));
			double[] shop = point((String) m.get("x"), (String) m.get("y"));
			i.put("distance", from == null || shop == null ? 0 : (int) Math.round(metres(from, shop)));
			i.put("waitTime", r.get("waitTime"));
			i.putAll(pick(m, SHOP_ITEM));
			i.put("evaluate", goodRate((String) m.get("userId")));
			list.add(i);
		}
		return page(list, a);
	}

	private String confirmMyOrder(Map<String, String> a) {
		Map<String, Object> r = responses.get(arg(a, "id"));
		Map<String, Object> o = orders.get(arg(a, "orderId"));
		if (r == null || o == null || !r.get("orderId").equals(o.get("id")) || !OPEN.equals(o.get("status"))) {
			return "-500";
		}
		o.put("status", DONE);
		o.put("chosen", r.get("id"));
		o.put("doneSeq", Integer.parseInt(next()));
		return OK;
	}

	private String getOrderList(Map<String, String> a) {
		String userId = arg(a, "userId");
		if (blank(userId)) {
			return "-500";
		}
		List<Map<String, Object>> done = new ArrayList<>();
		for (Map<String, Object> o : orders.values()) {
			if (DONE.equals(o.get("status")) && userId.equals(o.get("userId"))) {
				done.add(o);
			}
		}
		done.sort((x, y) -> (Integer) y.get("doneSeq") - (Integer) x.get("doneSeq"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> o : done) {
			Map<String, Object> r = responses.get(o.get("chosen"));
			Map<String, Object> m = users.get(r.get("userId"));
			Map<String, Object> i = pick(m, SHOP_ITEM);
			i.putAll(pick(o, ORDER_ITEM));
			i.put("userId", m.get("userId"));
			i.put("userName", m.get("userName"));
			i.put("waitTime", r.get("waitTime"));
			i.put("evaluate", goodRate((String) m.get("userId")));
			Map<String, Object> e = evaluation((String) o.get("id"), userId);
			i.put("evaluateLevel", e == null ? 99 : e.get("evaluateLevel"));
			i.put("content", e == null ? "" : e.get("content"));
			i.put("createTime", e == null ? o.get("orderTime") : e.get("createTime"));
			int visits = 0, again = 0;
			for (Map<String, Object> p : done) {
				visits += r.get("userId").equals(responses.get(p.get("chosen")).get("userId")) ? 1 : 0;
			}
			for (Map<String, Object> p : orders.values()) {
				again += o.get("id").equals(p.get("pOrderId")) ? 1 : 0;
			}
			i.put("consumeCount", visits);
			i.put("subOrderNum", again);
			i.put("status", num(o.get("status")));
			list.add(i);
		}
		return page(list, a);
	}

	/** Reviews of merchant userId, leaving out the one for orderId (the screen shows it itself). */
	private String getEvaluateInfo(Map<String, String> a) {
		if (blank(arg(a, "userId"))) {
			return "-500";
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> e : newestFirst(evaluationsTo(arg(a, "userId")))) {
			if (!e.get("orderId").equals(arg(a, "orderId"))) {
				Map<String, Object> from = users.get(e.get("userIdFrom"));
				Map<String, Object> i = pick(e, Arrays.asList("content", "evaluateLevel", "createTime", "orderId"));
				i.put("realName", from.get("realName"));
				i.put("userName", from.get("userName"));
				list.add(i);
			}
		}
		return page(list, a);
	}

	/** The merchant app's answer to an order sent to it: the response id. */
	private String respondOrder(Map<String, String> a) {
		Map<String, Object> o = orders.get(arg(a, "orderId"));
		String merchant = arg(a, "userId");
		Integer wait = num(arg(a, "waitTime"));
		if (o == null || !OPEN.equals(o.get("status")) || !((List<?>) o.get("sentTo")).contains(merchant)
				|| wait == null || wait < 0) {
			return "-500";
		}
		for (Map<String, Object> r : responsesTo((String) o.get("id"))) {
			if (merchant.equals(r.get("userId"))) {
				r.put("waitTime", wait);
				return (String) r.get("id");
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", next());
		r.put("orderId", o.get("id"));
		r.put("userId", merchant);
		r.put("waitTime", wait);
		r.put("createTime", now());
		responses.put((String) r.get("id"), r);
		return (String) r.get("id");
	}

	/** The merchant app's inbox: open orders sent to merchant userId. */
	private String getMerchantOrders(Map<String, String> a) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> o : newestFirst(orders.values())) {
			if (OPEN.equals(o.get("status")) && ((List<?>) o.get("sentTo")).contains(arg(a, "userId"))) {
				Map<String, Object> i = pick(o, ORDER_ITEM);
				i.putAll(pick(o, Arrays.asList("userId", "orderAddr", "x", "y", "pOrderId")));
				list.add(i);
			}
		}
		return page(list, a);
	}

	// ---- evaluateInfo ----

	private String saveEvaluateInfo(Map<String, String> a) {
		Integer level = num(arg(a, "evaluateLevel"));
		Map<String, Object> o = orders.get(arg(a, "orderId"));
		String from = arg(a, "userIdFrom"), to = arg(a, "userIdTo");
		if (level == null || level < 0 || level > 5 || o == null || !DONE.equals(o.get("status"))) {
			return "-501";
		}
		String user = (String) o.get("userId"), merchant = (String) responses.get(o.get("chosen")).get("userId");
		boolean pair = from.equals(user) && to.equals(merchant) || from.equals(merchant) && to.equals(user);
		if (!pair || evaluation((String) o.get("id"), from) != null) {
			return "-501";
		}
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("id", next());
		e.put("orderId", o.get("id"));
		e.put("userIdFrom", from);
		e.put("userIdTo", to);
		e.put("evaluateLevel", level);
		e.put("content", arg(a, "content"));
		e.put("createTime", now());
		evaluations.add(e);
		return OK;
	}

	/** Evaluations of userIdTo (by merchants), optionally of one level, with their orders' fields. */
	private String queryEvaluateList(Map<String, String> a) {
		if (!users.containsKey(arg(a, "userIdTo"))) {
			return "-501";
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> e : newestFirst(evaluationsTo(arg(a, "userIdTo")))) {
			if (blank(arg(a, "evaluateLevel")) || e.get("evaluateLevel").equals(num(arg(a, "evaluateLevel")))) {
				Map<String, Object> from = users.get(e.get("userIdFrom")), o = orders.get(e.get("orderId"));
				Map<String, Object> i = new LinkedHashMap<>();
				i.put("content", e.get("content"));
				i.put("user_name", from.get("userName"));
				i.put("evaluate_level", e.get("evaluateLevel"));
				i.put("real_name", from.get("realName"));
				i.put("user_id_from", e.get("userIdFrom"));
				i.put("transmission_type", num(o.get("transmissionType")));
				for (int k = 0; k < SNAKE.length; k += 2) {
					i.put(SNAKE[k], o.get(SNAKE[k + 1]));
				}
				list.add(i);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("returnCount", list.size());
		reply.put("returnList", slice(list, a));
		return gson.toJson(reply);
	}

	// ---- files ----

	private String upload(Map<String, String> a) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(arg(a, "file"));
		} catch (IllegalArgumentException e) {
			data = new byte[0];
		}
		if (data.length == 0) {
			return "-501";
		}
		String path = "voice/" + next() + "." + or(arg(a, "type"), "amr");
		files.put(path, data);
		return path;
	}

	// ---- helpers ----

	private String next() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String arg(Map<String, String> a, String key) {
		return a.get(key) == null ? "" : a.get(key).trim();
	}

	/** Empty, or the text "null" that the app sends for a missing value. */
	private static boolean blank(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	private static <T> T or(T value, T fallback) {
		return value == null || "".equals(value) ? fallback : value;
	}

	private static Integer num(Object s) {
		try {
			return Integer.valueOf(String.valueOf(s).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String add(List<Map<String, String>> list, Map<String, String> a) {
		Map<String, String> copy = new LinkedHashMap<>(a);
		copy.put("createTime", now());
		list.add(copy);
		return OK;
	}

	private Map<String, Object> newUser(String mobile, String type, String name, String password) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userId", next());
		u.put("userType", type);
		u.put("loginId", mobile);
		u.put("contactMobile", mobile);
		u.put("password", password);
		for (String k : EDITABLE) {
			u.put(k, "");
		}
		u.put("userName", name);
		u.put("realName", name);
		u.put("sex", "0");
		u.put("score", 0);
		users.put((String) u.get("userId"), u);
		return u;
	}

	private Map<String, Object> byMobile(String mobile) {
		for (Map<String, Object> u : users.values()) {
			if (mobile.equals(u.get("loginId"))) {
				return u;
			}
		}
		return null;
	}

	/** A merchant's served business areas: serviceArea split at commas or 、. */
	private static List<String> areas(Map<String, Object> m) {
		List<String> list = new ArrayList<>();
		for (String s : String.valueOf(m.get("serviceArea")).split("[,，、;]")) {
			if (!s.trim().isEmpty()) {
				list.add(s.trim());
			}
		}
		return list;
	}

	private List<Map<String, Object>> responsesTo(String orderId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> r : responses.values()) {
			if (orderId.equals(r.get("orderId"))) {
				list.add(r);
			}
		}
		return list;
	}

	private List<Map<String, Object>> evaluationsTo(String userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> e : evaluations) {
			if (userId.equals(e.get("userIdTo"))) {
				list.add(e);
			}
		}
		return list;
	}

	private Map<String, Object> evaluation(String orderId, String from) {
		for (Map<String, Object> e : evaluations) {
			if (orderId.equals(e.get("orderId")) && from.equals(e.get("userIdFrom"))) {
				return e;
			}
		}
		return null;
	}

	/** Share of level-5 evaluations received, as "NN%"; "100%" before any. */
	private String goodRate(String userId) {
		List<Map<String, Object>> all = evaluationsTo(userId);
		int good = 0;
		for (Map<String, Object> e : all) {
			good += (Integer) e.get("evaluateLevel") == 5 ? 1 : 0;
		}
		return all.isEmpty() ? "100%" : Math.round(100.0 * good / all.size()) + "%";
	}

	private static Map<String, Object> pick(Map<String, Object> from, List<String> keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, from.get(k) == null ? "" : from.get(k));
		}
		return m;
	}

	private static <T> List<T> newestFirst(java.util.Collection<T> items) {
		List<T> list = new ArrayList<>(items);
		Collections.reverse(list);
		return list;
	}

	/** One page of items followed by {count}; "0" when there is nothing at all. */
	private String page(List<Map<String, Object>> list, Map<String, String> a) {
		if (list.isEmpty()) {
			return "0";
		}
		List<Object> out = new ArrayList<>(slice(list, a));
		out.add(Collections.singletonMap("count", list.size()));
		return gson.toJson(out);
	}

	/** The page'th pagesize items (page from 1; 1 and 10 by default). */
	private static List<Map<String, Object>> slice(List<Map<String, Object>> list, Map<String, String> a) {
		int size = Math.max(1, or(num(arg(a, "pagesize")), 10));
		int from = Math.min(list.size(), (Math.max(1, or(num(arg(a, "page")), 1)) - 1) * size);
		return list.subList(from, Math.min(from + size, list.size()));
	}

	/** {longitude, latitude} from x and y, or null. */
	private static double[] point(String x, String y) {
		try {
			double lon = Double.parseDouble(x), lat = Double.parseDouble(y);
			return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[] { lon, lat } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double metres(double[] p, double[] q) {
		double dLat = Math.toRadians(q[1] - p[1]), dLon = Math.toRadians(q[0] - p[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---- for tests and the start class ----

	/** The last SMS code "sent" to mobile, or null. */
	public synchronized String lastCode(String mobile) {
		Code c = codes.get(mobile);
		return c == null ? null : c.code;
	}

	/** Publishes a newest version whose apk is served at the returned path. */
	public synchronized String setNewestVersion(int code, String name, byte[] apk) {
		versionCode = code;
		versionName = name;
		apkPath = "apk/eshieke_" + name.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk";
		files.put(apkPath, apk);
		return apkPath;
	}

	/** Stored bytes at path (as returned by uploadMp3File), or null. */
	public synchronized byte[] storedFile(String path) {
		return files.get(path.replaceFirst("^/+", ""));
	}

	/** The event log records addLog received, oldest first. */
	public synchronized List<Map<String, String>> logs() {
		return new ArrayList<>(logs);
	}

	/**
	 * The merchant app registers a shop: regSysUser (userType 2) then updateSysUser with the shop
	 * fields, e.g. realName, x, y, userArea, userAddr, serviceArea ("徐家汇,上海市-徐汇区"),
	 * cookingStyle, consumptionLevel, workTimeBegin, workTimeEnd, shopIntroduce, headPortrait.
	 * Returns the merchant's userId, or the error code.
	 */
	public String registerMerchant(String mobile, String password, Map<String, String> shop) {
		Map<String, String> reg = new HashMap<>();
		reg.put("loginId", mobile);
		reg.put("userName", or(shop.get("realName"), mobile));
		reg.put("userType", "2");
		reg.put("sex", "1");
		reg.put("password", password);
		reg.put("userAddr", or(shop.get("userAddr"), ""));
		String id = call("regSysUser", reg);
		if (!id.startsWith("-")) {
			Map<String, String> update = new HashMap<>(shop);
			update.put("userId", id);
			call("updateSysUser", update);
		}
		return id;
	}

	/** The merchant app's open orders for merchantId, as getMerchantOrders replies. */
	public String merchantOrders(String merchantId) {
		return call("getMerchantOrders", Collections.singletonMap("userId", merchantId));
	}

	/** The merchant app answers an order; returns the response id (the "id" confirmMyOrder takes). */
	public String respondOrder(String merchantId, String orderId, int waitMinutes) {
		Map<String, String> a = new HashMap<>();
		a.put("userId", merchantId);
		a.put("orderId", orderId);
		a.put("waitTime", String.valueOf(waitMinutes));
		return call("respondOrder", a);
	}

	/** The merchant app evaluates the user of a done order (level 5 good, 0 bad). */
	public String evaluateUser(String merchantId, String userId, String orderId, int level, String content) {
		Map<String, String> a = new HashMap<>();
		a.put("evaluateLevel", String.valueOf(level));
		a.put("content", content);
		a.put("userIdFrom", merchantId);
		a.put("userIdTo", userId);
		a.put("orderId", orderId);
		return call("saveEvaluateInfo", a);
	}
}
