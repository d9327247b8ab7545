/*
 * A JButton with all four margins set to zero, so its border sits tight around the text.
 */
package tortadex;

import java.awt.Insets;

import javax.swing.JButton;

public class ThinButton extends JButton
{
	public ThinButton(String text)
	{
		super(text);
		setMargin(new Insets(0, 0, 0, 0));
	}
}
