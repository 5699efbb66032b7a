/*
 * Stand-in for the native engine's platform services, not the engine: fonts and the screen come
 * from java.awt of this machine, dialogs are answered by what the person chose in the stand-in
 * host (Host). A headless machine still lists its fonts; having no screen, it answers the
 * resolution of Java's own user space, 72 pixels per inch (one pixel per point). Colours are
 * matched with the ICC profiles installed on this machine (in the folders where Linux keeps
 * them); its printer profiles are those of the output device class. QuickTime is there where
 * QuickTime for Java is on the class path.
 */
package standin;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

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

	/** The ICC profiles installed on this machine. */
	private static List<Path> profiles() {
		List<Path> profiles = new ArrayList<>();
		String home = System.getProperty("user.home");
		for (String folder : new String[] { "/usr/share/color/icc", "/usr/local/share/color/icc", home + "/.local/share/icc",
				home + "/.color/icc" })
			try (Stream<Path> files = Files.walk(Paths.get(folder))) {
				files.filter(p -> p.toString().toLowerCase().matches(".*\\.ic[cm]")).sorted().forEach(profiles::add);
			} catch (IOException | UncheckedIOException e) {
				// no such folder, or one not readable: no profiles there
			}
		return profiles;
	}

	static boolean supportsColorMatching() {
		return !profiles().isEmpty();
	}

	/** The names (file names without extension) of the printer profiles; none where there are none. */
	static String[] getPrinterProfileNames() {
		List<String> names = new ArrayList<>();
		for (Path p : profiles())
			try {
				if (ICC_Profile.getInstance(p.toString()).getProfileClass() == ICC_Profile.CLASS_OUTPUT)
					names.add(p.getFileName().toString().replaceAll("\\.[^.]*$", ""));
			} catch (IOException | IllegalArgumentException e) {
				// not a profile Java reads: not one to print with
			}
		return names.toArray(new String[0]);
	}

	static boolean isQuickTimeAvailable() {
		try {
			Class.forName("quicktime.QTSession");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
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
