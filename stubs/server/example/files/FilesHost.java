/*
 * Stand-in for the app's files host http://files.example/ (the real server is not here). It builds
 * JJ/JJNaatDataBase.sqlite from stubs/server/naats.sql, serves it and a small placeholder WAV file
 * at each server_path its rows name, answers a POST to php/JJNaatsVersionHandler.php with
 * {"naatApp": "<the database's user_version>"}, and 404 for anything else. It listens on 127.0.0.1
 * and is reached as the JVM's HTTP proxy, so the app's URLs stay as they are.
 * Run alone: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=example.files.FilesHost
 */
package example.files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class FilesHost {

	private static final String URL_PREFIX = "http://files.example/";

	// the files it serves, by their path on the host
	public final File root;
	public final String version;
	public final HttpServer server;

	public FilesHost() throws Exception {
		root = Files.createTempDirectory("files.example").toFile();
		File database = new File(root, "JJ/JJNaatDataBase.sqlite");
		database.getParentFile().mkdirs();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database);
				Statement statement = connection.createStatement()) {
			for (String sql : new String(Files.readAllBytes(Paths.get("stubs/server/naats.sql")), StandardCharsets.UTF_8).split(";\n")) {
				statement.executeUpdate(sql);
			}
			ResultSet rows = statement.executeQuery("SELECT server_path FROM Naats");
			while (rows.next()) {
				File audio = new File(root, rows.getString(1).substring(URL_PREFIX.length()));
				audio.getParentFile().mkdirs();
				Files.write(audio.toPath(), silentWav());
			}
			version = statement.executeQuery("PRAGMA user_version").getString(1);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	// points the JVM's HTTP proxy at this host
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path);
		byte[] body = null;
		if (exchange.getRequestMethod().equals("POST") && path.equals("/php/JJNaatsVersionHandler.php")) {
			body = ("{\"naatApp\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (exchange.getRequestMethod().equals("GET") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	// one second of 8 kHz, 8-bit mono silence
	private static byte[] silentWav() {
		ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(8000);
		while (wav.hasRemaining()) {
			wav.put((byte) 0x80);
		}
		return wav.array();
	}

	public static void main(String[] args) throws Exception {
		FilesHost host = new FilesHost();
		System.out.println("files.example stand-in on 127.0.0.1:" + host.server.getAddress().getPort()
				+ " (use it as the HTTP proxy), serving " + host.root + ", database version " + host.version);
	}
}
