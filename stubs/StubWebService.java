/*
 * Stand-in for the app's web service and portal, which can't be had here: a small HTTPS server on
 * the JDK alone, on 127.0.0.1:443. The JVM's hosts file (stubs/hosts) points ws.example and
 * portal.example at it; its certificate (stubs/stub.p12) is the JVM's trust store.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubWebService {
	/** The host that GetUrlPost names as the portal's; null makes GetUrlPost answer 404. */
	public static String portalHost = "portal.example";
	/** The privacy version that GetPrivacyVersionPost publishes. */
	public static int privacyVersion = 1;
	/** The folder that download.aspx serves its files from. */
	public static File documents = new File("target/stub-documents");

	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server != null) return;
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StubWebService::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] body = null;
		if (path.equals("/ServiceSSL/Service.svc/GetUrlPost") && request.contains("\"scompany\"") && portalHost != null) {
			body = ("{\"GetUrlPostResult\":\"" + portalHost + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/service/service.svc/GetPrivacyVersionPost")
				&& request.contains("\"orgcommid\"") && request.contains("\"foldersalt\"")) {
			body = ("{\"GetPrivacyVersionPostResult\":\"" + privacyVersion + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/download.aspx") && query != null && query.startsWith("name=")) {
			String name = URLDecoder.decode(query.substring(5), "UTF-8");
			File file = new File(documents, name);
			if (file.isFile()) body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
