package teldara;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IxeDialog
{
	/** The window that dialogs are shown over. */
	public static Component DialogWindow = null;
	
	/** A modal error message over DialogWindow. */
	public static void error(String message)
	{
		JOptionPane.showMessageDialog(DialogWindow, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
