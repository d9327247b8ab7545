/*
 * Builds the overview tab: a Tags list with reorder buttons and a popup on the west, the content
 * table under the selected tag's name in the centre, and search, marked-only and refresh-rate
 * controls in the south. The tag model mirrors the order of HardInfo.WINDOW.tags, and reorder
 * actions edit that shared list and then rebuild the model through update_list. Selecting a tag
 * rewrites every content's tagged flag and reloads the table. open rebuilds tag groups from each
 * content's parser name and tag string. The filter controls only raise request_filter and the
 * refresh buttons only set refresh_type, for other code to poll.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import daldanor.HardInfo;

import tortadex.ThinButton;

import jallenor.Content;
import jallenor.Tag;

public class TabOverview extends JPanel {
  
  /**
   * Holds the same Tag objects in the same order as HardInfo.WINDOW.tags, so list_action can read
   * a tag by model index and move it in the shared list by that same index.
   */
  private DefaultListModel<Tag> model = new DefaultListModel<>();
  private JList<Tag> list = new JList<>(model);
  private ContentTable table = new ContentTable();
  /**
   * The tag last chosen in the list, or null when the selection is cleared; locked_tags compares
   * it by identity.
   */
  private Tag tag = null;
  private JPopupMenu popup = new JPopupMenu();
  
  private JTextField txt_search = new JTextField();
  private JCheckBox box_unread = new JCheckBox("Only marked");
  private JLabel lbl_selected_tag = new JLabel();
  
  /**
   * Set to true by every search-text or checkbox change and by open; nothing in this class clears
   * it, and Window.start resets it.
   */
  public boolean request_filter = false;
  /**
   * The All, New and Old tags are matched by reference, not by name, so these exact instances must
   * stay in the shared tag list; open keeps them even when their group is empty.
   */
  Tag[] locked_tags = {new Tag("All"), new Tag("New"), new Tag("Old")};
  
  // Refresh rate
  public int refresh_type = 0;
  /**
   * The button index doubles as the refresh_type value: 0 Never, 1 Hourly, 2 Daily, 3 Weekly.
   */
  private JRadioButton[] refresh_btns = {
    new JRadioButton("Never"),
    new JRadioButton("Hourly"),
    new JRadioButton("Daily"),
    new JRadioButton("Weekly")};
  
  public TabOverview() {
    super(new BorderLayout());
    
    // Popup menu
    popup();
    
    // List
    this.add(make_list(), BorderLayout.WEST);
    
    // Table
    JScrollPane scroll = new JScrollPane(table);
    JPanel panel_center = new JPanel(new BorderLayout());
    panel_center.add(scroll, BorderLayout.CENTER);
    panel_center.add(lbl_selected_tag, BorderLayout.NORTH);
    this.add(panel_center, BorderLayout.CENTER);
    
    // Filters
    JPanel pnl_south = new JPanel(new BorderLayout());
    JPanel pnl_south2 = new JPanel(new BorderLayout());
    pnl_south2.add(make_filter(), BorderLayout.EAST);
    pnl_south2.add(make_cycle(), BorderLayout.CENTER);
    pnl_south.add(pnl_south2, BorderLayout.EAST);
    this.add(pnl_south, BorderLayout.SOUTH);
  }
  
  private JPanel make_filter() {
    JPanel pnl_filter = new JPanel(new BorderLayout()),
      panel_filter2 = new JPanel(new BorderLayout()),
      panel_filter3 = new JPanel(new BorderLayout());
    
    // All three document callbacks raise the flag, so typing, deleting and attribute changes in
    // the search text each request a filter pass.
    txt_search.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        filter_change();
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        filter_change();
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        filter_change();
      }
    });
    box_unread.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        filter_change();
      }
    });
    
    txt_search.setPreferredSize(new Dimension(200, 0));
    JLabel lbl_search = new JLabel("Match");
    lbl_search.setBorder(BorderFactory.createEmptyBorder(0, 14, 0, 14));
    panel_filter3.add(lbl_search, BorderLayout.WEST);
    panel_filter3.add(txt_search, BorderLayout.CENTER);
    panel_filter2.setBorder(BorderFactory.createTitledBorder("Filters"));
    panel_filter2.add(box_unread, BorderLayout.EAST);
    panel_filter2.add(panel_filter3, BorderLayout.CENTER);
    pnl_filter.add(panel_filter2, BorderLayout.EAST);
    JPanel pnl_filter_north = new JPanel(new BorderLayout());
    pnl_filter_north.add(pnl_filter, BorderLayout.NORTH);
    return pnl_filter_north;
  }
  
  private JPanel make_cycle() {
    JPanel pnl_cycle = new JPanel(new GridLayout(2, 2));
    ButtonGroup g = new ButtonGroup();
    for (int i = 0; i < refresh_btns.length; i++) {
      final int x = i;
      refresh_btns[x].addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // The ButtonGroup also fires a deselection event on the previously chosen button;
          // checking isSelected keeps that event from overwriting refresh_type.
          if (refresh_btns[x].isSelected())
            refresh_type = x;
        }
      });
      g.add(refresh_btns[x]);
      pnl_cycle.add(refresh_btns[x]);
    }
    // Selecting Never here runs the listener that is already attached, so refresh_type starts at 0
    // through the same path as a click.
    refresh_btns[0].setSelected(true);
    pnl_cycle.setBorder(BorderFactory.createTitledBorder("Refresh rate"));
    return pnl_cycle;
  }
  
  /**
   * Only raises request_filter; the filtering itself is left to whatever code polls the flag.
   */
  private void filter_change() {
    request_filter = true;
  }
  
  private JPanel make_list() {
    final ThinButton btn_up = new ThinButton("\u2191"),
      btn_down = new ThinButton("\u2193"),
      btn_top = new ThinButton("\u21a5"),
      btn_bottom = new ThinButton("\u21a7");
    // Each arrow button sends the same action code as the matching popup item: 2 up, 3 down, 4
    // top, 5 bottom.
    btn_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(2);
      }
    });
    btn_down.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(3);
      }
    });
    btn_top.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(4);
      }
    });
    btn_bottom.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(5);
      }
    });
    JPanel button_panel = new JPanel(new GridLayout(1, 4));
    JPanel button_panel1 = new JPanel(new GridLayout(1, 2)),
      button_panel2 = new JPanel(new GridLayout(1, 2));
    button_panel1.add(btn_top);
    button_panel1.add(btn_up);
    button_panel2.add(btn_down);
    button_panel2.add(btn_bottom);
    button_panel.add(new JLabel(""));
    button_panel.add(button_panel1);
    button_panel.add(button_panel2);
    button_panel.add(new JLabel(""));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // On each selection change the label, every content's tagged flag and the table follow the new
    // tag; with no selection the label is emptied, all contents stay unmarked and the table is not
    // reloaded.
    list.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        tag = list.getSelectedValue();
        lbl_selected_tag.setText(tag == null ? "" : tag.name);
        
        // Unmark all
        for (Content c : HardInfo.WINDOW.contents)
          c.tagged = false;
        
        // Mark visible
        if (tag == null) {
          return;
        }
        // The group marks are set first, and locked_tags then overwrites them when the choice is
        // All, New or Old, whose marks come from all contents rather than from a group.
        for (Content c : tag.group)
          c.tagged = true;
        locked_tags();
        
        // Update table
        table.reload();
      }
    });
    
    JPanel panel = new JPanel(new BorderLayout());
    panel.setPreferredSize(new Dimension(200, 0));
    JScrollPane scroll = new JScrollPane(list);
    panel.add(scroll, BorderLayout.CENTER);
    panel.add(button_panel, BorderLayout.SOUTH);
    panel.setBorder(BorderFactory.createTitledBorder("Tags"));
    return panel;
  }
  
  /**
   * Does nothing for an ordinary tag; for the three locked tags it replaces every content's mark,
   * with All marking everything, New marking unread contents and Old marking read ones.
   */
  private void locked_tags() {
    if (tag == locked_tags[0]) {
      // All
      for (Content c : HardInfo.WINDOW.contents)
        c.tagged = true;
    }
    else if (tag == locked_tags[1]) {
      // New
      for (Content c : HardInfo.WINDOW.contents)
        c.tagged = c.unread();
    }
    else if (tag == locked_tags[2]) {
      // Old
      for (Content c : HardInfo.WINDOW.contents)
        c.tagged = !c.unread();
    }
  }
  
  /**
   * Moves the selected tag within HardInfo.WINDOW.tags by action code, then reselects it at its
   * new index; with nothing selected (index -1) every guard fails and only the list is rebuilt.
   */
  private void list_action(int type) {
    int selected = list.getSelectedIndex(),
      selected_next = selected;
    
    switch (type) {
      case 2:
        // Move up
        if (selected >= 1) {
          // Index 0 cannot move up; a tag at index 3 is removed and reinserted at 2, which shifts
          // the former index 2 down to 3.
          Tag o = model.get(selected);
          HardInfo.WINDOW.tags.remove(selected);
          HardInfo.WINDOW.tags.add(selected - 1, o);
          selected_next = selected - 1;
        }
        break;
      case 3:
        // Move down
        if (selected >= 0 && selected < HardInfo.WINDOW.tags.size() - 1) {
          Tag o = model.get(selected);
          HardInfo.WINDOW.tags.remove(selected);
          HardInfo.WINDOW.tags.add(selected + 1, o);
          selected_next = selected + 1;
        }
        break;
      case 4:
        // Move top
        if (selected > 0) {
          Tag o = model.get(selected);
          HardInfo.WINDOW.tags.remove(selected);
          selected_next = 0;
          HardInfo.WINDOW.tags.add(selected_next, o);
        }
        break;
      case 5:
        // Move bottom
        if (selected >= 0 && selected < HardInfo.WINDOW.tags.size() - 1) {
          Tag o = model.get(selected);
          HardInfo.WINDOW.tags.remove(selected);
          // The size is read after the removal: with four tags and index 1 the list shrinks to
          // three, and the tag is appended at index 3, the end.
          selected_next = HardInfo.WINDOW.tags.size();
          HardInfo.WINDOW.tags.add(selected_next, o);
        }
        break;
    }
    
    update_list();
    list.setSelectedIndex(selected_next);
  }
  
  private void popup() {
    final JMenuItem top = new JMenuItem("Move top"),
      up = new JMenuItem("Move up"),
      down = new JMenuItem("Move down"),
      bottom = new JMenuItem("Move bottom");
    
    top.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(4);
      }
    });
    up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(2);
      }
    });
    down.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(3);
      }
    });
    bottom.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        list_action(5);
      }
    });
    popup.add(top);
    popup.add(up);
    popup.add(down);
    popup.add(bottom);
    popup.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The enable states are set in a later event-queue task and follow the guards in
        // list_action: top and up need an index above 0, and down and bottom need one below the
        // last.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            int selected = list.getSelectedIndex();
            boolean valid = selected >= 0;
            top.setEnabled(valid && selected > 0);
            up.setEnabled(valid && selected > 0);
            down.setEnabled(valid && selected < HardInfo.WINDOW.tags.size() - 1);
            bottom.setEnabled(valid && selected < HardInfo.WINDOW.tags.size() - 1);
          }
        });
      }
      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }
      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    list.setComponentPopupMenu(popup);
  }
  
  /**
   * Refills the model from HardInfo.WINDOW.tags and reselects the previously selected Tag by
   * reference, wherever it now sits; if that tag is no longer in the list, no reselection is made.
   */
  public void update_list() {
    int selection = list.getSelectedIndex();
    Tag o1 = (selection >= 0 ? model.get(selection) : null);
    model.removeAllElements();
    for (Tag o : HardInfo.WINDOW.tags) {
      model.addElement(o);
    }
    if (o1 != null)
      for (int i = 0; i < model.size(); i++) {
        Tag o2 = model.get(i);
        if (o1 == o2) {
          list.setSelectedIndex(i);
          break;
        }
      }
  }
  
  /**
   Re-generate the tags.
  */
  public void open() {
    // Clear all tags
    for (Tag t : HardInfo.WINDOW.tags)
      t.group.clear();
    
    // Regenerate
    for (Content c : HardInfo.WINDOW.contents) {
      // Parse all tags, the first one being the parser name if there is one
      String[] tags = ((c.parser == null ? "" : "<parser>") + " " + c.tags).split(" +");
      // The placeholder token is replaced by the parser name after the split, so that name stays a
      // single tag even if it contains spaces; for example, tags "news  tech" give [parser name,
      // news, tech].
      if (c.parser != null)
        tags[0] = c.parser.name;
      for (int i = 0; i < tags.length; i++) {
        String name = tags[i].trim().toUpperCase();
        // Without a parser the string starts with a space, so split yields an empty first token,
        // which this check skips; names are upper-cased, so "news" and "NEWS" become one tag.
        if (name.isEmpty())
          continue;
        
        // Add the resulting tag
        boolean match = false;
        for (Tag t : HardInfo.WINDOW.tags) {
          if (!t.name.equals(name))
            continue;
          // Adds c only when has_content reports it absent, so a tag name repeated in one
          // content's string does not duplicate that content in the group.
          if (!t.has_content(c))
            t.group.add(c);
          match = true;
          break;
        }
        // A tag name seen for the first time creates a new Tag appended after all existing ones.
        if (!match) {
          Tag t = new Tag(name);
          t.group.add(c);
          HardInfo.WINDOW.tags.add(t);
        }
      }
    }
    
    // Remove empty tags
    Iterator<Tag> it = HardInfo.WINDOW.tags.iterator();
    while (it.hasNext()) {
      Tag t = it.next();
      if (!t.group.isEmpty())
        continue;
      boolean match = false;
      // Locked tags are compared by reference here, so they survive with an empty group while
      // other empty tags are removed through the iterator.
      for (Tag t2 : locked_tags) {
        if (t == t2) {
          match = true;
          break;
        }
      }
      if (!match)
        it.remove();
    }
    
    // Reload
    int selected_tag_index = list.getSelectedIndex();
    Tag selected_tag = null;
    // Captures the selected Tag before the model is emptied so it can be reselected by reference;
    // if the pass above removed that tag, the list is left unselected.
    if (selected_tag_index >= 0 && selected_tag_index < model.size())
      selected_tag = model.get(selected_tag_index);
    model.removeAllElements();
    for (int i = 0; i < HardInfo.WINDOW.tags.size(); i++) {
      Tag t = HardInfo.WINDOW.tags.get(i);
      model.addElement(t);
      if (t == selected_tag)
        list.setSelectedIndex(i);
    }
    filter_change();
    
    // Update content table
    table.load(HardInfo.WINDOW.contents);
  }
  
  /**
   Periodic refresh; regenerates the tags when the marks changed.
  */
  public void update() {
    // Driven by Window.update while the overview tab is selected; the full open rebuild runs only
    // when table.request_mark_change returns true.
    if (table.request_mark_change()) {
      // Mark changes, so refresh
      open();
    }
  }
  
  /**
   Recounts the visible contents per tag and reloads the table.
  */
  public void update_visible() {
    // Re-count the group lengths
    for (Tag t : HardInfo.WINDOW.tags) {
      // group_size counts only visible members, so a tag with 10 contents of which 4 are visible
      // shows 4.
      int size = 0;
      for (Content c : t.group)
        if (c.visible)
          size++;
      t.group_size = size;
    }
    
    int size_all = 0,
      size_read = 0,
      size_unread = 0;
    for (Content c : HardInfo.WINDOW.contents) {
      if (c.visible) {
        size_all++;
        if (c.unread())
          size_unread++;
        else
          size_read++;
      }
    }
    // The locked tags are counted over all contents rather than over their groups: with 5 visible
    // contents of which 2 are unread, All gets 5, New 2 and Old 3.
    locked_tags[0].group_size = size_all;
    locked_tags[1].group_size = size_unread;
    locked_tags[2].group_size = size_read;
    // Re-marks the contents if a locked tag is selected, since unread states may have changed
    // since the selection was made.
    locked_tags();
    
    table.reload();
    
    revalidate();
    repaint();
  }
  
  ////////////////////////////////
  // INTERNAL (PUBLIC) INTERFACE
  ////////////////////////////////
  
  public String get_search_text() {
    return txt_search.getText();
  }
  public boolean get_toggle_unread() {
    return box_unread.isSelected();
  }
  public void reset() {
    update_list();
  }
  
  public void set_refresh_type(int refresh) {
    refresh_type = refresh;
    // refresh must be 0 to 3, and an index outside that range throws after refresh_type has
    // already been set; selecting the button also runs its listener, which stores the same value
    // again.
    refresh_btns[refresh].setSelected(true);
  }
}
