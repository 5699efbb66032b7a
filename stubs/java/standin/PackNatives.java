/*
 * Stand-in for the native engine's packs, not the engine. Each Pack handle holds a utils.JPack:
 * the two formats are the same, so every Pack native is the JPack method of the same name. A
 * missing key or index, a wrong item type or data that is no pack is a CumulusException.
 *
 * toString() writes the items as plain XML, which new Pack(String) reads back:
 *	<pack type="reco">
 *		<item key="Name" type="UChr">text</item>
 *		<item key="Sub " type="list">
 *			<item type="Long">42</item>
 *		</item>
 *		<item key="0x12345678" type="alis" data="0a1b2c"/>
 *	</pack>
 * A key or type is its four characters, or 0x and eight hex digits when they are not printable.
 * List items have no key. Strings (UChr), Long, Lo64, Shrt, Byte, Bool, gUid and Dble items of
 * their plain size are written as values; any other item as its bytes in hex (data attribute).
 */
package standin;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.InvalidParameterException;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

public final class PackNatives {

	private static final String KEY = "pack";

	private PackNatives() {
	}

	/** For other areas: the JPack a Pack holds (a Pack handed out empty holds an empty record pack). */
	public static JPack jpack(Pack pack) {
		Map<String, Object> state = Engine.state(pack);
		synchronized (state) {
			return (JPack) state.computeIfAbsent(KEY, k -> JPack.newRecordPack());
		}
	}

	/** For other areas: a new Pack holding the given JPack. */
	public static Pack of(JPack pack) {
		Pack p = Engine.wrap(Pack.class);
		Engine.state(p).put(KEY, pack);
		return p;
	}

	private static void hold(Pack self, JPack pack) {
		(Engine.handle(self) == 0 ? Engine.newHandle(self) : Engine.state(self)).put(KEY, pack);
	}

	private interface Op<T> {
		T run(JPack p) throws Exception;
	}

	private interface Act {
		void run(JPack p) throws Exception;
	}

	/** Runs op on the pack's JPack; what JPack reports as missing or invalid becomes a CumulusException. */
	private static <T> T on(Pack self, Op<T> op) throws CumulusException {
		JPack p = jpack(self);
		try {
			synchronized (p) {
				return op.run(p);
			}
		} catch (JPack.NoSuchElementException | InvalidTypeException | InvalidParameterException e) {
			throw Engine.error(e.getMessage());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void act(Pack self, Act act) throws CumulusException {
		on(self, p -> {
			act.run(p);
			return null;
		});
	}

	private static JPack read(byte[] data) throws CumulusException {
		try {
			return new JPack(data);
		} catch (InvalidParameterException e) {
			throw Engine.error(e.getMessage());
		}
	}

	// creating

	static void initNativeFromData(Pack self, byte[] data) throws CumulusException {
		hold(self, read(data));
	}

	static void initNativeFromString(Pack self, String xml) throws CumulusException {
		hold(self, fromXML(xml));
	}

	static void initializeFromData(Pack self, byte[] data) throws CumulusException {
		hold(self, read(data));
	}

	static void initializeAsRecord(Pack self) {
		hold(self, JPack.newRecordPack());
	}

	static void initializeAsList(Pack self) {
		hold(self, JPack.newListPack());
	}

	// the whole pack

	static int getDataSize(Pack self) throws CumulusException {
		return on(self, p -> p.getDataSize());
	}

	static int getSize(Pack self) throws CumulusException {
		return on(self, p -> p.getDataSize());
	}

	static byte[] getData(Pack self, int byteOrder) throws CumulusException {
		int order = byteOrder != Pack.NATIVE_BYTE_ORDER ? byteOrder
				: ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? Pack.NETWORK_BYTE_ORDER : Pack.INTEL_BYTE_ORDER;
		return on(self, p -> p.getData(order));
	}

	static int getType(Pack self) throws CumulusException {
		return on(self, p -> p.getType());
	}

	static int countItems(Pack self) throws CumulusException {
		return on(self, p -> p.countItems());
	}

	/** The JPack keeps its items readable whatever order they came in and writes any order asked for: nothing to swap. */
	static void swap(Pack self, boolean swap) {
	}

	static String toString(Pack self) throws CumulusException {
		return on(self, p -> {
			StringBuilder xml = new StringBuilder();
			writeXML(xml, p, "pack", "", "");
			return xml.toString();
		});
	}

	// list items, by index

	static int getItemTypeAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getItemTypeAt(index));
	}

