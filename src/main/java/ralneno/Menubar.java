/*
 * Builds the window's menu bar from a File menu and a View menu. Each File item's listener
 * forwards to one Window method, and the View item flips shared flags for full screen. The
 * listeners hold no state of their own, so the work and its checks run inside Window.
 */
package ralneno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import daldanor.HardInfo;

/**
 * The window's menu: Frame's file operations, and full screen.
 */
public class Menubar extends JMenuBar {
  
  public Menubar(final Window window) {
    final JMenu menu_file = new JMenu("File"),
      menu_view = new JMenu("View");
    final JMenuItem item_new = new JMenuItem("New"),
      item_open = new JMenuItem("Open\u2026"),
      item_save = new JMenuItem("Save"),
      item_save_as = new JMenuItem("Save as\u2026"),
      item_auto = new JMenuItem("Autosave"),
      item_fullscreen = new JMenuItem("Fullscreen");
    
    item_new.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        window.new_file();
      }
    });
    item_open.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Open passes true, like Save as below, while Save passes false; what the flag changes is
        // decided in Window.
        window.load(true);
      }
    });
    item_save.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        window.save(false);
      }
    });
    item_save_as.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        window.save(true);
      }
    });
    item_auto.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Saves to auto.list, which is then saved on close and loaded at start.
        window.set_auto();
      }
    });
    item_fullscreen.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Window.update applies the request.
        HardInfo.FULLSCREEN = !HardInfo.FULLSCREEN;
        // Raised only after FULLSCREEN has been flipped, so whatever handles the request already
        // sees the new value.
        window.request_fullscreen = true;
      }
    });
    
    menu_file.add(item_new);
    menu_file.add(item_open);
    // The separator sets New and Open apart from the three items that write a file.
    menu_file.addSeparator();
    menu_file.add(item_save);
    menu_file.add(item_save_as);
    menu_file.add(item_auto);
    menu_view.add(item_fullscreen);
    // File is added before View, so File is menu 0 of the bar, which ProgramRun relies on when it
    // looks for the Autosave item with getMenu(0).
    add(menu_file);
    add(menu_view);
  }
}
