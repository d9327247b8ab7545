/*
 * Holds build metadata and process-wide state shared by the other classes. TIME is the first TIMES
 * entry, TIME_MODIFIED is the last, and VERSION_MINOR is the entry count minus one, so appending
 * one entry gives version 1.1. Manager stores the window here and refreshes TIMESTAMP_NOW and its
 * string on every tick.
 */
package daldanor;

import teldara.IxeDate;
import teldara.IxeTime;

import ralneno.Window;

public class HardInfo
{
	public static final long[] TIMES = 
	{
		1656356864L,
	};
	
	public static final long TIME = TIMES[0];
	public static final long TIME_MODIFIED = TIMES[TIMES.length-1];
	public static final int VERSION_MAJOR = 1;
	public static final int VERSION_MINOR = TIMES.length-1;
	public static final String VERSION_STR =  VERSION_MAJOR + "." + VERSION_MINOR;
	public static final String NAME = "\u2734Follower"; // DISPLAYNAME
	public static final String DESCRIPTION = 
		"Receive notice of new content being availed.";
	
	public static final boolean DEBUG_MODE = false;
	
	public static final String AUTO = "auto.list";
		
	public static long TIMESTAMP_NOW = IxeDate.now()*IxeTime.FULL_DAY_VAL + IxeTime.now();
	public static String TIMESTAMP_NOW_STR;

	public static boolean FULLSCREEN = false; 
	
	public static Window WINDOW = null;
	
	static
	{
		TIMESTAMP_NOW_STR = IxeDate.str_simple(TIMESTAMP_NOW);
	}
}
