package daldanor;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import ralneno.Window;

import jallenor.Content;

/**
 * Test helper, run in its own JVM: starts the program as its start command does, in the working
 * folder, and prints what the window holds. With "autosave" it then chooses File ▸ Autosave, drops
 * the first content and sets the refresh rate to Daily. Then it closes the window, and the program
 * exits by itself.
 */
public class ProgramRun
{
	public static void main(String[] args) throws Exception
	{
		CoreRun.main(new String[0]);
		final Window window = HardInfo.WINDOW;
		
		SwingUtilities.invokeAndWait(() ->
		{
			final List<String> shown = new ArrayList<>();
			for (int i = 0; i < window.pane.getTabCount(); i++)
				shown.add(window.pane.getTitleAt(i));
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
				shown.add(window.getJMenuBar().getMenu(i).getText());
			System.out.println(String.join(",", shown) + ": " + window.parsers.size() + " parsers, " 
				+ window.contents.size() + " contents from " + window.contents.get(0).name 
				+ ", refresh " + window.tab_overview.refresh_type);
			
			if (args.length > 0)
			{
				final JMenu file = window.getJMenuBar().getMenu(0);
				for (int i = 0; i < file.getItemCount(); i++)
					if (file.getItem(i) != null && file.getItem(i).getText().equals("Autosave"))
						file.getItem(i).doClick();
				System.out.println(new File(HardInfo.AUTO).isFile() ? "autosaved" : "not autosaved");
				
				window.contents.remove(0);
				// Checked now, so that Daily checks nothing before the close.
				for (Content c : window.contents)
					c.timestamp = HardInfo.TIMESTAMP_NOW;
				window.tab_overview.set_refresh_type(2);
			}
			
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		});
	}
}
