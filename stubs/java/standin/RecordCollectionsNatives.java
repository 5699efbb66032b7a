/*
 * Stand-in for the host application, not the application: RecordCollections lists the record
 * collections the host shows (Host.shown), in the order they opened.
 */
package standin;

import com.norridex.cumulus.ui.RecordCollection;
import com.norridex.cumulus.ui.RecordCollections;

public final class RecordCollectionsNatives {

	private RecordCollectionsNatives() {
	}

	/** Every RecordCollections is the host's one list. */
	static boolean isEqual(RecordCollections self, RecordCollections other) {
		return other != null;
	}

	static int hashCode(RecordCollections self) {
		return System.identityHashCode(Host.shown);
	}

	static int countRecordCollections(RecordCollections self) {
		return Host.shown.size();
	}

	static RecordCollection getRecordCollection(RecordCollections self, int index) {
		return Host.shown.get(index);
	}
}
