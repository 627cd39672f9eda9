/*
 * Each HTTP request passes through handle, which applies the optional delay, parses the query and
 * any multipart body, and hands MobileDispatch calls to the synchronized dispatch. That lock
 * guards the accounts, sessions and kept results, while the public request log, result log and
 * image map are thread-safe collections that can be read from outside. Every call except
 * doRegister and doLogin must carry a session_id from an earlier login, or it is answered with
 * code 105. A result's id is its place in kept plus one, and results are never removed, so the
 * record ids that getHoF sends out index straight back into kept for getContent. After stop, start
 * builds a new server on the same address and keeps all state.
 */
package com.lorsafen.android.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's remote hall-of-fame server (the "MobileDispatch" service that
 * hof/HofManager, LoginCallback, ContentIdsCallback and ContentSetRequest call): a small HTTP
 * server on 127.0.0.1 that answers each request the game sends in the XML that hof/MobiNetParser
 * and response/* read, from what it was sent. It keeps accounts, sessions, submitted results,
 * their content ids and uploaded images in memory, builds the five period lists from the kept
 * results and serves the kept images back. Requests are routed by path, whatever the host:
 * ".../MobileDispatch?request=..." and the image URLs ".../content/{id}.png" that it hands out.
 */
public final class HofServer {
	/** Header codes the game reads (LoginCallback, Glb*Handler); any other non-zero code ends its sync as a protocol error. */
	static final int OK = 0, ERROR = 100, ALREADY_REGISTERED = 102, NOT_REGISTERED = 103, NO_SESSION = 105, FIRST_RESULT = 106, UPDATE = 108;
	/** The API version the game sends (versionAPI); the parser skips the header's version text. */
	static final String API_VERSION = "1.2.1";

	/** Parameters of every MobileDispatch request received (first value of each name, "request" included); "image" for each image fetched. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
	/** Parameters of every submitGameResult request received: session_id, timestamp, score, time, alias, mode. */
	public final List<Map<String, String>> results = Collections.synchronizedList(new ArrayList<>());
	/** Uploaded images by content id. */
	public final Map<Integer, byte[]> images = new ConcurrentHashMap<>();

	private HttpServer server;
	private boolean stopped;
	private final int contentSetSize;
	private final ZoneId zone = ZoneId.systemDefault();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final List<Result> kept = new ArrayList<>();
	private volatile String updateUrl;
	private volatile int delayMs;

	private static final class Account {
		final int number;
		final String password;
		final String device;

		Account(int number, String password, String device) {
			this.number = number;
			this.password = password;
			this.device = device;
		}
	}

	private static final class Result {
		int id;
		String player;
		long timestamp;
		String alias;
		int score;
		String time;
		int[] contentIds;
	}

	/** Content sets of 3, as DoneDrinkingActivity.configure sets GLB_CONTENT_SET_SIZE. */
	public HofServer() {
		this(3);
	}

	/** Binds a free port on 127.0.0.1; {@link #start()} begins answering. */
	public HofServer(int contentSetSize) {
		this.contentSetSize = contentSetSize;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
	}

