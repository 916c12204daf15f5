/*
 * Stand-in for the wallet's HTTPS service, which can't be had here.
 *
 * A small working replacement for the five API hosts the app calls (see stubs/server/hosts). It
 * keeps everything in memory: users (Telegram user id, names, phone, alias, fiat, forwarding,
 * wallet addresses, BTC balance, history, alarms), token requests and tokens, outgoing sends that
 * wait for a commit, and payment requests. Market prices come from markets.csv beside this file
 * (found through the source launcher's jdk.launcher.sourcefile property, or else as
 * stubs/server/markets.csv under the working directory).
 *
 * Every answer is HTTP 200 with the JSON envelope the app's parsers read:
 *   {"response":"success","result":...} or
 *   {"response":"fail","result":[{"devMsg":"...","userMsg":"..."}]}
 * Headers read: Token (the API token), Device-Id, Value (api_id, fiat code or request id).
 * What a person does outside the app comes in on GET /admin/... (approve, reject, user, deposit,
 * pay, refuse, balance) with query parameters.
 *
 * Run (JDK 17, no dependencies), from the project root:
 *   java stubs/server/StandInServer.java <keystore.p12> <password> [port, default 443]
 * It listens on 127.0.0.1. Clients map the hosts with -Djdk.net.hosts.file=stubs/server/hosts.
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	static final String EXPLORER = "https://explorer.example/tx/";
	static final String B58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
	static final String ADDRESS = "[13][1-9A-HJ-NP-Za-km-z]{25,34}";
	static final SecureRandom RND = new SecureRandom();

	// ---- state (guarded by the class lock: every request runs in a synchronized block) ----

	static class User {
		String id, username = "", firstName = "", lastName = "", phone = "", alias = "";
		String fiat = "USD", forwardAddress = "", threshold = "", firstSeen = now(), lastSeen = now();
		final List<String> wallets = new ArrayList<>();          // the last one is the current address
		BigDecimal balance = btc(BigDecimal.ZERO);
		final List<Map<String, Object>> history = new ArrayList<>(); // oldest first
		final List<Map<String, Object>> alarms = new ArrayList<>();
	}

	static class TokenRequest {
		String apiId, userId, deviceId, status = "pending", token;
	}

	/** An outgoing send: kind tip, phone or withdraw; nothing moves until it is committed. */
	static class Send {
		String id, kind, sender, recipient, via; // recipient: user id, or the address for a withdraw
		BigDecimal amount;
		boolean committed;
	}

	/** A payment request: new (not committed), pending (delivered to the payer), completed, rejected. */
	static class PayRequest {
		String id, requester, payer, via, msg = "", status = "new";
		BigDecimal amount;
	}

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, TokenRequest> tokenRequests = new HashMap<>(); // api_id -> request
	static final Map<String, TokenRequest> tokens = new HashMap<>();        // token -> approved request
	static final Map<String, Send> sends = new HashMap<>();
	static final Map<String, PayRequest> requests = new HashMap<>();
	static final Map<String, Map<String, Object>> markets = new LinkedHashMap<>(); // fiat -> entry
	static int alarmCounter;

	// ---- request plumbing ----

	static class Fail extends Exception {
		final String userMsg;

		Fail(String devMsg, String userMsg) {
			super(devMsg);
			this.userMsg = userMsg;
		}
	}

	static class Call {
		Map<String, String> params;
		Headers headers;
		User user;
		TokenRequest auth;

		String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		String header(String name) {
			String v = headers.getFirst(name);
			return v == null ? "" : v.trim();
		}
	}

	interface Endpoint {
		Map<String, Object> handle(Call c) throws Fail;
	}

	record Route(String method, boolean needsToken, Endpoint endpoint) {
	}

	static final Map<String, Route> routes = new HashMap<>();

	static void api(String method, String path, Endpoint e) {
		routes.put("/api/v0/" + path, new Route(method, !path.startsWith("token/"), e));
	}

	static void admin(String path, Endpoint e) {
		routes.put("/admin/" + path, new Route("GET", false, e));
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java stubs/server/StandInServer.java <keystore.p12> <password> [port]");
			System.exit(2);
		}
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		loadMarkets();
		registerRoutes();

		char[] password = args[1].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandInServer::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("StandInServer listening on https://127.0.0.1:" + port);
	}

	static void loadMarkets() throws Exception {
		String source = System.getProperty("jdk.launcher.sourcefile");
		Path file = source != null ? Path.of(source).toAbsolutePath().getParent().resolve("markets.csv")
				: Path.of("stubs/server/markets.csv");
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split(",", -1); // fiat, name, hex, non_hex, price, lastChange
			markets.put(f[0].trim(), obj("fiat", f[0].trim(), "price", f[4].trim(), "lastChange", f[5].trim(),
					"name", f[1].trim(), "hex", f[2].trim(), "non_hex", f[3].trim()));
		}
	}

	static void serve(HttpExchange ex) {
		String body;
		try {
			Call c = new Call();
			c.headers = ex.getRequestHeaders();
			c.params = form(ex.getRequestURI().getRawQuery());
			c.params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Map<String, Object> answer;
			synchronized (StandInServer.class) {
				answer = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), c);
			}
			body = json(answer);
		} catch (Exception e) {
			body = json(failure("Server error: " + e, "Something went wrong, please try again"));
		}
		try (OutputStream out = ex.getResponseBody()) {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			out.write(bytes);
		} catch (Exception ignored) {
			// the client went away
		}
	}

	static Map<String, Object> dispatch(String method, String path, Call c) {
		Route r = routes.get(path);
		try {
			if (r == null)
				throw new Fail("Unknown endpoint " + path, "Service not available");
			if (!r.method().equals(method))
				throw new Fail("Use " + r.method() + " for " + path, "Service not available");
			if (r.needsToken()) {
				c.auth = tokens.get(c.header("Token"));
				if (c.auth == null)
					throw new Fail("Invalid Token", "Please sign in again");
				c.user = users.get(c.auth.userId);
				c.user.lastSeen = now();
			}
			return r.endpoint().handle(c);
		} catch (Fail f) {
			return failure(f.getMessage(), f.userMsg);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty())
			return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	// ---- endpoints ----

	static void registerRoutes() {
		api("POST", "token/request", c -> {
			if (c.param("UserID").isEmpty())
				throw new Fail("UserID missing", "Please enter your Telegram user id");
			if (c.param("UUID").isEmpty())
				throw new Fail("UUID missing", "Require active google account on the device");
			TokenRequest t = new TokenRequest();
			t.apiId = hex(16);
			t.userId = c.param("UserID");
			t.deviceId = c.param("UUID");
			tokenRequests.put(t.apiId, t);
			return ok(List.of(obj("api_id", t.apiId)));
		});
		api("GET", "token/status", c -> {
			TokenRequest t = tokenRequests.get(c.header("Value"));
			if (t == null)
				throw new Fail("Unknown api_id", "Token request not found, please sign in again");
			Map<String, Object> r = obj("response", t.status, "responseMsg", switch (t.status) {
				case "approved" -> "Request approved in Telegram";
				case "rejected" -> "Request was rejected in Telegram";
				default -> "Approve this request in Telegram";
			});
			if (t.token != null)
				r.put("token", t.token);
			return ok(List.of(r));
		});

		api("GET", "wallet/balance", c -> ok(List.of(obj("balance", plain(c.user.balance)))));
		api("GET", "wallet/last", c -> ok(List.of(obj("wallet", current(c.user)))));
		api("GET", "wallet/new", c -> {
			c.user.wallets.add(newAddress());
			return ok(List.of(obj("newWallet", current(c.user))));
		});
		api("GET", "wallet/history", c -> {
			List<Map<String, Object>> list = new ArrayList<>(c.user.history);
			Collections.reverse(list);
			return obj("response", "success", "userID", c.user.id, "result", list);
		});

		api("GET", "markets/currencies", c -> ok(new ArrayList<>(markets.values())));
		api("GET", "markets/price", c -> ok(List.of(obj("price", market(c.header("Value")).get("price")))));

		api("GET", "pref/list", c -> {
			User u = c.user;
			return ok(List.of(obj("userID", u.id, "forwardAddress", u.forwardAddress, "threshold", u.threshold,
					"fiat", u.fiat, "alias", u.alias, "lastSeen", u.lastSeen, "firstSeen", u.firstSeen,
					"username", u.username, "firstName", u.firstName, "lastName", u.lastName)));
		});
		api("POST", "pref/alias", c -> {
			if (c.param("Alias").isEmpty())
				throw new Fail("Alias missing", "Please enter an alias");
			c.user.alias = c.param("Alias");
			return ok(List.of(obj("responseMsg", "Alias updated", "alias", c.user.alias)));
		});
		api("POST", "pref/fiat", c -> {
			c.user.fiat = (String) market(c.param("Fiat")).get("fiat");
			return ok(List.of(obj("responseMsg", "Currency changed to " + c.user.fiat)));
		});
		api("POST", "pref/forward", c -> {
			String destination = c.param("Destination");
			if (!destination.matches(ADDRESS))
				throw new Fail("Invalid forwarding address: " + destination, "Please enter a valid bitcoin address");
			c.user.forwardAddress = destination;
			c.user.threshold = plain(amount(c.param("Threshold")));
			return ok(List.of(obj("responseMsg", "Forwarding updated", "destination", destination,
					"threshold", c.user.threshold)));
		});
		api("GET", "pref/cf", c -> {
			c.user.forwardAddress = "";
			c.user.threshold = "";
			return ok(List.of(obj("responseMsg", "Forwarding cancelled")));
		});

		api("POST", "alarms/add", c -> {
			BigDecimal price;
			try {
				price = new BigDecimal(c.param("Value").replace(',', '.'));
			} catch (NumberFormatException e) {
				price = BigDecimal.ZERO;
			}
			if (price.signum() <= 0)
				throw new Fail("Invalid alarm price: " + c.param("Value"), "Please enter a valid alarm price");
			Map<String, Object> alarm = obj("id", String.valueOf(++alarmCounter), "fiat", c.user.fiat,
					"alarmPrice", price.toPlainString(), "priceAtSet", market(c.user.fiat).get("price"), "issued", now());
			c.user.alarms.add(alarm);
			return ok(List.of(alarm));
		});
		api("POST", "alarms/delete", c -> {
			if (!c.user.alarms.removeIf(a -> a.get("id").equals(c.param("AID"))))
				throw new Fail("Unknown alarm id: " + c.param("AID"), "Alarm not found");
			return ok(List.of(obj("responseMsg", "Alarm deleted")));
		});
		api("GET", "alarms/list", c ->
				obj("response", "success", "resultCount", c.user.alarms.size(), "result", c.user.alarms));

		api("POST", "send/tip", c -> {
			String name = c.param("Username").replaceFirst("^@", "");
			User to = users.values().stream().filter(u -> !u.username.isEmpty() && u.username.equalsIgnoreCase(name))
					.findFirst().orElseThrow(() -> new Fail("Unknown username: " + name, "User not found"));
			return newSend(c, "tip", to.id, to.username);
		});
		api("POST", "send/phone", c -> {
			String phone = digits(c.param("Phone"));
			return newSend(c, "phone", byPhone(phone).id, phone);
		});
		api("POST", "send/withdraw", c -> {
			String destination = c.param("Destination");
			if (!destination.matches(ADDRESS))
				throw new Fail("Invalid address: " + destination, "Please enter a valid bitcoin address");
			if (c.user.wallets.contains(destination))
				throw new Fail("Destination is the sender's own address", "You cannot send bitcoin to yourself");
			return newSend(c, "withdraw", destination, destination);
		});

		api("POST", "transaction/commit", c -> {
			String id = c.param("ID");
			Send s = sends.get(id);
			PayRequest r = requests.get(id);
			if (s != null && s.sender.equals(c.user.id)) {
				if (s.committed)
					throw new Fail("Transaction already committed", "This transaction was already sent");
				checkFunds(c.user, s.amount);
				String txid = hex(32);
				c.user.balance = c.user.balance.subtract(s.amount);
				if (s.kind.equals("withdraw")) {
					c.user.history.add(entry("w", "Withdraw", "debit", "completed", s.amount, txid, s.recipient,
							"null", "", "6", c, EXPLORER + txid));
				} else {
					User to = users.get(s.recipient);
					to.balance = to.balance.add(s.amount);
					String typeName = s.kind.equals("tip") ? "Tip" : "Transfer";
					c.user.history.add(entry("t", typeName, "debit", "completed", s.amount, txid, s.via, name(to), "",
							"", c, null));
					to.history.add(entry("t", typeName, "credit", "completed", s.amount, txid, handle(c.user),
							name(c.user), "", "", c, null));
				}
				s.committed = true;
				return ok(List.of(obj("id", txid)));
			}
			if (r != null && r.requester.equals(c.user.id)) {
				if (!r.status.equals("new"))
					throw new Fail("Request already committed", "This request was already sent");
				r.status = "pending";
				return ok(List.of(obj("id", r.id)));
			}
			throw new Fail("Unknown transaction id: " + id, "Transaction not found");
		});

		api("POST", "request/phone", c -> {
			String phone = digits(c.param("Phone"));
			return newRequest(c, byPhone(phone), phone);
		});
		api("POST", "request/userid", c -> {
			User payer = users.get(c.param("UID"));
			if (payer == null)
				throw new Fail("Unknown user id: " + c.param("UID"), "User not found");
			return newRequest(c, payer, handle(payer));
		});
		api("GET", "transaction/status", c -> {
			PayRequest r = requests.get(c.header("Value"));
			if (r == null || !r.requester.equals(c.user.id))
				throw new Fail("Unknown request id: " + c.header("Value"), "Payment request not found");
			String status = r.status.equals("new") ? "pending" : r.status;
			return ok(List.of(obj("response", status, "responseMsg", switch (r.status) {
				case "new" -> "Request not sent yet";
				case "pending" -> "Waiting for the payer to pay in Telegram";
				case "completed" -> "Payment received";
				default -> "Payment request was refused in Telegram";
			})));
		});

		api("POST", "contacts/check", c -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String p : c.param("Phones").split(",")) {
				String phone = digits(p);
				if (phone.isEmpty())
					continue;
				User u = users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
				list.add(obj("valid", u != null, "phone", phone, "firstName", u == null ? "" : u.firstName,
						"lastName", u == null ? "" : u.lastName, "applicationID", u == null ? "" : u.id));
			}
			return ok(list);
		});

		// ---- what a person does outside the app ----

		admin("approve", c -> {
			TokenRequest t = pendingTokenRequest(c.param("apiId"));
			t.status = "approved";
			t.token = hex(32);
			tokens.put(t.token, t);
			userOf(t.userId);
			return ok(List.of(obj("apiId", t.apiId, "userID", t.userId, "token", t.token)));
		});
		admin("reject", c -> {
			TokenRequest t = pendingTokenRequest(c.param("apiId"));
			t.status = "rejected";
			return ok(List.of(obj("apiId", t.apiId, "response", t.status)));
		});
		admin("user", c -> {
			if (c.param("userId").isEmpty())
				throw new Fail("userId missing", "userId missing");
			User u = userOf(c.param("userId"));
			if (c.params.containsKey("username"))
				u.username = c.param("username").replaceFirst("^@", "");
			if (c.params.containsKey("firstName"))
				u.firstName = c.param("firstName");
			if (c.params.containsKey("lastName"))
				u.lastName = c.param("lastName");
			if (c.params.containsKey("phone"))
				u.phone = digits(c.param("phone"));
			return ok(List.of(obj("userID", u.id, "username", u.username, "firstName", u.firstName,
					"lastName", u.lastName, "phone", u.phone, "wallet", current(u))));
		});
		admin("deposit", c -> {
			User u = knownUser(c.param("userId"));
			BigDecimal amount = amount(c.param("amount"));
			boolean pending = c.param("pending").equals("true");
			String txid = hex(32);
			if (!pending)
				u.balance = u.balance.add(amount);
			u.history.add(entry("d", "Deposit", "credit", pending ? "pending" : "completed", amount, txid,
					newAddress(), "null", "", pending ? "0" : "6", null, EXPLORER + txid));
			return ok(List.of(obj("id", txid, "balance", plain(u.balance))));
		});
		admin("pay", c -> {
			PayRequest r = requests.get(c.param("id"));
			if (r == null)
				throw new Fail("Unknown request id: " + c.param("id"), "Payment request not found");
			if (!r.status.equals("pending"))
				throw new Fail("Request is " + r.status + ", not pending", "This request cannot be paid");
			User payer = users.get(r.payer), requester = users.get(r.requester);
			checkFunds(payer, r.amount);
			String txid = hex(32);
			payer.balance = payer.balance.subtract(r.amount);
			requester.balance = requester.balance.add(r.amount);
			payer.history.add(entry("r", "Payment request", "debit", "completed", r.amount, txid, handle(requester),
					name(requester), r.msg, "", null, null));
			requester.history.add(entry("r", "Payment request", "credit", "completed", r.amount, txid, r.via,
					name(payer), r.msg, "", null, null));
			r.status = "completed";
			return ok(List.of(obj("id", r.id, "transactionID", txid, "status", r.status)));
		});
		admin("refuse", c -> {
			PayRequest r = requests.get(c.param("id"));
			if (r == null || !r.status.equals("pending"))
				throw new Fail("No pending request " + c.param("id"), "This request cannot be refused");
			r.status = "rejected";
			return ok(List.of(obj("id", r.id, "status", r.status)));
		});
		admin("balance", c -> ok(List.of(obj("balance", plain(knownUser(c.param("userId")).balance)))));
	}

	// ---- endpoint helpers ----

	static Map<String, Object> newSend(Call c, String kind, String recipient, String via) throws Fail {
		if (recipient.equals(c.user.id))
			throw new Fail("Sender and recipient are the same user", "You cannot send bitcoin to yourself");
		Send s = new Send();
		s.amount = amount(c.param("Amount"));
		checkFunds(c.user, s.amount);
		s.id = hex(16);
		s.kind = kind;
		s.sender = c.user.id;
		s.recipient = recipient;
		s.via = via;
		sends.put(s.id, s);
		return ok(obj("ID", s.id));
	}

	static Map<String, Object> newRequest(Call c, User payer, String via) throws Fail {
		if (payer.id.equals(c.user.id))
			throw new Fail("Requester and payer are the same user", "You cannot request a payment from yourself");
		PayRequest r = new PayRequest();
		r.amount = amount(c.param("Amount"));
		r.id = hex(16);
		r.requester = c.user.id;
		r.payer = payer.id;
		r.via = via;
		r.msg = c.param("Msg");
		requests.put(r.id, r);
		return ok(obj("ID", r.id));
	}

	static Map<String, Object> entry(String type, String typeName, String ledger, String status, BigDecimal amount,
			String txid, String destination, String firstName, String msg, String confirmations, Call c, String url) {
		Map<String, Object> e = obj("apiVendor", c == null ? "telegram" : "app", "msg", msg,
				"apiId", c == null ? "" : c.auth.apiId, "transactionID", txid, "destination", destination,
				"amount", plain(amount), "type", type, "time", now(), "confirmations", confirmations,
				"firstName", firstName, "ledger", ledger, "status", status, "typeName", typeName);
		if (url != null)
			e.put("url", url);
		return e;
	}

	static TokenRequest pendingTokenRequest(String apiId) throws Fail {
		TokenRequest t = tokenRequests.get(apiId);
		if (t == null || !t.status.equals("pending"))
			throw new Fail("No pending token request " + apiId, "Token request not found");
		return t;
	}

	/** The user with this id, created when unknown; a new user has no address until the app makes one. */
	static User userOf(String id) {
		User u = users.computeIfAbsent(id, k -> new User());
		u.id = id;
		return u;
	}

	static User knownUser(String id) throws Fail {
		User u = users.get(id);
		if (u == null)
			throw new Fail("Unknown user id: " + id, "User not found");
		return u;
	}

	static User byPhone(String phone) throws Fail {
		return users.values().stream().filter(u -> !phone.isEmpty() && u.phone.equals(phone)).findFirst()
				.orElseThrow(() -> new Fail("No user with phone " + phone, "User not found"));
	}

	static Map<String, Object> market(String fiat) throws Fail {
		Map<String, Object> m = markets.get(fiat);
		if (m == null)
			throw new Fail("Unknown currency: " + fiat, "Currency not supported");
		return m;
	}

	static void checkFunds(User u, BigDecimal amount) throws Fail {
		if (amount.compareTo(u.balance) > 0)
			throw new Fail("Amount " + plain(amount) + " exceeds balance " + plain(u.balance), "Insufficient balance");
	}

	/** A positive BTC amount with at most 8 decimals; a comma is read as the decimal point. */
	static BigDecimal amount(String s) throws Fail {
		try {
			BigDecimal a = new BigDecimal(s.replace(',', '.'));
			if (a.signum() > 0 && a.stripTrailingZeros().scale() <= 8)
				return btc(a);
		} catch (NumberFormatException ignored) {
			// reported below
		}
		throw new Fail("Invalid amount: " + s, "Please enter a valid amount");
	}

	static String current(User u) {
		return u.wallets.isEmpty() ? "" : u.wallets.get(u.wallets.size() - 1);
	}

	static String name(User u) {
		return !u.firstName.isEmpty() ? u.firstName : !u.username.isEmpty() ? u.username : u.id;
	}

	static String handle(User u) {
		return !u.username.isEmpty() ? u.username : !u.phone.isEmpty() ? u.phone : u.id;
	}

	// ---- small utilities ----

	static BigDecimal btc(BigDecimal a) {
		return a.setScale(8);
	}

	static String plain(BigDecimal a) {
		return btc(a).toPlainString();
	}

	static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/** A fresh random pay-to-pubkey-hash address (base58check, version 0): "1" and 33 more characters. */
	static String newAddress() {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			while (true) {
				byte[] payload = new byte[25];
				byte[] hash = new byte[20];
				RND.nextBytes(hash);
				System.arraycopy(hash, 0, payload, 1, 20);
				byte[] check = sha.digest(sha.digest(Arrays.copyOf(payload, 21)));
				System.arraycopy(check, 0, payload, 21, 4);
				StringBuilder sb = new StringBuilder();
				for (BigInteger n = new BigInteger(1, payload); n.signum() > 0; n = n.divide(BigInteger.valueOf(58)))
					sb.append(B58.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
				String address = sb.append('1').reverse().toString(); // the leading zero byte is "1"
				if (address.length() == 34)
					return address;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object result) {
		return obj("response", "success", "result", result);
	}

	static Map<String, Object> failure(String devMsg, String userMsg) {
		return obj("response", "fail", "result", List.of(obj("devMsg", devMsg, "userMsg", userMsg)));
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Number || o instanceof Boolean)
			return o.toString();
		if (o instanceof Map<?, ?> m) {
			List<String> parts = new ArrayList<>();
			m.forEach((k, v) -> parts.add(json(k) + ":" + json(v)));
			return "{" + String.join(",", parts) + "}";
		}
		if (o instanceof Collection<?> c) {
			List<String> parts = new ArrayList<>();
			c.forEach(v -> parts.add(json(v)));
			return "[" + String.join(",", parts) + "]";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
