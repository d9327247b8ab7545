package daldanor;

import teldara.IxeMeta;

/**
 * With meta, metadata is printed and nothing else starts.
 */
public class CoreRun 
{
	public static void main(String [] args)
	{
		// Receive command line args!
		final boolean fullscreen = IxeMeta.tag(args, "fullscreen");
		final boolean meta = IxeMeta.tag(args, "meta");
		
		if (meta) // Send Metadata and quit
		{
			System.out.println(IxeMeta.meta
			(
				"name",				HardInfo.NAME,				
				"description",		HardInfo.DESCRIPTION, 		
				"time",				HardInfo.TIME + "", 
				"time-modified",	HardInfo.TIME_MODIFIED + "",			
				"version-major",	HardInfo.VERSION_MAJOR + "", 
				"version-minor",	HardInfo.VERSION_MINOR + ""
			));
		}
		else // Launch Manager!
		{	
			// Change HardInfo to match args
			HardInfo.FULLSCREEN = fullscreen;
			
			// Built only after FULLSCREEN is set, because the Manager creates its window during
			// construction.
			new Manager();
		}
		
		
	}

}
