/*
 * Empty JPanel subclass with a no-argument constructor and no added behaviour.
 */
package ralneno;

import javax.swing.JPanel;

public class Tab extends JPanel {

public Tab(){ super(); }
}
