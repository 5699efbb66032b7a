/*
 * Checks formatting and parsing of DateOnly, TimeOnly and DataSize under the US locale, which
 * english makes the default before each test and restore puts back after it.
 */
package com.norridex.cumulus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J5: DateOnly, TimeOnly and DataSize (units from DataSize.properties).
 */
public class ValueTypesTest {
	/**
	 * The default locale before the test, put back afterwards because setDefault changes it for
	 * the whole JVM.
	 */
	private Locale saved;

	@Before
	public void english() {
		saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@After
	public void restore() {
		Locale.setDefault(saved);
	}

	@Test
	public void dateOnlyPacksFormatsAndParses() throws Exception {
		DateOnly d = new DateOnly(2000, 3, 15);
		assertEquals(2049024111, d.getValue());
		assertEquals("3/15/00", DateOnly.format(d, Locale.US));
		assertEquals(d.getValue(), DateOnly.parse("3/15/00", Locale.US).getValue());
		// Missing parts parse as 0: "1999" equals year 1999 with month and day 0, and "7/1999"
		// equals month 7 with day 0.
		assertEquals(new DateOnly(1999, 0, 0).getValue(), DateOnly.parse("1999").getValue());
		assertEquals(new DateOnly(1999, 7, 0).getValue(), DateOnly.parse("7/1999").getValue());
		try {
			DateOnly.parse("x/1999");
			fail();
		} catch (ParseException expected) {
		}
	}

	/** The slip: " B.C." was stripped but the year stayed positive. */
	@Test
	public void dateOnlyBeforeChristRoundTrips() throws Exception {
		// Year -44 with day 0 formats as month/year followed by " B.C.", and parsing it gives back
		// a negative year.
		DateOnly bc = new DateOnly(-44, 3, 0);
		assertEquals("3/44 B.C.", DateOnly.format(bc));
		assertEquals(bc.getValue(), DateOnly.parse("3/44 B.C.").getValue());
		assertEquals(-44, DateOnly.parse("44 B.C.").getYear());
	}

	@Test
	public void timeOnlyFormatsAndParses() throws Exception {
		TimeOnly t = new TimeOnly(1, 2, 3, 4);
		assertEquals("01:02:03.004", TimeOnly.format(t));
		// Hours do not wrap at 24, and a zero millisecond part is left out.
		assertEquals("25:00:00", TimeOnly.format(new TimeOnly(25 * 3600 * 1000)));
		assertEquals(t.getValue(), TimeOnly.parse("01:02:03.004").getValue());
		assertEquals(new TimeOnly(12, 30, 0, 0).getValue(), TimeOnly.parse("12:30").getValue());
	}

	@Test
	public void dataSizeFormatsAndParsesWithUnits() throws Exception {
		assertEquals("9,999 B", new DataSize(9999).format());
		// 20,000 / 1024 = 19.53 kB; 5,000,000 / 1024 ≈ 4,882.8, shown as 4,883 kB; -1 read
		// unsigned is 4,294,967,295 B, just under 4,096 MB.
		assertEquals("19.53 kB", new DataSize(20000).format());
		assertEquals("4,883 kB", new DataSize(5000000).format());
		assertEquals("4,096 MB", new DataSize(-1).format()); // read as unsigned
		assertEquals(500, DataSize.parse("500 B").getValue());
		assertEquals(9999, DataSize.parse("9,999 B").getValue()); // as format writes it
		assertEquals(500, DataSize.parse("500").getValue());
		// 19.53 × 1024 = 19,998.72, kept as 19,998; 3 GB is 3 × 1024 = 3,072 MB.
		assertEquals(19998, DataSize.parse("19.53 kB").getValue());
		assertEquals(3 << 20, DataSize.parse("3 MB").getValue());
		assertEquals("3,072 MB", DataSize.parse("3 GB").format());
		try {
			DataSize.parse("many B");
			fail();
		} catch (ParseException expected) {
		}
	}
}
