package com.norridex.cumulus.utils;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * A time of day value, stored as milliseconds since the start of the day.
 * This class is just a place holder and does not provide methods to
 * manipulate time values.
 */
public class TimeOnly
{
  /**
   * The message format used to produce formatted time value strings.
   */
  private final static MessageFormat	MESSAGE_FORMAT = new MessageFormat("{0,number,00}:{1,number,00}:{2,number,00}{3,choice,0#| 0<.{3,number,000}}");

  /**
   * The time value in milliseconds since the start of the day.
   */
  final int		                        value;

  /**
   * Constructor, allowing one to convert a Java number object to a time only.
   */
  public TimeOnly(Integer timeOnly)
  {
      this(timeOnly.intValue());
  }
  
  /**
   * Constructor, the [timeOnly] parameter is given the number of milliseconds
   * since the start of the day.
   */
  public TimeOnly(int timeOnly)
  {
    this.value = timeOnly;
  }
  
  /**
   * Constructor, builds the time value from its hour, minute, second and
   * millisecond components.
   */
  public TimeOnly(int hour, int minute, int second, int millisecond)
  {
    // Components are not range checked. For 1:02:03.004 this gives 1000 * (60 * (60 * 1 + 2) + 3)
    // + 4 = 3723004.
    this.value = 1000 * (60 * (60 * hour + minute) + second) + millisecond;
  }

  //
  // Java utility methods.
  //

  /**
   * Return the time value in milliseconds since the start of the day.
   * 
   * @return The time's value.
   */
  public int getValue()
  {
    return this.value;
  }

  /**
   * Format the time into a string using a predefined format.
   * 
   * @return A formated string representation of the time.
   */
  public static synchronized String format(TimeOnly timeOnly)
  {
    int value = timeOnly.getValue();
    // A zero millisecond part is left out: 3723004 formats as "01:02:03.004", 3723000 as
    // "01:02:03".
    return MESSAGE_FORMAT.format(new Object[] { new Integer(TimeOnly.getHour(value)), new Integer(TimeOnly.getMinute(value)), new Integer(TimeOnly.getSecond(value)), new Integer(TimeOnly.getMilliSecond(value)) }, new StringBuffer(), null).toString();
  }

  private static int getHour(int value)
  {
    // Not taken modulo 24, so values of a day or more give hours of 24 and up.
    return (value / (60 * 60 * 1000));
  }

  private static int getMinute(int value)
  {
    return ((value / (60 * 1000)) % 60);
  }

  private static int getSecond(int value)
  {
    return ((value / 1000) % 60);
  }

  private static int getMilliSecond(int value)
  {
    return (value % 1000);
  }

    public int getHour()
    {
        return TimeOnly.getHour( this.value );
    }
    
    public int getMinute()
    {
        return TimeOnly.getMinute( this.value );
    }

    public int getSecond()
    {
        return TimeOnly.getSecond( this.value );
    }

    public int getMilliSecond()
    {
        return TimeOnly.getMilliSecond( this.value );
    }
    
  public static TimeOnly parse(String value) throws ParseException
  {
    // Missing components stay 0 and tokens after the fourth are ignored. "12:30" gives
    // 12:30:00.000, and "12:00:00.5" gives 5 ms, not 500. A non-numeric token throws
    // ParseException.
    StringTokenizer stGT = new StringTokenizer(value, ":.");
    int[] coreTime = { 0,0,0,0 };
    int idx = 0;
    while (stGT.hasMoreTokens() && idx < coreTime.length)
    {
      final String time = stGT.nextToken();
      try
      {
        coreTime[idx++] = Integer.parseInt(time);
      }
      catch (NumberFormatException e)
      {
        throw new ParseException(value, 0);
      }
    }
    return new TimeOnly(coreTime[0], coreTime[1], coreTime[2], coreTime[3]);
  }
}
