/*
 * A plug-in of the desktop application, run on the stand-in host (stubs/java/standin/Host.java),
 * not the real application. The host part starts the host, opens a catalog of two records, invokes
 * the plug-in's menu command and selects a record, as a person would; the plug-in part adds the
 * menu command and listens for the record selection, and prints what it hears. Run it as the
 * README says.
 */
import java.io.File;
import java.nio.file.Files;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.MenuItem;
import com.norridex.cumulus.ui.RecordCollection;

import standin.Host;

public class PluginExample {

	/** The plug-in: a Tools menu with a command of its own, and a record selection listener. */
	static void plugIn(Application app) {
		MenuItem count = new MenuItem("Count Records");
		count.setActionCommand("count");
		count.setActionHandler(e -> System.out.println("plug-in heard the command \"" + e.getActionCommand() + "\": "
				+ Application.getInstance().getCurrentRecordCollection().countRecords() + " records in front"));
		Menu tools = new Menu("Tools");
		tools.addMenuItem(count);
		app.getMenuBar().addMenu(tools);
		app.addRecordSelectionListener(e -> {
			RecordCollection selected = e.getRecordCollection().getSelectedRecords();
			for (int i = 0; i < selected.countRecords(); i++)
				System.out.println("plug-in heard the selection: " + name(selected.getRecord(i)));
		});
	}

	static String name(Record record) {
		try {
			return (String) record.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).getValue();
		} catch (Exception e) {
			return e.toString();
		}
	}

	public static void main(String[] args) throws Exception {
		Application app = Host.start(Application.APP_TYPE_SINGLE_USER);
		plugIn(app);

		File file = new File(Files.createTempDirectory("plugin-example").toFile(), "Photos.crc");
		CatalogCollection photos = Cumulus.newSession().newCatalogCollection(file);
		for (String name : new String[] { "Harbour", "Lighthouse" }) {
			Record record = photos.getRecords().newRecord();
			record.getFields().getFieldByID(GUID.UID_REC_RECORD_NAME).setValue(name);
			record.save();
		}
		photos.close();

		RecordCollection collection = Host.open(file.getPath());
		Host.invoke(app.getMenuBar().getMenu("Tools").getMenuItem("Count Records").getCommand());
		Host.selectRecords(collection, 1);
		Host.quit();
	}
}
