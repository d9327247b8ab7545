/*
 * Main frame that holds the shared parser, tag and content lists and three tabs over them.
 * Selecting a tab calls that tab's open. The periodic update applies any pending full-screen
 * request, then passes on to the selected tab's update. new_file and reset rebuild the default
 * parsers and contents, while load decodes a file through Savestate; both paths end in start,
 * which puts the locked tags back and returns to the overview tab.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import daldanor.HardInfo;
import daldanor.Savestate;
import daldanor.Screen;

import teldara.IxeDialog;

import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import pkg_list.Lists;

import jallenor.Content;
import jallenor.Parser;
import jallenor.Tag;

public class Window extends Frame {
  
  public ArrayList<Parser> parsers = new ArrayList<>();
  /**
   * Must contain the overview's locked tags, which start puts back before anything else.
   */
  public ArrayList<Tag> tags = new ArrayList<>();
  public ArrayList<Content> contents = new ArrayList<>();
  
  public TabOverview tab_overview = new TabOverview();
  public TabContent tab_content = new TabContent();
  public TabParser tab_parser = new TabParser();
  public JTabbedPane pane = new JTabbedPane();
  
  public Window(String title) {
    super(title);
    this.setLayout(new BorderLayout());
    this.setJMenuBar(new Menubar(this));
    pane.addTab("Overview", tab_overview);
    pane.addTab("Contents", tab_content);
    pane.addTab("Parsers", tab_parser);
    pane.setMnemonicAt(0, KeyEvent.VK_1);
    pane.setMnemonicAt(1, KeyEvent.VK_2);
    pane.setMnemonicAt(2, KeyEvent.VK_3);
    pane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        switch (pane.getSelectedIndex()) {
          case 0:
            tab_overview.open();
            break;
          case 1:
            tab_content.open();
            break;
          case 2:
            tab_parser.open();
            break;
        }
      }
    });
    this.add(pane, BorderLayout.CENTER);
    
    Window.this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent componentEvent) {
      }
    });
    
    fullscreen();
    this.setVisible(true);
  }
  
  private void fullscreen() {
    // Makes this frame the full-screen window when HardInfo.FULLSCREEN is set, and otherwise
    // passes null to Screen.device.
    Screen.device.setFullScreenWindow(HardInfo.FULLSCREEN ? this : null);
  }
  
  @Override
  public void update() {
    // The flag is cleared after use, so the full-screen state is applied once per request.
    if (request_fullscreen) {
      fullscreen();
      request_fullscreen = false;
    }
    
    switch (pane.getSelectedIndex()) {
      case 0:
        tab_overview.update();
        break;
      case 1:
        tab_content.update();
        break;
      case 2:
        tab_parser.update();
        break;
    }
  }
  
  @Override
  public void new_file() {
    file = null;
    reset();
  }
  @Override
  public void save() {
    if (file == null)
      return;
    
    // Save
    Lists list = Savestate.save(this);
    try {
      ListEncoder.open(file, false, list);
    } catch (IOException e) {
      IxeDialog.error("Cannot save " + file + "\n" + e.getMessage());
    }
  }
  @Override
  public void load() {
    if (file == null)
      return;
    
    // Load
    Lists list = null;
    try {
      list = ListDecoder.open(file);
    } catch (IOException e) {
      IxeDialog.error("Cannot load " + file + "\n" + e.getMessage());
    }
    // A read error shows a dialog and leaves list null, so the current state is kept unchanged.
    if (list == null)
      return;
    
    // Set
    Savestate.load(this, list);
    start();
  }
  
  /**
   Make everything at the same instance.
  */
  public void start() {
    // Clear tags
    tags.clear();
    
    // Re-add locked tags
    for (Tag t : tab_overview.locked_tags)
      tags.add(t);
    
    // Clears both request flags left over from before the load or reset.
    Content.request_checks = false;
    tab_overview.request_filter = false;
    
    // Reset the things that require the newly loaded values
    tab_overview.reset();
    tab_content.reset();
    tab_parser.reset();
    // setSelectedIndex fires the tab listener only when the index changes, so open is called
    // directly when the overview is already showing; otherwise the switch to tab 0 triggers it.
    if (pane.getSelectedIndex() == 0)
      tab_overview.open();
    pane.setSelectedIndex(0);
  }
  
  public void reset() {
    make_default_parsers();
    make_default_contents();
    start();
  }
  
  /**
   * Must run after make_default_parsers: each default content's parser is found by its position in
   * Parser.DEFAULT and replaced by the copy at that position in parsers, so a parser not in
   * Parser.DEFAULT gives index -1 and get throws.
   */
  private void make_default_contents() {
    contents.clear();
    // New instances, each on the new copy of its default parser, so edits never change DEFAULT.
    for (Content o : Content.DEFAULT)
      contents.add(new Content(o.name, o.hub, o.tags,
          parsers.get(Arrays.asList(Parser.DEFAULT).indexOf(o.parser))));
    tab_content.update_list();
  }
  
  private void make_default_parsers() {
    parsers.clear();
    for (Parser o : Parser.DEFAULT)
      parsers.add(new Parser(o.name, o.hub_prefix, o.hub_suffix, o.use_link, o.link_prefix,
          o.link_suffix, o.start_page, o.end_page, o.split_str, o.split_type, o.start_delimiter,
          o.end_delimiter, o.trim, o.invert_page, o.invert_link, o.replace_regex, o.replace_str,
          o.remove_whitespace, o.remove_newlines, o.upper_case, o.bytesum));
    tab_parser.update_list();
  }
}
