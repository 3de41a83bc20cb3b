/*
 * Stand-in for the web font service that the font library calls (/api/authorize, /api/token and
 * /api/service): a small HTTP server on loopback, at the address of the library's base-URL
 * setting. It authorizes the apps it was started for, issues codes and tokens, and serves one
 * font file for every font name. It runs beside the app, in the tests and the start, not in it.
 */
package fontservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves a form-driven authorize, token and font flow on the host and port of baseUrl. The handler
 * parses each URL-encoded request body and routes by path: authorize hands out a random code when
 * the client_id part before the first colon is one of the given package names; token removes a
 * code held for that client_id and issues a random access token as an API key; service answers a
 * known api_key with XML wrapping JSON that carries the one Base64 font. Other paths get 404.
 */
public class FontServiceStandIn implements HttpHandler {
	private final List<String> packageNames;
	private final String fontBase64;
	private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
	private final Set<String> apiKeys = Collections.synchronizedSet(new HashSet<String>());

	private FontServiceStandIn(List<String> packageNames, byte[] font) {
		this.packageNames = packageNames;
		this.fontBase64 = Base64.getEncoder().encodeToString(font);
	}

	/**
	 * Serves on the host and port of baseUrl until stop is called.
	 */
	public static HttpServer start(String baseUrl, File fontFile, String... packageNames) throws IOException {
		URI uri = URI.create(baseUrl);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/api/", new FontServiceStandIn(Arrays.asList(packageNames),
				Files.readAllBytes(fontFile.toPath())));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		String body;
		if (path.equals("/api/authorize")) {
			body = authorize(form.get("client_id"));
		} else if (path.equals("/api/token")) {
			body = token(form.get("client_id"));
		} else if (path.equals("/api/service") && "typesquare.dynamic.json".equals(form.get("method"))) {
			body = font(form);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String authorize(String clientId) {
		String packageName = clientId == null ? "" : clientId.split(":")[0];
		if (!packageNames.contains(packageName)) {
			return "{\"res_result\":\"NG\",\"res_errcode\":1101,\"res_errmsg\":\"unknown client\"}";
		}
		String code = UUID.randomUUID().toString();
		codes.put(code, clientId);
		return "{\"res_result\":\"OK\",\"code\":\"" + code + "\"}";
	}

	/**
	 * A token goes to a client that was given a code.
	 */
	private String token(String clientId) {
		if (clientId == null || !codes.containsValue(clientId)) {
			return "{\"res_result\":\"NG\",\"res_errcode\":2101,\"res_errmsg\":\"not authorized\"}";
		}
		codes.values().remove(clientId);
		String accessToken = UUID.randomUUID().toString();
		apiKeys.add(accessToken);
		return "{\"res_result\":\"OK\",\"token_type\":\"bearer\",\"access_token\":\"" + accessToken
				+ "\",\"refresh_token\":\"" + UUID.randomUUID() + "\",\"expries_in\":3600}";
	}

	private String font(Map<String, String> form) {
		if (!apiKeys.contains(form.get("api_key"))) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><res_result>NG</res_result>"
					+ "<res_err_code>2</res_err_code><res_errmsg>invalid api_key</res_errmsg></response>";
		}
		String json = "{\"fontFamily\":\"" + form.get("base_fontname").replace("\"", "\\\"") + "\",\"format\":\""
				+ form.get("type") + "\",\"src\":\"" + fontBase64 + "\"}";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><res_result>OK</res_result><res_json>"
				+ json.replace("&", "&amp;").replace("<", "&lt;") + "</res_json></response>";
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return form;
	}
}
