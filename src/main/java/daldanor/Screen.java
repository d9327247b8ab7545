package daldanor;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * The default screen, and its size in pixels.
 */
public class Screen
{
	public static GraphicsDevice device = 
		GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	
	public static int w = device.getDisplayMode().getWidth();
	public static int h = device.getDisplayMode().getHeight();
}
