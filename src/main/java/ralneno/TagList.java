/*
 * Wraps a single-selection JList of Tag objects, backed by tag_model, in a BorderLayout panel;
 * entries appear only as tag_model is filled.
 */
package ralneno;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import jallenor.Tag;

public class TagList extends JPanel {
  
  DefaultListModel<Tag> tag_model = new DefaultListModel<>();
  JList list = new JList<Tag>(tag_model);
  
  
  public TagList() {
    super(new BorderLayout());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    this.add(list, BorderLayout.CENTER);
  }
}
