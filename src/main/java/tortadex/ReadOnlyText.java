/*
 * A non-editable, word-wrapping text area whose text is capped at MAX_CHARACTERS characters.
 */
package tortadex;

import java.awt.Color;

import javax.swing.JTextArea;

public class ReadOnlyText extends JTextArea
{
	public static final int MAX_CHARACTERS = 4096;
	
	public ReadOnlyText()
	{
		setEditable(false);
		setForeground(Color.BLACK);
		setLineWrap(true);
		setWrapStyleWord(true);
	}
	
	@Override
	public void setText(String t) 
	{
		// A 5000-character text keeps only its first 4096 characters; shorter text is set whole.
		super.setText(t.substring(0, t.length() > MAX_CHARACTERS ? MAX_CHARACTERS : t.length()));
	}
}
