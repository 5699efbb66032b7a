/*
 * Stand-in for the native engine's platform services, not the engine: fonts and the screen come
 * from java.awt of this machine, dialogs are answered by what the person chose in the stand-in
 * host (Host). A headless machine still lists its fonts; having no screen, it answers the
 * resolution of Java's own user space, 72 pixels per inch (one pixel per point).
 */
package standin;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.UIManager;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.Pack;

public final class PlatformUtilsNatives {

	private PlatformUtilsNatives() {
	}

	static String[] getFontFamilyNames() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	/** The font Java's user interface uses for its labels. */
	private static Font systemFont() {
		return UIManager.getFont("Label.font");
	}

	static String getDefaultSystemFontName() {
		return systemFont().getFamily();
	}

	static int getDefaultSystemFontSize() {
		return systemFont().getSize();
	}

	static int getVerticalScreenResolution() {
		return GraphicsEnvironment.isHeadless() ? 72 : Toolkit.getDefaultToolkit().getScreenResolution();
	}

	static Pack showAudioSettingsDialog(Pack audioSettings) {
		return (Pack) Host.answer(Host.AUDIO_SETTINGS_DIALOG);
	}

	static String showRemoteFileDialogN(String title, int mode, String defaultFolder, String server, String login,
			String password) {
		return (String) Host.answer(Host.REMOTE_FILE_DIALOG);
	}

	static String convertQuickSearchToComplexQuery1(String quicksearch, CumulusSession session,
			MultiCatalogCollection collection) {
		return Query.convertQuickSearchToComplexQuery1(quicksearch, session, collection);
	}

	static String convertQuickSearchToComplexQuery2(String quicksearch, GUID[] fields, MultiCatalogCollection collection) {
		return Query.convertQuickSearchToComplexQuery2(quicksearch, fields, collection);
	}
}
