package teldara;

import java.time.LocalTime;

/** 
 * Time of day per Ixe hexadecimal conventions, on a scale of FULL_DAY_VAL units per day.
 * One second equals about 1.517037037 units.
 */
public class IxeTime 
{
	public static final long FULL_DAY_VAL = 131072L;
	
	public static long time(LocalTime time)
	{
		return time(time.getHour(), time.getMinute(), time.getSecond(), time.getNano());
	}
	public static long time(int hour, int minute, int second, int nano)
	{
		// Maps 86400 seconds to FULL_DAY_VAL units, so noon gives 65536.
		return (long)((hour*3600.0 + minute*60.0 + second + nano/1000000000.0)*FULL_DAY_VAL/86400.0);
	}
	
	public static int major(int major, long time)
	{
		// Returns the hex digit at position major, so major(3, 0x5A00) = 5.
		return (int) ((time/((long)Math.pow(16.0, major)))%16);
	}
	public static int major4_of_day(long time)
	{
		// Divides by 4096, giving 32 hours per day, numbered 0 to 31.
		return (int)(time/((long)Math.pow(16.0, 3)));
	}
	
	public static long now()
	{
		return time(LocalTime.now());
	}
	
}
