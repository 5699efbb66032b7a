/*
 * Stand-in for the server's modules, not the real server: Server.sendMessage and
 * Catalog.sendMessage carry JPack messages to the backup, trigger and log modules, which answer
 * from what earlier messages stored on the server (or on a catalog that has no server).
 */
package standin;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.utils.DateOnly;
import com.norridex.cumulus.utils.JPack;

final class ModulesArea {

	static final String BACKUP = "{2230cdc8-c763-4afc-8590-b01625901e28}";
	static final String TRIGGER = "{EFA034AD-126F-401F-A007-6D8D110DFC55}";
	static final String LOG = "{2B0F5130-3B94-11D4-9FE3-0080AD783050}";

	static final int MESS = JPack.buildKey("Mess");
	static final int PARM = JPack.buildKey("Parm");
	static final int REST = JPack.buildKey("Rest");

	private static int lastTriggerID;

	private ModulesArea() {
	}

	/** A server's modules keep their data on the server, whichever connection asks. */
	static byte[] sendMessage1(Server self, String module, byte[] data) throws CumulusException {
		ServerData server = ServerData.of(self);
		synchronized (server) {
			return answer(server.state, "", module, new JPack(data)).getData();
		}
	}

	/** A catalog's messages go to the modules of its server, or of the catalog when it has none. */
	static byte[] sendMessage1(Catalog self, String module, byte[] data) throws CumulusException {
		return answer(self, module, new JPack(data)).getData();
	}

	private static JPack answer(Catalog catalog, String module, JPack request) throws CumulusException {
		CatalogData c = CatalogData.of(catalog);
		if (!(c.server instanceof ServerData))
			return answer(c.state, "", module, request);
		synchronized (c.server) {
			return answer(((ServerData) c.server).state, String.valueOf(c.id), module, request);
		}
	}

	/**
	 * The text form: message is the four-character message code, parameter (if not empty) goes
	 * under Parm; answers the reply's Rest, a pack as its XML, or "" when there is none; an error
	 * reply's text becomes a CumulusException.
	 */
	static String sendMessage(Catalog self, String module, String message, String parameter) throws CumulusException {
		if (message == null || message.length() != 4)
			throw Engine.error("not a four-character message code: " + message);
		JPack request = JPack.newRecordPack();
		request.putInt(MESS, JPack.buildKey(message));
		if (parameter != null && !parameter.isEmpty())
			request.putString(PARM, parameter);
		JPack reply = answer(self, module, request);
		try {
			if (reply.hasItem(MESS))
				throw Engine.error(reply.getString(MESS));
			if (!reply.hasItem(REST))
				return "";
			if (reply.getItemType(REST) == JPack.PACK_TYPE_RECORD || reply.getItemType(REST) == JPack.PACK_TYPE_LIST)
				return new Pack(reply.getPackage(REST).getData()).toString();
			return reply.getString(REST);
		} catch (JPack.NoSuchElementException e) {
			throw Engine.error(e.getMessage());
		}
	}

	/**
	 * The module's reply to a request; its data lives in the given server's or catalog's state, a
	 * catalog's triggers under the catalog's ID.
	 */
	static JPack answer(Map<String, Object> state, String catalog, String module, JPack request) throws CumulusException {
		synchronized (state) {
			try {
				int message = request.getInt(MESS);
				if (module.equalsIgnoreCase(BACKUP))
					return backup(state, message, request);
				if (module.equalsIgnoreCase(TRIGGER))
					return trigger(state, catalog, message, request);
				if (module.equalsIgnoreCase(LOG))
					return log(state, message, request);
			} catch (JPack.NoSuchElementException e) {
				throw Engine.error("malformed message to module " + module + ": " + e.getMessage());
			}
		}
		throw Engine.error("no module " + module);
	}

