package teldara;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public class IxeFile
{
	/** Puts the text onto the system clipboard. */
	public static void clipboard(String text)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}
}
