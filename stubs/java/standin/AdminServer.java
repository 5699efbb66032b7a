/*
 * Stand-in for the server's admin service, not the real one. A small TCP server on 127.0.0.1 that
 * answers prefs.server.ServerPreferences in its framing: the client writes "BIN1" once, then each
 * message is a 4-byte big-endian length and a JPack record {PCMD command, PARG parameter pack},
 * answered the same way with {RSTA status, PARG payload pack}; RSTA 0 refuses. Its state is what
 * callers gave it: the admin name and password it was started with (AdminData's keys), the server
 * status, the Properties, admin data and registration names last saved, a registration URL and PDF.
 * Its installed languages (in the Properties) are the stand-in engine's (LanguageManagerNatives).
 * It holds no licence and refuses every new one.
 *
 * Start: java -cp CumulusJC.jar:standin/classes standin.AdminServer port name password [url [pdf]]
 */
package standin;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.norridex.cumulus.prefs.server.LicenseData;
import com.norridex.cumulus.prefs.server.ServerPreferences;
import com.norridex.cumulus.utils.JPack;

public final class AdminServer implements Closeable {

	private static final int PCMD = JPack.buildKey("PCMD");
	private static final int PARG = JPack.buildKey("PARG");
	private static final int RSTA = JPack.buildKey("RSTA");
	private static final int ADMIN_NAME = JPack.buildKey("ADMN");
	private static final int ADMIN_PASSWORD = JPack.buildKey("ADPW");
	private static final int STATUS_ANSWER = JPack.buildKey("SVST");
	private static final int LICENSE_STATE = JPack.buildKey("OPST");
	private static final int LICENSE_TEXT = JPack.buildKey("LTXT");
	private static final int REGISTRATION_URL = JPack.buildKey("RURL");
	private static final int REGISTRATION_PDF = JPack.buildKey("PDFF");
	private static final int LANGUAGES = JPack.buildKey("SLGS");
	private static final int LANGUAGE_ISO = JPack.buildKey("SLNA");
	private static final int LANGUAGE_NAME = JPack.buildKey("SLDI");

	private final ServerSocket listener;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

	private JPack admin = JPack.newRecordPack();
	private JPack properties = JPack.newRecordPack();
	private JPack registrationNames = JPack.newRecordPack();
	private int status = ServerPreferences.STATUS_SERVER_STOPPED;
	private String offeredLicense = "";
	private String registrationURL;
	private byte[] registrationPDF;

	/** Listens on 127.0.0.1:port (0 picks a free port) and serves on a background thread. */
	public AdminServer(int port, String adminName, String adminPassword) throws IOException {
		admin.putString(ADMIN_NAME, adminName);
		admin.putString(ADMIN_PASSWORD, adminPassword);
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this::accept, "standin.AdminServer:" + getPort());
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** The registration URL and PDF that GURL and GPDF report; null for none. */
	public synchronized void setRegistration(String url, byte[] pdf) {
		registrationURL = url;
		registrationPDF = pdf;
	}