	/** The address that stands in for the game's base address (its "https://games.example:8443/mgcommapp/"). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mgcommapp/";
	}

	/** Begins answering; after {@link #stop()} it answers again on the same port, with what it kept. */
	public void start() {
		if (stopped) {
			try {
				server = HttpServer.create(server.getAddress(), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", this::handle);
			stopped = false;
		}
		server.start();
	}

	public void stop() {
		server.stop(0);
		stopped = true;
	}

	/** With a URL, register and login answer the update code and that URL; null answers them normally again. */
	public void setUpdateUrl(String url) {
		updateUrl = url;
	}

	/** Each answer waits this long first (a slow network), 0 for none. */
	public void setDelay(int ms) {
		delayMs = ms;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (0 < delayMs)
				Thread.sleep(delayMs);
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/MobileDispatch")) {
				Map<String, List<String>> params = parseQuery(exchange.getRequestURI().getRawQuery());
				Map<String, byte[]> files = new HashMap<>();
				if ("POST".equals(exchange.getRequestMethod()))
					readMultipart(exchange, params, files);
				send(exchange, 200, "text/xml; charset=UTF-8", dispatch(params, files).getBytes(StandardCharsets.UTF_8));
			} else if (path.contains("/content/") && path.endsWith(".png")) {
				requests.add(Collections.singletonMap("request", "image"));
				byte[] image = images.get(Integer.valueOf(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
				send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		} finally {
			exchange.close();
		}
	}

	private synchronized String dispatch(Map<String, List<String>> p, Map<String, byte[]> files) {
		Map<String, String> firsts = new LinkedHashMap<>();
		p.forEach((name, values) -> firsts.put(name, values.get(0)));
		requests.add(firsts);
		String request = String.valueOf(first(p, "request"));
		try {
			if ("doRegister".equals(request) || "doLogin".equals(request))
				return login(p, "doRegister".equals(request));
			String player = sessions.get(first(p, "session_id"));
			if (player == null)
				return reply(NO_SESSION, "Unknown session");
			switch (request) {
			case "getContentIds": return contentIdBases(accounts.get(player));
			case "submitGameResult": results.add(firsts); return submitResult(p, player);
			case "submitContentIds": return submitContentIds(p, player);
			case "uploadContent": return upload(p, files);
			case "getHoF": return hallOfFame(p, player);
			case "getContent": return contentSet(p);
			default: return reply(ERROR, "Unknown request");
			}
		} catch (RuntimeException e) {
			// A missing or malformed parameter
			return reply(ERROR, "Bad request: " + e);
		}
	}

	/** doRegister / doLogin: device, username, password (product_id, versionAPI, versionApp are not checked). */
	private String login(Map<String, List<String>> p, boolean register) {
		if (null != updateUrl)
			return header(UPDATE, "A new version of the game is available") + "<url>" + xml(updateUrl) + "</url></response>";
		String username = first(p, "username"), password = first(p, "password");
		if (null == username || null == password)
			return reply(ERROR, "No credentials");
		Account account = accounts.get(username);
		if (register) {
			if (null != account)
				return reply(ALREADY_REGISTERED, "Already registered");
			accounts.put(username, new Account(accounts.size() + 1, password, first(p, "device")));
		} else if (null == account) {
			return reply(NOT_REGISTERED, "Not registered");
		} else if (!account.password.equals(password)) {
			return reply(ERROR, "Wrong password");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, username);
		return header(OK, "OK") + "<session_id>" + sessionId + "</session_id></response>";
	}

	/** getContentIds: one base per content type, in type order, apart for each account. */
	private String contentIdBases(Account account) {
		StringBuilder x = new StringBuilder(header(OK, "OK")).append("<Entries>");
		for (int type = 0; type < contentSetSize; type++)
			x.append("<entry content=\"").append(type).append("\" id=\"")
				.append(100000 * (account.number * contentSetSize + type)).append("\"/>");
		return x.append("</Entries></response>").toString();
	}

	/**
	 * submitGameResult: timestamp, score, time (seconds), alias, mode; one result per player and
	 * timestamp. A player's first result is answered with 106, after which the game shows its
	 * player-name notice (GlbSubmitResultsHandler -> HofManager.markResultReported -> onStateChanged(true)).
	 */
	private String submitResult(Map<String, List<String>> p, String player) {
		long timestamp = Long.parseLong(first(p, "timestamp"));
		Result result = find(player, timestamp);
		boolean first = kept.stream().noneMatch(r -> r.player.equals(player));
		if (null == result) {
			result = new Result();
			result.id = kept.size() + 1;
			result.player = player;
			result.timestamp = timestamp;
			kept.add(result);
		}
		result.score = Integer.parseInt(first(p, "score"));
		result.time = String.valueOf(Float.parseFloat(first(p, "time").replace(',', '.')));
		result.alias = first(p, "alias");
		return first ? reply(FIRST_RESULT, "First result of this player") : reply(OK, "OK");
	}

	/** submitContentIds: timestamp and one content_id per type; asks for the custom (non-negative) ones it has no image for. */
	private String submitContentIds(Map<String, List<String>> p, String player) {
		Result result = find(player, Long.parseLong(first(p, "timestamp")));
		if (null == result)
			return reply(ERROR, "No such result");
		result.contentIds = p.get("content_id").stream().mapToInt(Integer::parseInt).toArray();
		StringBuilder x = new StringBuilder(header(OK, "OK")).append("<Entries>");
		for (int slot = 0; slot < result.contentIds.length; slot++)
			if (0 <= result.contentIds[slot] && !images.containsKey(result.contentIds[slot]))
				x.append("<entry content=\"").append(slot).append("\"/>");
		return x.append("</Entries></response>").toString();
	}

	/** uploadContent (multipart): session_id, timestamp, then content_id{type} and the image content{type} per type. */
	private String upload(Map<String, List<String>> p, Map<String, byte[]> files) {
		files.forEach((name, data) -> {
			if (name.startsWith("content"))
				images.put(Integer.valueOf(first(p, "content_id" + name.substring(7))), data);
		});
		return reply(OK, "OK");
	}

	/**
	 * getHoF: period (one bit: 1 today, 2 yesterday, 4 this week, 8 last week, 16 all time),
	 * hof_start, hof_depth, best, personalBest. The answer names the period by its index 0..4, the
	 * list ids the game's listener takes; the player's personal bests (all time) go with index 0,
	 * the only one after which the parser reads them.
	 */
	private String hallOfFame(Map<String, List<String>> p, String player) {
		int bit = Integer.parseInt(first(p, "period"));
		if (1 != Integer.bitCount(bit) || 16 < bit)
			return reply(ERROR, "Unknown period");
		int period = Integer.numberOfTrailingZeros(bit);
		int start = Integer.parseInt(first(p, "hof_start")), depth = Integer.parseInt(first(p, "hof_depth"));
		List<Result> ranking = ranking(period);
		StringBuilder x = new StringBuilder(header(OK, "OK"))
			.append("<records>").append(ranking.size()).append("</records>")
			.append("<scope>").append(xml(first(p, "mode"))).append("</scope>")
			.append("<period>").append(period).append("</period><HoF>");
		for (int place = start; place < Math.min(ranking.size(), start + depth); place++) {
			Result result = ranking.get(place);
			// The game sends no country: c (the row's icon frame) is 0
			x.append(entry(result)).append(" c=\"0\"").append(player.equals(result.player) ? " o=\"yes\"" : "")
				.append(" i=\"").append(result.id).append("\"/>");
		}
		x.append("</HoF>");
		if ("1".equals(first(p, "best")))
			for (int place = 0; place < ranking.size(); place++)
				if (player.equals(ranking.get(place).player)) {
					x.append("<Best>").append(entry(ranking.get(place))).append(" p=\"").append(place + 1).append("\"/></Best>");
					break;
				}
		if (0 == period && "1".equals(first(p, "personalBest"))) {
			x.append("<PersonalBest>");
			List<Result> allTime = ranking(4);
			for (int place = 0, count = 0; place < allTime.size() && count < 10; place++)
				if (player.equals(allTime.get(place).player)) {
					Result result = allTime.get(place);
					x.append(entry(result)).append(" p=\"").append(place + 1).append("\" i=\"").append(result.id).append("\"/>");
					count++;
				}
			x.append("</PersonalBest>");
		}
		return x.append("</response>").toString();
	}

	/** getContent: record_id; per slot the standard content id (negative) or the URL of the kept image. */
	private String contentSet(Map<String, List<String>> p) {
		int id = Integer.parseInt(first(p, "record_id"));
		Result result = (0 < id && id <= kept.size()) ? kept.get(id - 1) : null;
		if (null == result || null == result.contentIds)
			return reply(ERROR, "No content for this record");
		StringBuilder x = new StringBuilder(header(OK, "OK")).append("<Entries>");
		for (int slot = 0; slot < result.contentIds.length; slot++) {
			int contentId = result.contentIds[slot];
			x.append("<entry content=\"").append(slot).append("\"")
				.append(0 > contentId ? " id=\"" + contentId + "\"" : " url=\"" + xml(getBaseUrl() + "content/" + contentId + ".png") + "\"")
				.append("/>");
		}
		return x.append("</Entries></response>").toString();
	}

	/** The kept results of a period (0 today, 1 yesterday, 2 this week, 3 last week, 4 all time), best first. */
	private List<Result> ranking(int period) {
		LocalDate today = LocalDate.now(zone);
		LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		List<Result> ranking = new ArrayList<>();
		for (Result result : kept) {
			LocalDate day = Instant.ofEpochMilli(result.timestamp).atZone(zone).toLocalDate();
			LocalDate week = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			if ((0 == period && day.equals(today)) || (1 == period && day.equals(today.minusDays(1)))
				|| (2 == period && week.equals(monday)) || (3 == period && week.equals(monday.minusWeeks(1))) || 4 == period)
				ranking.add(result);
		}
		ranking.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score) : Integer.compare(a.id, b.id));
		return ranking;
	}

	private Result find(String player, long timestamp) {
		for (Result result : kept)
			if (result.player.equals(player) && result.timestamp == timestamp)
				return result;
		return null;
	}

	/** The attributes every list entry has: score, alias, time in seconds, device. */
	private String entry(Result result) {
		String device = accounts.get(result.player).device;
		return "<e s=\"" + result.score + "\" a=\"" + xml(result.alias) + "\" t=\"" + result.time + "\""
			+ (null == device ? "" : " d=\"" + xml(device) + "\"");
	}

	private static String header(int code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><version>" + API_VERSION + "</version><code>"
			+ code + "</code><message>" + xml(message) + "</message>";
	}

	private static String reply(int code, String message) {
		return header(code, message) + "</response>";
	}

	private static String first(Map<String, List<String>> p, String name) {
		List<String> values = p.get(name);
		return null == values ? null : values.get(0);
	}

	private static String xml(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, 0 == body.length ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, List<String>> parseQuery(String rawQuery) {
		Map<String, List<String>> params = new LinkedHashMap<>();
		if (null != rawQuery)
			for (String pair : rawQuery.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(0 > eq ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = 0 > eq ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
			}
		return params;
	}

	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/** Reads a multipart/form-data body: parts with a filename into files, the others into params. */
	private static void readMultipart(HttpExchange exchange, Map<String, List<String>> params, Map<String, byte[]> files)
		throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (0 > at)
			return;
		byte[] body = exchange.getRequestBody().readAllBytes();
		// With a CRLF before the body every boundary reads "\r\n--boundary"
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		byte[] delimiter = ("\r\n--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int pos = indexOf(data, delimiter, 0); 0 <= pos; ) {
			int headers = pos + delimiter.length + 2;
			int content = indexOf(data, blank, headers);
			int next = 0 > content ? -1 : indexOf(data, delimiter, content + 4);
			if (headers > data.length || '-' == data[headers - 2] || 0 > next)
				break;
			String partHeaders = new String(data, headers, content - headers, StandardCharsets.ISO_8859_1);
			Matcher name = PART_NAME.matcher(partHeaders);
			if (name.find()) {
				byte[] value = Arrays.copyOfRange(data, content + 4, next);
				if (partHeaders.contains("filename="))
					files.put(name.group(1), value);
				else
					params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
