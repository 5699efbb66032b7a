/*
 * Formats a byte count as a short localized string with a binary unit (steps of 1024) and parses
 * such strings back, wrapping the count as an int. Unit labels come from a resource bundle, so
 * parse recognizes the labels that format writes for the same bundle. format picks the largest
 * unit that keeps at most four integer digits and allows fewer fraction digits as the number
 * grows. parse finds the unit label, scales the number in front of it and truncates the result to
 * an int.
 */
package com.norridex.cumulus.utils;

import java.text.NumberFormat;
import java.util.ResourceBundle;

public class DataSize
{
	static final long KILO_BYTE = 1024;
	static final long MEGA_BYTE = 1024 * KILO_BYTE;
	static final long GIGA_BYTE = 1024 * MEGA_BYTE;

	/**
	 * Looked up once, when the class is initialised. The bundle must define units.B, units.kB,
	 * units.MB and units.GB, or format and parse throw MissingResourceException.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle(DataSize.class.getName());

	/**
	 * Held as a signed int, but format reads negative values as unsigned 32-bit counts.
	 */
	private int value;

	public DataSize(int dataSize)
	{
		value = dataSize;
	}

	public int getValue()
	{
		return value;
	}

	public String format()
	{
		return format(this.value);
	}

	public static String format(DataSize dataSize)
	{
		return format(dataSize.getValue());
	}

	/**
	 * Example: 20000 bytes is above 9999, so the kB branch is taken. It is above 9.999*1024 but
	 * within 99.99*1024, so two fraction digits are allowed, and 20000/1024 = 19.53125 prints as
	 * 19.53 kB in an English locale.
	 */
	private static String format(int dataSize)
	{
		StringBuffer s = null;
		String unit = null;
		double fNumber = 0;
		int maxFracDigits = 0;

		/* Avoid problems with values higher than 2147483647 */
		if (dataSize < 0)
			fNumber = 0x100000000L + dataSize;
		else
			fNumber = dataSize;

		// Up to 9999 bytes maxFracDigits stays 0, so whole bytes are printed.
		if (fNumber <= 9999)
		{
			unit = resourceBundle.getString("units.B");
		}
		else if (fNumber <= (9999 * KILO_BYTE))
		{
			unit = resourceBundle.getString("units.kB");
			if (fNumber <= 9.999 * KILO_BYTE)
				maxFracDigits = 3;
			else if (fNumber <= 99.99 * KILO_BYTE)
				maxFracDigits = 2;
			else if (fNumber <= 999.9 * KILO_BYTE)
				maxFracDigits = 1;
			else
				maxFracDigits = 0;
			fNumber = fNumber / KILO_BYTE;
		}
		else if (fNumber <= (9999 * MEGA_BYTE))
		{
			unit = resourceBundle.getString("units.MB");
			if (fNumber <= 9.999 * MEGA_BYTE)
				maxFracDigits = 3;
			else if (fNumber <= 99.99 * MEGA_BYTE)
				maxFracDigits = 2;
			else if (fNumber <= 999.9 * MEGA_BYTE)
				maxFracDigits = 1;
			else
				maxFracDigits = 0;
			fNumber = fNumber / MEGA_BYTE;
		}
		else
		{
			unit = resourceBundle.getString("units.GB");
			if (fNumber <= 9.999 * GIGA_BYTE)
				maxFracDigits = 3;
			else if (fNumber <= 99.99 * GIGA_BYTE)
				maxFracDigits = 2;
			else if (fNumber <= 999.9 * GIGA_BYTE)
				maxFracDigits = 1;
			else
				maxFracDigits = 0;
			fNumber = fNumber / GIGA_BYTE;
		}
		// Uses the default locale, so grouping and decimal separators vary. Digits beyond
		// maxFracDigits are rounded, not cut off.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(maxFracDigits);

		s = new StringBuffer(nf.format(fNumber));

		s.append(" ");
		s.append(unit);
		return s.toString();
	}

	/**
	 * Units are tried from largest to smallest. "B" must come last because "kB", "MB" and "GB" all
	 * contain it.
	 */
	public static DataSize parse(String dataSize) throws java.text.ParseException
	{
		long ullCount;
		java.text.NumberFormat numberFormat = java.text.NumberFormat.getNumberInstance();

		try
		{
			int idx;

			// Example: "1.5 MB" gives 1.5 * 1048576 = 1572864.
			idx = dataSize.indexOf(resourceBundle.getString("units.GB"));
			if (idx > -1)
				ullCount = (long) (numberFormat.parse(dataSize.substring(0, idx).trim()).doubleValue() * GIGA_BYTE);
			else
			{
				idx = dataSize.indexOf(resourceBundle.getString("units.MB"));
				if (idx > -1)
					ullCount = (long) (numberFormat.parse(dataSize.substring(0, idx).trim()).doubleValue() * MEGA_BYTE);
				else
				{
					idx = dataSize.indexOf(resourceBundle.getString("units.kB"));
					if (idx > -1)
						ullCount = (long) (numberFormat.parse(dataSize.substring(0, idx).trim()).doubleValue() * KILO_BYTE);
					else
					{
						idx = dataSize.indexOf(resourceBundle.getString("units.B"));
						if (idx > -1)
							dataSize = dataSize.substring(0, idx);
						// Without a unit label, the whole text is read as a byte count, and
						// longValue drops any fraction.
						ullCount = numberFormat.parse(dataSize.trim()).longValue();
					}
				}
			}
		}
		catch (NumberFormatException e)
		{
			throw new java.text.ParseException(new StringBuffer("Error parsing ").append(dataSize).toString(), -1);
		}
		// The cast keeps only the low 32 bits, so 3 GB (3221225472) becomes a negative int, which
		// format reads back as unsigned.
		return new DataSize((int) ullCount);
	}

	public String toString()
	{
		return format(this.value);
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof DataSize))
			return false;
		DataSize dataSize = (DataSize) obj;

		if (value != dataSize.value)
			return false;

		return true;
	}

	/**
	 * Returns the raw value, which matches equals because equals compares only value.
	 */
	public int hashCode()
	{
		return value;
	}

}