	/** Stops listening and drops every open connection. */
	public void close() throws IOException {
		listener.close();
		for (Socket socket : connections)
			socket.close();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = listener.accept();
				connections.add(socket);
				Thread thread = new Thread(() -> serve(socket), "standin.AdminServer connection");
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			byte[] header = new byte[4];
			in.readFully(header);
			if (!"BIN1".equals(new String(header, StandardCharsets.US_ASCII)))
				return;
			boolean loggedIn = false;
			while (true) {
				byte[] message = new byte[in.readInt()];
				in.readFully(message);
				JPack request = new JPack(message);
				String command = keyName(request.getInt(PCMD));
				JPack arg = request.hasItem(PARG) ? request.getPackage(PARG) : JPack.newRecordPack();
				JPack reply;
				if (command.equals("LOGN")) {
					loggedIn = login(arg);
					reply = reply(loggedIn, null);
				} else {
					reply = loggedIn ? answer(command, arg) : reply(false, null);
				}
				byte[] data = reply.getData();
				out.writeInt(data.length);
				out.write(data);
				out.flush();
				if (!loggedIn)
					return;
			}
		} catch (IOException | RuntimeException | JPack.NoSuchElementException e) {
			// the client closed the connection, or close() did, or the message was no request
		} finally {
			connections.remove(socket);
		}
	}

	private synchronized boolean login(JPack arg) {
		return text(arg, ADMIN_NAME).equals(text(admin, ADMIN_NAME))
				&& text(arg, ADMIN_PASSWORD).equals(text(admin, ADMIN_PASSWORD));
	}

	/** The reply to a command of a logged-in connection. */
	private synchronized JPack answer(String command, JPack arg) {
		JPack payload = JPack.newRecordPack();
		switch (command) {
		case "STSS":
			payload.putInt(STATUS_ANSWER, status);
			return reply(true, payload);
		case "STAS":
			status = ServerPreferences.STATUS_SERVER_STARTED;
			return reply(true, null);
		case "STOS":
			status = ServerPreferences.STATUS_SERVER_STOPPED;
			return reply(true, null);
		case "GTPR":
			properties.putPackage(LANGUAGES, languages());
			return reply(true, properties);
		case "STPR":
			properties = arg;
			return reply(true, null);
		case "GTAD":
			return reply(true, admin);
		case "STAD":
			admin = arg;
			return reply(true, null);
		case "GRIN":
			return reply(true, registrationNames);
		case "SRIN":
			registrationNames = arg;
			return reply(true, null);
		case "GURL":
			if (registrationURL != null)
				payload.putString(REGISTRATION_URL, registrationURL);
			return reply(true, payload);
		case "GPDF":
			if (registrationPDF != null)
				payload.putItemData(REGISTRATION_PDF, JPack.PACK_TYPE_BYTE, registrationPDF);
			return reply(true, payload);
		case "GTLC":
			payload.putInt(LICENSE_STATE, LicenseData.OPTION_STATE_SERVER_NO_LICENSE);
			return reply(true, payload);
		case "GTLT":
			payload.putString(LICENSE_TEXT, offeredLicense);
			return reply(true, payload);
		case "STLT":
			offeredLicense = text(arg, LICENSE_TEXT);
			return reply(false, null);
		default: // STLC and anything unknown
			return reply(false, null);
		}
	}

	/** The installed languages by ID, each with its ISO code and English name. */
	private static JPack languages() {
		JPack languages = JPack.newRecordPack();
		for (int id = 1; id < LanguageManagerNatives.LOCALES.length; id++) {
			Locale locale = Locale.forLanguageTag(LanguageManagerNatives.LOCALES[id].replace('_', '-'));
			JPack language = JPack.newRecordPack();
			language.putString(LANGUAGE_ISO, locale.getLanguage());
			language.putString(LANGUAGE_NAME, locale.getDisplayName(Locale.ENGLISH));
			languages.putPackage(id, language);
		}
		return languages;
	}

	private static JPack reply(boolean ok, JPack payload) {
		JPack reply = JPack.newRecordPack();
		reply.putInt(RSTA, ok ? 1 : 0);
		if (payload != null)
			reply.putPackage(PARG, payload);
		return reply;
	}

	private static String text(JPack pack, int key) {
		try {
			return pack.getString(key);
		} catch (JPack.NoSuchElementException e) {
			return "";
		}
	}

	private static String keyName(int key) {
		return new String(ByteBuffer.allocate(4).putInt(key).array(), StandardCharsets.US_ASCII);
	}

	/** Serves until the process ends: port name password [registration-url [registration-pdf-file]] */
	public static void main(String[] args) throws Exception {
		AdminServer server = new AdminServer(Integer.parseInt(args[0]), args[1], args[2]);
		server.setRegistration(args.length > 3 ? args[3] : null,
				args.length > 4 ? Files.readAllBytes(Paths.get(args[4])) : null);
		System.out.println("stand-in admin server on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
