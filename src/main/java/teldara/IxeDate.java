/*
 * Converts between day counts and a calendar of twelve months with its own month lengths and 8-day
 * weeks, and formats timestamps. Year, month and day are found by walking forward from day 0,
 * subtracting year lengths and then month lengths; month and day results are 0-based. Timestamps
 * combine a day count with IxeTime units as day*FULL_DAY_VAL + time of day.
 */
package teldara;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Store dates as whole numbers (+,-) of days counted from first_day, without correction for any known calendar;
 *  e.g. the regular Earth Gregorian Calendar. Then one week = 8 days, etc. */
public class IxeDate 
{
	public static final LocalDate first_day = LocalDate.of(1992, 3, 20); 
	
	private static final int days_in_month [] = new int [] { 31, 31, 31, 32, 31, 31, 28, 31, 31, 26, 31, 31 };
	private static final int days_at_month [] = new int [] { 0, 31, 62, 93, 125, 156, 187, 215, 246, 277, 303, 334 };
	
	public static int days_in_month(long year, int month)
	{
		return days_in_month(is_leap_year(year), month);
	}
	/**
	 * In a leap year month 0 gets one extra day; every other month keeps its table length.
	 */
	public static int days_in_month(boolean leap, int month)
	{
		int d = days_in_month[month];
		if (month == 0 && leap)
			d++;
		return d;
	}
	/**
	 * Because days are counted from 0, a day equal to month 0's table length is that extra leap
	 * day.
	 */
	public static boolean is_leap_day(long year, int month, int day)
	{
		if (is_leap_year(year))
			return (month == 0 && day == days_in_month[0]);
		
		return false;
	}
	
	private static boolean is_leap_year(long year)
	{
		return (year % 4 == 0 && year % 100 == 0 && year % 400 != 0);
	}
	public static int day_of_week(long year, int month, int day)
	{
		return day_of_week(day_of_time(year, month, day));
	}
	/**
	 * Java's % keeps the sign of its operand, so a negative day count gives a result from -7 to 0.
	 */
	public static int day_of_week(long day_of_time)
	{
		return (int) (day_of_time%8);
	}
	/**
	 * Sums the lengths of years 0 to |year|-1, then the lengths of the earlier months, then adds
	 * day; a negative year negates the total. Example: year 1, month 2, day 5 gives 365 + 31 + 31
	 * + 5 = 432.
	 */
	public static long day_of_time(long year, int month, int day)
	{
		
		long day_of_time = 0;

		boolean sign = year < 0;
		
		year = sign ? -year : year;
		
		
		for (int i = 0; i < year; i++)
		{
			boolean is_leap = is_leap_year(i);
			
			long year_length = 365 + (is_leap ? 1 : 0);
			
			day_of_time += year_length;
		}
		
		for (int i = 0; i < month; i++)
		{
			day_of_time += days_in_month(year, i);
		}
		
		return (day_of_time + day)*(sign ? -1 : 1);
	}
	public static long year_of_time(long day_of_time)
	{	
		long year = 0;
		
		boolean is_leap = is_leap_year(year);
		
		while (day_of_time >= 365)
		{			
			// When a leap year's remaining count is 365, that is its 366th day, so it stays in the
			// current year.
			if (is_leap && day_of_time == 365)
				break;
			
			day_of_time -= (is_leap ? 366 : 365);
			year++;
			is_leap = is_leap_year(year);
		}
		
		return year;
	}
	public static int month_of_year(long day_of_time)
	{	
		long year = 0;
		
		boolean leap = is_leap_year(year);
		
		while (day_of_time >= 365)
		{	
			if (leap && day_of_time == 365)
				return days_in_month.length-1;
				
			
			day_of_time -= (leap ? 366 : 365);
			year++;
			leap = is_leap_year(year);
		}
		
		for (int i = 0; i < days_in_month.length; i++)
		{
			int days = days_in_month(leap, i);
			if (day_of_time < days)
			{
				return i;
			}
			day_of_time -= days;
		}
		
		return -1;
	}
	public static int week_of_month(long day_of_time) // 0-4
	{
		final int day_of_month = day_of_month(day_of_time);
		// Adds the weekday of the month's first day to the day of month. For a month starting on
		// weekday 3, day 10 falls in week (10+3)/8 = 1.
		final long first_day = day_of_time - day_of_month;
		final int day_of_week = day_of_week(first_day);
		
		return (day_of_month+day_of_week)/8;
	}
	public static int day_of_month(long day_of_time) // 0-31
	{	
		long year = 0;
		
		boolean leap = is_leap_year(year);
		
		while (day_of_time >= 365)
		{	
			if (leap && day_of_time == 365)
				return days_in_month[days_in_month.length-1]-1;
				
			
			day_of_time -= (leap ? 366 : 365);
			year++;
			leap = is_leap_year(year);
		}
		
		for (int i = 0; i < days_in_month.length; i++)
		{
			int days = days_in_month(leap, i);
			if (day_of_time < days)
			{
				break;
			}
			day_of_time -= days;
		}
		
		return (int)day_of_time;
	}
	public static long week_of_time(long day_of_time) // Yes, a literal absolute number
	{
		return day_of_time/8;
	}
	public static long month_of_time(long day_of_time)
	{
		return year_of_time(day_of_time)*12+month_of_year(day_of_time);
	}
	
	public static long day_of_time(LocalDate date)
	{
		return first_day.until(date, ChronoUnit.DAYS);
	}
	
	/** yyyy.MM.dd.HH (Y.M.D.H) */
	public static String str_simple(long timestamp)
	{
		// Splits the timestamp into day and time of day. The hour field is time/4096, so it runs
		// from 0 to 31 within a day, and single-character day and hour parts get a leading 0.
		final long day_of_time = timestamp / IxeTime.FULL_DAY_VAL;
		final long time_of_day = timestamp % IxeTime.FULL_DAY_VAL;
		
		final String day_str = Ixe.raxi(day_of_month(day_of_time));
		final String hour_str = Ixe.raxi(IxeTime.major4_of_day(time_of_day));
		
		return  Ixe.raxi(year_of_time(day_of_time)) + "." +
				Ixe.raxi(month_of_year(day_of_time)) + "." +
				(day_str.length() == 1 ? "0" : "") + day_str + "."  +
				(hour_str.length() == 1 ? "0" : "") + hour_str;
	}
	
	public static long now()
	{
		return day_of_time(LocalDate.now());
	}
			
}