	static int getItemSizeAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getItemSizeAt(index));
	}

	static byte[] getItemDataAt(Pack self, int index, int type) throws CumulusException {
		return on(self, p -> p.getItemDataAt(index, type));
	}

	static Pack getPackageAt(Pack self, int index) throws CumulusException {
		return of(on(self, p -> p.getPackageAt(index)));
	}

	static boolean getBooleanAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getBooleanAt(index));
	}

	static byte getByteAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getByteAt(index));
	}

	static short getShortAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getShortAt(index));
	}

	static int getIntAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getIntAt(index));
	}

	static long getLongAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getLongAt(index));
	}

	static GUID getGuidAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getGuidAt(index));
	}

	static double getDoubleAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getDoubleAt(index));
	}

	static String getStringAt(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getStringAt(index));
	}

	static void deleteItemAt(Pack self, int index) throws CumulusException {
		act(self, p -> p.deleteItemAt(index));
	}

	static void putItemDataAt(Pack self, int type, byte[] data, int index) throws CumulusException {
		act(self, p -> p.putItemDataAt(type, data, index));
	}

	static void putPackageAt(Pack self, Pack pack, int index) throws CumulusException {
		JPack item = jpack(pack);
		act(self, p -> p.putPackageAt(item, index));
	}

	static void putBooleanAt(Pack self, boolean value, int index) throws CumulusException {
		act(self, p -> p.putBooleanAt(value, index));
	}

	static void putByteAt(Pack self, byte value, int index) throws CumulusException {
		act(self, p -> p.putByteAt(value, index));
	}

	static void putShortAt(Pack self, short value, int index) throws CumulusException {
		act(self, p -> p.putShortAt(value, index));
	}

	static void putIntAt(Pack self, int value, int index) throws CumulusException {
		act(self, p -> p.putIntAt(value, index));
	}

	static void putLongAt(Pack self, long value, int index) throws CumulusException {
		act(self, p -> p.putLongAt(value, index));
	}

	static void putGUIDAt(Pack self, GUID value, int index) throws CumulusException {
		act(self, p -> p.putGUIDAt(value, index));
	}

	static void putDoubleAt(Pack self, double value, int index) throws CumulusException {
		act(self, p -> p.putDoubleAt(value, index));
	}

	static void putStringAt(Pack self, String value, int index) throws CumulusException {
		act(self, p -> p.putStringAt(value, index));
	}

	// record items, by key

	static int getIndKey(Pack self, int index) throws CumulusException {
		return on(self, p -> p.getIndKey(index));
	}

	static boolean hasItem(Pack self, int key) throws CumulusException {
		return on(self, p -> p.hasItem(key));
	}

	static int getItemType(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getItemType(key));
	}

	static int getItemSize(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getItemSize(key));
	}

	static byte[] getItemData(Pack self, int key, int type) throws CumulusException {
		return on(self, p -> p.getItemData(key, type));
	}

	static Pack getPackage(Pack self, int key) throws CumulusException {
		return of(on(self, p -> p.getPackage(key)));
	}

	static boolean getBoolean(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getBoolean(key));
	}

	static byte getByte(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getByte(key));
	}

	static short getShort(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getShort(key));
	}

	static int getInt(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getInt(key));
	}

	static int[] getIntArray(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getIntArray(key));
	}

	static long getLong(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getLong(key));
	}

	static GUID getGUID(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getGUID(key));
	}

	static double getDouble(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getDouble(key));
	}

	static String getString(Pack self, int key) throws CumulusException {
		return on(self, p -> p.getString(key));
	}

	static void deleteItem(Pack self, int key) throws CumulusException {
		act(self, p -> p.deleteItem(key));
	}

	static void putItemData(Pack self, int key, int type, byte[] data) throws CumulusException {
		act(self, p -> p.putItemData(key, type, data));
	}

	static void putPackage(Pack self, int key, Pack pack) throws CumulusException {
		JPack item = jpack(pack);
		act(self, p -> p.putPackage(key, item));
	}

	static void putBoolean(Pack self, int key, boolean value) throws CumulusException {
		act(self, p -> p.putBoolean(key, value));
	}

	static void putByte(Pack self, int key, byte value) throws CumulusException {
		act(self, p -> p.putByte(key, value));
	}

	static void putShort(Pack self, int key, short value) throws CumulusException {
		act(self, p -> p.putShort(key, value));
	}

	static void putInt(Pack self, int key, int value) throws CumulusException {
		act(self, p -> p.putInt(key, value));
	}

	static void putIntArray(Pack self, int key, int[] value) throws CumulusException {
		act(self, p -> p.putIntArray(key, value));
	}

	static void putLong(Pack self, int key, long value) throws CumulusException {
		act(self, p -> p.putLong(key, value));
	}

	static void putGUID(Pack self, int key, GUID value) throws CumulusException {
		act(self, p -> p.putGUID(key, value));
	}

	static void putDouble(Pack self, int key, double value) throws CumulusException {
		act(self, p -> p.putDouble(key, value));
	}

	static void putString(Pack self, int key, String value) throws CumulusException {
		act(self, p -> p.putString(key, value));
	}

	// XML

	private static final String STRING = "UChr", INT = "Long", LONG = "Lo64", SHORT = "Shrt", BYTE = "Byte",
			BOOL = "Bool", GUID_ = "gUid", DOUBLE = "Dble";

	private static void writeXML(StringBuilder xml, JPack p, String element, String attributes, String indent)
			throws Exception {
		boolean list = p.getType() == JPack.PACK_TYPE_LIST;
		xml.append(indent).append('<').append(element).append(attributes).append(" type=\"")
				.append(escape(code(p.getType()))).append("\">\n");
		for (int i = 0; i < p.countItems(); i++) {
			int key = list ? 0 : p.getIndKey(i);
			int type = list ? p.getItemTypeAt(i) : p.getItemType(key);
			String keyAttribute = list ? "" : " key=\"" + escape(code(key)) + "\"";
			if (type == JPack.PACK_TYPE_LIST || type == JPack.PACK_TYPE_RECORD) {
				writeXML(xml, list ? p.getPackageAt(i) : p.getPackage(key), "item", keyAttribute, indent + "\t");
				continue;
			}
			byte[] data = list ? p.getItemDataAt(i, type) : p.getItemData(key, type);
			String value = value(code(type), data);
			xml.append(indent).append("\t<item").append(keyAttribute).append(" type=\"").append(escape(code(type)))
					.append('"');
			if (value == null)
				xml.append(" data=\"").append(HexFormat.of().formatHex(data)).append("\"/>\n");
			else
				xml.append('>').append(escape(value)).append("</item>\n");
		}
		xml.append(indent).append("</").append(element).append(">\n");
	}

	/** An item's value as text, or null when it is written as bytes. */
	private static String value(String type, byte[] data) {
		ByteBuffer b = ByteBuffer.wrap(data);
		switch (type) {
			case STRING:
				String s = new String(data, StandardCharsets.UTF_16BE);
				return data.length % 2 == 0 && s.chars().allMatch(c -> c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
						? s : null;
			case INT:
				return data.length == 4 ? Integer.toString(b.getInt()) : null;
			case LONG:
				return data.length == 8 ? Long.toString(b.getLong()) : null;
			case SHORT:
				return data.length == 2 ? Short.toString(b.getShort()) : null;
			case BYTE:
				return data.length == 1 ? Byte.toString(data[0]) : null;
			case BOOL:
				return data.length == 1 && (data[0] == 0 || data[0] == 1) ? Boolean.toString(data[0] == 1) : null;
			case GUID_:
				return data.length == 16 ? new GUID(data).toString() : null;
			case DOUBLE:
				return data.length == 8 ? Double.toString(b.getDouble()) : null;
			default:
				return null;
		}
	}

	private static byte[] bytes(String type, String value) {
		switch (type) {
			case STRING:
				return value.getBytes(StandardCharsets.UTF_16BE);
			case INT:
				return ByteBuffer.allocate(4).putInt(Integer.parseInt(value)).array();
			case LONG:
				return ByteBuffer.allocate(8).putLong(Long.parseLong(value)).array();
			case SHORT:
				return ByteBuffer.allocate(2).putShort(Short.parseShort(value)).array();
			case BYTE:
				return new byte[] { Byte.parseByte(value) };
			case BOOL:
				return new byte[] { (byte) (Boolean.parseBoolean(value) ? 1 : 0) };
			case GUID_:
				return new GUID(value).getData();
			case DOUBLE:
				return ByteBuffer.allocate(8).putDouble(Double.parseDouble(value)).array();
			default:
				throw new IllegalArgumentException("no value form for type " + type);
		}
	}

	private static JPack fromXML(String xml) throws CumulusException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			if (!root.getTagName().equals("pack"))
				throw new IllegalArgumentException("not a pack: <" + root.getTagName() + ">");
			return readXML(root);
		} catch (Exception e) {
			throw Engine.error("invalid pack XML: " + e.getMessage());
		}
	}

	private static JPack readXML(Element element) {
		int packType = code(element.getAttribute("type"));
		if (packType != JPack.PACK_TYPE_LIST && packType != JPack.PACK_TYPE_RECORD)
			throw new IllegalArgumentException("not a pack type: " + element.getAttribute("type"));
		boolean list = packType == JPack.PACK_TYPE_LIST;
		JPack p = list ? JPack.newListPack() : JPack.newRecordPack();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element item = (Element) n;
			String type = item.getAttribute("type");
			int key = list ? 0 : code(item.getAttribute("key"));
			if (code(type) == JPack.PACK_TYPE_LIST || code(type) == JPack.PACK_TYPE_RECORD) {
				if (list)
					p.putPackageAt(readXML(item));
				else
					p.putPackage(key, readXML(item));
				continue;
			}
			byte[] data = item.hasAttribute("data") ? HexFormat.of().parseHex(item.getAttribute("data"))
					: bytes(type, item.getTextContent());
			if (list)
				p.putItemDataAt(code(type), data);
			else
				p.putItemData(key, code(type), data);
		}
		return p;
	}

	/** A key or type as its four characters, or 0x and hex when they are not printable. */
	private static String code(int code) {
		byte[] b = ByteBuffer.allocate(4).putInt(code).array();
		for (byte c : b)
			if (c < 0x20 || c > 0x7e)
				return String.format("0x%08x", code);
		return new String(b, StandardCharsets.US_ASCII);
	}

	private static int code(String code) {
		if (code.length() == 4)
			return JPack.buildKey(code);
		if (code.startsWith("0x") && code.length() == 10)
			return Integer.parseUnsignedInt(code.substring(2), 16);
		throw new IllegalArgumentException("not a four-character code: " + code);
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray())
			switch (c) {
				case '&' -> out.append("&amp;");
				case '<' -> out.append("&lt;");
				case '>' -> out.append("&gt;");
				case '"' -> out.append("&quot;");
				case '\r' -> out.append("&#13;");
				case '\n' -> out.append("&#10;");
				case '\t' -> out.append("&#9;");
				default -> out.append(c);
			}
		return out.toString();
	}
}