	private static CumulusException unknown(String module, int message) {
		return Engine.error(module + " module: unknown message "
				+ new String(new byte[] { (byte) (message >> 24), (byte) (message >> 16), (byte) (message >> 8), (byte) message }));
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Map<String, Object> state, String key) {
		return (T) state.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	// ---- backup module: rules by GUID, each a record pack ----

	static final int GUID_KEY = JPack.buildKey("Guid");
	static final int DAYS = JPack.buildKey("Days");
	static final int TIME = JPack.buildKey("Time");
	static final int WEEK = JPack.buildKey("Week");
	static final int START = JPack.buildKey("Strt");
	static final int STATUS = JPack.buildKey("Stat");
	static final int ERROR_MESSAGE = JPack.buildKey("EMsg");
	static final int NEXT = JPack.buildKey("Next");

	private static JPack backup(Map<String, Object> state, int message, JPack request)
			throws JPack.NoSuchElementException, CumulusException {
		Map<String, byte[]> rules = get(state, "backup.rules");
		JPack reply = JPack.newRecordPack();
		if (message == JPack.buildKey("gRul")) {
			JPack list = JPack.newListPack();
			for (byte[] stored : rules.values())
				list.putPackageAt(new JPack(stored));
			reply.putPackage(REST, list);
		} else if (message == JPack.buildKey("cRul")) {
			// a new rule, or a copy of the given one; either way it has not run yet
			JPack rule = request.hasItem(PARM) ? request.getPackage(PARM) : JPack.newRecordPack();
			for (int key : new int[] { STATUS, ERROR_MESSAGE })
				if (rule.hasItem(key))
					rule.deleteItem(key);
			rule.putGUID(GUID_KEY, new GUID("{" + UUID.randomUUID() + "}"));
			reply.putPackage(REST, store(rules, rule));
		} else if (message == JPack.buildKey("sRul")) {
			reply.putPackage(REST, store(rules, request.getPackage(PARM)));
		} else if (message == JPack.buildKey("dRul")) {
			GUID guid = request.getPackage(PARM).getGUID(GUID_KEY);
			if (rules.remove(guid.toString()) == null)
				throw Engine.error("no backup rule " + guid);
		} else
			throw unknown("backup", message);
		return reply;
	}

	/**
	 * Stores a rule with its next start: the first day, from its start date (today if it has none)
	 * on, every Week weeks if the rule has Week, else every Days days, whose start time is still
	 * ahead.
	 */
	private static JPack store(Map<String, byte[]> rules, JPack rule) throws JPack.NoSuchElementException, CumulusException {
		int every = rule.hasItem(WEEK) ? 7 * rule.getInt(WEEK) : rule.hasItem(DAYS) ? rule.getInt(DAYS) : 1;
		if (every < 1)
			throw Engine.error("a backup rule must repeat at least every day");
		DateOnly start = new DateOnly(rule.hasItem(START) ? rule.getInt(START) : 0);
		LocalDate day = start.getValue() == 0 ? LocalDate.now() : LocalDate.of(start.getYear(), start.getMonth(), start.getDay());
		long time = rule.hasItem(TIME) ? rule.getInt(TIME) : 0;
		LocalDateTime now = LocalDateTime.now();
		if (day.isBefore(now.toLocalDate()))
			day = day.plusDays((ChronoUnit.DAYS.between(day, now.toLocalDate()) + every - 1) / every * every);
		if (!day.atStartOfDay().plusNanos(time * 1000000).isAfter(now))
			day = day.plusDays(every);
		rule.putInt(NEXT, new DateOnly(day.getYear(), day.getMonthValue(), day.getDayOfMonth()).getValue());
		rules.put(rule.getGUID(GUID_KEY).toString(), rule.getData());
		return rule;
	}

	// ---- trigger module: triggers by source type, catalog and record/category ID, each under its own ID ----

	static final int TRIGGER_DATA = JPack.buildKey("Trig");
	static final int SOURCE = JPack.buildKey("Srce");
	static final int ID = JPack.buildKey("ID  ");

	private static JPack trigger(Map<String, Object> state, String catalog, int message, JPack request)
			throws JPack.NoSuchElementException, CumulusException {
		Map<String, Map<Integer, byte[]>> all = get(state, "trigger.triggers");
		Map<Integer, byte[]> triggers = all.computeIfAbsent(request.getInt(SOURCE) + "|" + catalog + "|"
				+ (request.hasItem(ID) ? request.getInt(ID) : ""), k -> new LinkedHashMap<>());
		JPack reply = JPack.newRecordPack();
		if (message == JPack.buildKey("Inst")) {
			int id;
			synchronized (ModulesArea.class) {
				id = ++lastTriggerID;
			}
			triggers.put(id, request.getPackage(TRIGGER_DATA).getData());
			reply.putInt(ID, id);
		} else if (message == JPack.buildKey("List")) {
			for (Map.Entry<Integer, byte[]> e : triggers.entrySet())
				reply.putPackage(e.getKey(), new JPack(e.getValue()));
		} else if (message == JPack.buildKey("Remv")) {
			JPack wanted = request.getPackage(TRIGGER_DATA);
			for (Iterator<byte[]> i = triggers.values().iterator(); i.hasNext();)
				if (wanted.equals(new JPack(i.next()))) {
					i.remove();
					break;
				}
		} else
			throw unknown("trigger", message);
		return reply;
	}

	// ---- log module: settings by catalog name, and the default log folder ----

	static final int NAME = JPack.buildKey("Name");
	static final int FLAGS = JPack.buildKey("Flag");
	static final int COLUMNS = JPack.buildKey("Cols");
	static final int EVENTS = JPack.buildKey("Evts");
	static final int FOLDER = JPack.buildKey("Fldr");

	private static JPack log(Map<String, Object> state, int message, JPack request)
			throws JPack.NoSuchElementException, CumulusException {
		Map<String, byte[]> settings = get(state, "log.settings");
		JPack reply = JPack.newRecordPack();
		if (message == JPack.buildKey("gDef")) {
			if (state.containsKey("log.defaultFolder"))
				reply.putString(REST, (String) state.get("log.defaultFolder"));
		} else if (message == JPack.buildKey("sDef")) {
			state.put("log.defaultFolder", request.getString(PARM));
		} else if (message == JPack.buildKey("gSet")) {
			String catalog = request.hasItem(PARM) ? request.getString(PARM) : "";
			JPack record;
			if (settings.containsKey(catalog))
				record = new JPack(settings.get(catalog));
			else {
				// a catalog not yet set up logs nothing
				record = JPack.newRecordPack();
				record.putString(NAME, catalog);
				record.putInt(FLAGS, 0);
				record.putItemData(COLUMNS, JPack.PACK_TYPE_BYTE, new byte[0]);
				record.putItemData(EVENTS, JPack.PACK_TYPE_BYTE, new byte[0]);
			}
			reply.putPackage(REST, record);
		} else if (message == JPack.buildKey("sSet")) {
			JPack record = request.getPackage(PARM);
			String folder = record.hasItem(FOLDER) ? record.getString(FOLDER) : "";
			if (!folder.isEmpty() && !new File(folder).isDirectory())
				reply.putString(MESS, "the log folder " + folder + " does not exist");
			else
				settings.put(record.getString(NAME), record.getData());
		} else
			throw unknown("log", message);
		return reply;
	}
}
