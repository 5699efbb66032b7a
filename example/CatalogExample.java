/*
 * Starts the engine, creates a catalog file in a temporary folder, adds a string field named City
 * to the record layout and saves four records. It then runs a find, sets sorting, prints each
 * record and stops the engine. The GUID from createNewFieldUID ties the field definition to the
 * values set on each record.
 */
import java.io.File;
import java.nio.file.Files;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinitions;
import com.norridex.cumulus.Fields;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;

/**
 * Opens a local catalog in a temporary folder, adds a field and a few records, finds some and
 * prints them. Run it with the jar and the stand-in on the class path (see README).
 */
public class CatalogExample {

	public static void main(String[] args) throws Exception {
		Cumulus.CumulusStart();
		try {
			File folder = Files.createTempDirectory("catalog-example").toFile();
			File file = new File(folder, "Trips.cat");
			// deleteOnExit removes paths in reverse order of registration, so the file goes first
			// and leaves the folder empty enough to delete.
			folder.deleteOnExit();
			file.deleteOnExit();
			CumulusSession session = new CumulusSession();
			CatalogCollection collection = session.newCatalogCollection(file);
			System.out.println("Opened catalog " + collection.getCatalog().getName() + " (ID "
					+ collection.getCatalog().getID() + ") in " + folder);

			Layout layout = collection.getCatalog().getRecordLayout();
			FieldDefinitions fields = layout.getFieldDefinitions();
			// The GUID is kept so each record can set this field by ID; the printout later finds
			// the same field by its name, City.
			GUID city = layout.createNewFieldUID();
			fields.addFieldDefinition(city, Cumulus.FieldTypeString, "City");

			// Two of these four trips carry Prague.
			String[][] trips = { { "Old town at night", "Prague" }, { "Harbour cranes", "Hamburg" },
					{ "Charles Bridge", "Prague" }, { "Cathedral", "Cologne" } };
			Records records = collection.getRecords();
			for (String[] trip : trips) {
				Record record = records.newRecord();
				Fields values = record.getFields();
				values.getFieldByID(GUID.UID_REC_RECORD_NAME).setValue(trip[0]);
				values.getFieldByID(city).setValue(trip[1]);
				record.save();
			}
			System.out.println("Records: " + records.countRecords());

			int found = collection.find("City is Prague", Cumulus.FindNew);
			collection.setSorting("Record Name");
			System.out.println("Found " + found + " with City is Prague:");
			for (int i = 0; i < records.countRecords(); i++) {
				Record record = records.getRecord(i);
				System.out.println("  #" + record.getID() + " " + record + " (" + record.getFields().getField("City").getValue() + ")");
			}
			collection.close();
		} finally {
			// The engine is stopped here even when a step throws; this is reached only after
			// CumulusStart returned.
			Cumulus.CumulusStop();
		}
	}
}
