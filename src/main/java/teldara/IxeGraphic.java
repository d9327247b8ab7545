package teldara;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class IxeGraphic
{
	/** Example: pack in BorderLayout.CENTER as follows: JPanel(new BorderLayout) { JPanel(new BorderLayout) { JPanel(new BorderLayout) { e1, e2, e3... } } } */
	public static JPanel pack(String orientation, JComponent... o)
	{
		// Each component sits in its own panel at orientation, nested in the previous panel's
		// CENTER. With no components the panel is empty.
		JPanel pack = new JPanel(new BorderLayout());
		JPanel last = pack;
		
		for (int i = 0; i < o.length; i++) {
			final JPanel p = new JPanel(new BorderLayout());
			p.add(o[i], orientation);
		
			last.add(p, BorderLayout.CENTER);
			last = p;
		}
		
		return pack;
	}
}
