package teldara;

/**
 * Command line tags and metadata text.
 */
public class IxeMeta
{
	/**
	 * True where an argument is name, with or without one or two leading dashes: meta, -meta and
	 * --meta all match "meta".
	 */
	public static boolean tag(String[] args, String name)
	{
		for (String arg : args)
			if (arg.replaceFirst("^--?", "").equals(name))
				return true;
		
		return false;
	}
	
	/** The key/value pairs as text, one key=value a line. */
	public static String meta(String... pairs)
	{
		StringBuilder meta = new StringBuilder();
		
		for (int i = 0; i + 1 < pairs.length; i += 2)
			meta.append(i == 0 ? "" : "\n").append(pairs[i]).append('=').append(pairs[i + 1]);
		
		return meta.toString();
	}
}
