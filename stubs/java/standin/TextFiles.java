/*
 * Stand-in for the engine's and the host's text export and import, not the engine. The one format
 * of every export and import native: records are tab-separated text, a line of field names (the
 * catalogs' text fields: not the categories, nor binary data), then a line of values per record;
 * categories are a category path ("A:B") per line. Unicode text is UTF-16, UTF-8 text starts with
 * its byte order mark, other text is ISO 8859-1; a file is read by its byte order mark. A file that
 * cannot be written or read is a CumulusException.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.norridex.cumulus.GUID;

final class TextFiles {

	private TextFiles() {
	}

	/** UTF-8 text, else ISO 8859-1. */
	static Charset charset(boolean utf8) {
		return utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
	}

	/** The fields whose values export as text: not the categories, nor binary data. */
	private static boolean textField(CatalogData.FieldDef d) {
		return d.type <= 4 && !d.guid.equals(GUID.UID_REC_CATEGORIES);
	}

	/** Writes the records of collections, part after part; header: with the line of field names first. */
	static void exportRecords(List<CatalogData.Collection> parts, String path, Charset charset, boolean header) {
		List<String> names = new ArrayList<>();
		List<GUID> fields = new ArrayList<>();
		for (CatalogData.Collection p : parts)
			for (CatalogData.FieldDef d : p.catalog.recordFields)
				if (textField(d) && !fields.contains(d.guid)) {
					fields.add(d.guid);
					names.add(d.name(0));
				}
		StringBuilder text = new StringBuilder(header ? String.join("\t", names) + "\n" : "");
		for (CatalogData.Collection p : parts)
			for (int id : new ArrayList<>(p.ids())) {
				List<String> values = new ArrayList<>();
				for (GUID g : fields) {
					Object v = p.catalog.value(id, g);
					values.add(v == null ? "" : (v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v))
							.replaceAll("[\t\r\n]", " "));
				}
				text.append(String.join("\t", values)).append('\n');
			}
		write(path, text.toString(), charset);
	}

	/** Adds a record to the catalog per line, with the values of the fields it has by those names; their ids. */
	static List<Integer> importRecords(CatalogData c, String path) {
		String[] lines = read(path).split("\n");
		String[] names = lines[0].split("\t", -1);
		List<Integer> ids = new ArrayList<>();
		for (int i = 1; i < lines.length; i++) {
			String[] values = lines[i].split("\t", -1);
			int id = c.newRecord();
			for (int k = 0; k < names.length && k < values.length; k++) {
				CatalogData.FieldDef d = c.fieldByName(false, names[k]);
				if (d != null && textField(d) && !values[k].isEmpty())
					c.setValue(id, d.guid, value(d.type, values[k]));
			}
			c.changed(id);
			ids.add(id);
		}
		return ids;
	}

	private static Object value(int type, String text) {
		switch (type) {
			case 1:
				return Boolean.valueOf(text);
			case 2:
				return Integer.valueOf(text);
			case 3:
				return Double.valueOf(text);
			case 4:
				return new Date(Long.parseLong(text));
			default:
				return text;
		}
	}

	/** The paths of categories (the root left out), each with those below it if below is set. */
	static Set<String> paths(CatalogData c, Collection<Integer> ids, boolean below) {
		Set<String> paths = new LinkedHashSet<>();
		synchronized (c) {
			for (int id : ids) {
				if (id != CatalogData.ROOT)
					paths.add(c.pathOf(id));
				if (below)
					for (int k : CategoryCollectionNatives.tree(c, id, new ArrayList<>()))
						paths.add(c.pathOf(k));
			}
		}
		return paths;
	}

	static void exportCategories(Collection<String> paths, String path, Charset charset) {
		StringBuilder text = new StringBuilder();
		for (String p : paths)
			text.append(p).append('\n');
		write(path, text.toString(), charset);
	}

	/** Makes the categories of the paths in a file that an export wrote. */
	static void importCategories(CatalogData c, String path) {
		for (String p : read(path).split("\n"))
			if (!p.isEmpty())
				c.newCategory(p);
	}

	private static void write(String path, String text, Charset charset) {
		try {
			Files.write(new File(path).toPath(), ((charset == StandardCharsets.UTF_8 ? "\ufeff" : "") + text).getBytes(charset));
		} catch (IOException e) {
			throw CatalogData.fail("cannot write " + path + ": " + e);
		}
	}

	/** A text file that an export wrote: UTF-16 or UTF-8 by its byte order mark, else ISO 8859-1. */
	private static String read(String path) {
		byte[] data;
		try {
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			throw CatalogData.fail("cannot read " + path + ": " + e);
		}
		String mark = new String(data, 0, Math.min(3, data.length), StandardCharsets.ISO_8859_1);
		if (mark.startsWith("\u00fe\u00ff") || mark.startsWith("\u00ff\u00fe"))
			return new String(data, StandardCharsets.UTF_16);
		if (mark.equals("\u00ef\u00bb\u00bf"))
			return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
		return new String(data, StandardCharsets.ISO_8859_1);
	}
}
