/*
 * Packs a day, a month and a year, or a year alone, or a month and year, into one int, and
 * converts that int to and from short text. The day sits in bits 0–4, the month in bits 5–8 and
 * the offset year from bit 9 up. Month 0 marks a year alone, and day 0 marks a month and year.
 * Negative years are written and read with a " B.C." suffix.
 */
package com.norridex.cumulus.utils;

import java.util.Locale;

public class DateOnly
{	
/**
 * Note: the year is stored with an offset of 4000000,
 * to allow representing years B.C.
 * 
 */	
	
	private static int UIU_YEAR_OFFSET = 4000000;

	/**
	 * The packed value. The int constructors and setValue store any int without checks.
	 */
	private int dateOnly;

	public DateOnly(int dateOnly)
	{
		this.dateOnly = dateOnly;
	}

	public DateOnly(Integer dateOnly)
	{
		this.dateOnly = dateOnly.intValue();
	}

	/**
	 * Example: year 5, month 3, day 15 packs as (4000005 << 9) | (3 << 5) | 15 = 2048002671. A
	 * month above 15 or a day above 31 is not masked, so it spills into the next field.
	 */
	public DateOnly(int year, int month, int day)
	{
		if (month == 0)
			day = 0;
		dateOnly = ( (year + UIU_YEAR_OFFSET) << 9) | (month << 5) | (day << 0);
	}

	public void setValue(int value)
	{
		this.dateOnly = value;
	}

	public int getValue()
	{
		return this.dateOnly;
	}

	public int getYear()
	{
		// The arithmetic shift keeps the sign, and subtracting the offset turns stored B.C. years
		// back into negative numbers.
		return ( ( (dateOnly >> 9)) - UIU_YEAR_OFFSET);
	}

	public int getMonth()
	{
		return ( ( (dateOnly >> 5)) & 0xf);
	}

	public int getDay()
	{
		return ( ( (dateOnly >> 0)) & 0x1f);
	}

	public static String format(DateOnly dateOnly, Locale locale)
	{
		int day = dateOnly.getDay();
		int month = dateOnly.getMonth();
		int year = dateOnly.getYear();
		StringBuffer s = null;
		if (month == 0)
		{
			s = new StringBuffer(String.valueOf(Math.abs(year)));
		}
		else if (day == 0)
		{
			s = new StringBuffer(String.valueOf(month)).append("/").append(Math.abs(year));
		}
		else
		{
			// The Calendar is given the absolute year because the B.C. suffix is appended
			// separately below.
			java.util.Calendar cal = java.util.Calendar.getInstance(locale);
			cal.set(Math.abs(year), month - 1, day);
			s = new StringBuffer(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale).format(cal.getTime()));
		}
		if (year < 0)
			s.append(" B.C.");
		return s.toString();
	}

	public static String format(DateOnly dateOnly)
	{
		return format(dateOnly, Locale.getDefault());
	}

	public static DateOnly parse(String sDateOnly, Locale locale) throws java.text.ParseException
	{
		int year;
		int month;
		int day;

		int bcPos = sDateOnly.lastIndexOf(" B.C.");
		if (bcPos != -1)
			sDateOnly = sDateOnly.substring(0, bcPos);

		// Text made only of digits, including empty text, is taken as a year alone. Empty text
		// then fails in Integer.valueOf and becomes a ParseException at offset 0.
		boolean bYearOnly = true;
		for (int i = 0; i < sDateOnly.length(); i++)
			if (sDateOnly.charAt(i) < '0' || sDateOnly.charAt(i) > '9')
				bYearOnly = false;

		if (bYearOnly)
		{
			try
			{
				year = Integer.valueOf(sDateOnly).intValue();
				month = 0;
				day = 0;
			}
			catch (NumberFormatException e)
			{
				throw new java.text.ParseException(sDateOnly, 0);
			}
		}
		else
		{
			int pos = sDateOnly.indexOf('/');
			// Exactly one slash means month/year with day 0. No slash or several slashes fall
			// through to the locale's short date format, whose ParseException propagates to the
			// caller.
			if (pos != -1 && pos == sDateOnly.lastIndexOf('/'))
			{
				try
				{
					year = Integer.valueOf(sDateOnly.substring(pos + 1)).intValue();
				}
				catch (NumberFormatException e)
				{
					throw new java.text.ParseException(sDateOnly, pos + 1);
				}

				try
				{
					month = Integer.valueOf(sDateOnly.substring(0, pos)).intValue();
					day = 0;
				}
				catch (NumberFormatException e)
				{
					throw new java.text.ParseException(sDateOnly, 0);
				}
			}
			else
			{
				java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
				java.util.Calendar cal = java.util.Calendar.getInstance(locale);
				cal.setTime(df.parse(sDateOnly));
				year = cal.get(java.util.Calendar.YEAR);
				month = cal.get(java.util.Calendar.MONTH) + 1;
				day = cal.get(java.util.Calendar.DATE);
			}
		}

		// The year was parsed without its sign, so the sign is restored here from the stripped
		// suffix.
		if (bcPos != -1)
			year = -year;
		return new DateOnly(year, month, day);
	}

	public static DateOnly parse(String sDateOnly) throws java.text.ParseException
	{
		return parse(sDateOnly, Locale.getDefault());
	}

	public String toString()
	{
		return format(this);
	}

}
