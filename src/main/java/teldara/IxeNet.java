package teldara;

import java.awt.Desktop;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IxeNet
{
	/**
	 * A GET of the url, giving the body as text. On any failure it gives "" and, unless silent,
	 * shows an error naming the url.
	 */
	public static String fetch(String url, boolean silent)
	{
		try (InputStream in = new URL(url).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			if (!silent)
				IxeDialog.error("Cannot download " + url + "\n" + e);
			
			return "";
		}
	}
	
	/** Opens the url in the desktop's browser. */
	public static void visit(String url)
	{
		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (Exception e)
		{
			IxeDialog.error("Cannot visit " + url + "\n" + e);
		}
	}
}
