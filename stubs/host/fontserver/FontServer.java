/*
 * Stand-in for the font server, which can't be had here. It answers
 * GET /FontServer/single?enName=<font>&content=<text> on port 8087 with a zip holding one entry,
 * <enName>_<md5 of content>.ttf: the font <enName>.ttf from the app's assets/fontfiles, cut down
 * to the characters of the text by Apache FontBox. An unknown font is a 404.
 * The app reaches it through its host name, which stubs/hosts points at this machine.
 */
package fontserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TTFSubsetter;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;

public class FontServer {

	public static final int PORT = 8087;

	private static HttpServer server;

	/** Starts the server once; where another one already holds the port, that one serves. */
	public static synchronized void start(File fontDir) throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/FontServer/single", exchange -> answer(exchange, fontDir));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange exchange, File fontDir) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String enName = query.get("enName");
		String content = query.getOrDefault("content", "");
		File font = new File(fontDir, enName + ".ttf");
		if (enName == null || !font.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBufferedFile(font));
				ZipOutputStream zos = new ZipOutputStream(zip)) {
			TTFSubsetter subsetter = new TTFSubsetter(ttf);
			content.codePoints().forEach(subsetter::add);
			ByteArrayOutputStream subset = new ByteArrayOutputStream();
			subsetter.writeToStream(subset);
			zos.putNextEntry(new ZipEntry(enName + "_" + md5(content) + ".ttf"));
			subset.writeTo(zos);
			zos.closeEntry();
		}
		exchange.getResponseHeaders().set("Content-Type", "application/zip");
		exchange.sendResponseHeaders(200, zip.size());
		try (OutputStream os = exchange.getResponseBody()) {
			zip.writeTo(os);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
