/*
 * Swing panel for editing the shared list of Content entries held in HardInfo.WINDOW.contents. A
 * list on the left, with buttons and a context menu, adds, deletes and reorders entries, and an
 * editor on the right shows the selected entry's name, tags, hub and parser. Each list operation
 * changes the shared list first; update_list then rebuilds the list model from it and the
 * selection is set again. Selecting an entry stores it in content, and view_content copies it into
 * the fields under the document_override flag. Edits flow back through document_change, and the
 * parser choices come from HardInfo.WINDOW.parsers, refreshed by open.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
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

import teldara.IxeMath;

import jallenor.Content;
import jallenor.Parser;

@SuppressWarnings("serial")
public class TabContent extends JPanel {
	/**
	 * Mirror of HardInfo.WINDOW.contents, refilled only by update_list; list_action reads moved
	 * entries from here by the same index it removes from the shared list, so the two must be in
	 * step before any move.
	 */
	private DefaultListModel<Content> model = new DefaultListModel<>();
	public JList<Content> list = new JList<>(model);
	/**
	 * Entry being edited, set from the list selection; null when nothing is selected, which hides
	 * the editor and makes document_change write nothing.
	 */
	private Content content = null;
	private JTextField txt_name = new JTextField();
	private JTextField txt_url = new JTextField();
	private JTextField txt_tags = new JTextField();
	private DefaultComboBoxModel<Parser> box_model = new DefaultComboBoxModel<>();
	private JComboBox<Parser> parser_box = new JComboBox<>(box_model);
	private JPopupMenu popup = new JPopupMenu();
	/**
	 * Raised while fields are filled from code, so the listeners fired by setText and by combo
	 * selection changes do not write partly loaded values back into content.
	 */
	private boolean document_override = false;
	/**
	 * One listener shared by the name, tags and hub documents; any insert, removal or attribute
	 * change sends all fields back through document_change.
	 */
	private DocumentListener listener = new DocumentListener() {
		@Override
		public void insertUpdate(final DocumentEvent e) { document_change(); }
		
		@Override
		public void removeUpdate(final DocumentEvent e) { document_change(); }
		
		@Override
		public void changedUpdate(final DocumentEvent e) { document_change(); }
	};
	private JPanel editor_panel = new JPanel(new BorderLayout());
	/**
	 * Empty until a parser is chosen; update_dynamic_labels fills them with that parser's
	 * hub_prefix and hub_suffix, framing the hub field on either side.
	 */
	private JLabel lbl_parser_hub_prefix = new JLabel("");
	private JLabel lbl_parser_hub_suffix = new JLabel("");
	private JButton btn_parser_edit = new JButton("Edit");
	
	
	public TabContent() {
		super(new BorderLayout());
		popup();
		final int ct = JLabel.CENTER;
		//===== fields =====//
		final JLabel lbl_name = new JLabel("Name", ct);
		final JLabel lbl_url = new JLabel("Hub", ct);
		final JLabel lbl_parser = new JLabel("Parser", ct);
		final JLabel lbl_tags = new JLabel("Tags", ct);
		// Labels and fields are added to two parallel grids of this many rows, so their add order
		// (name, tags, hub, parser) must match row by row.
		final int rows = 4;
		final JPanel pnl_label = new JPanel(new GridLayout(rows, 1));
		final JPanel pnl_field = new JPanel(new GridLayout(rows, 1));
		pnl_label.add(lbl_name);
		pnl_label.add(lbl_tags);
		pnl_label.add(lbl_url);
		pnl_label.add(lbl_parser);
		pnl_label.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		txt_name.getDocument().addDocumentListener(listener);
		txt_tags.getDocument().addDocumentListener(listener);
		txt_url.getDocument().addDocumentListener(listener);
		// Fires for both the deselect and the select event of a combo change, and also when
		// view_content or open set the selection; the override flag filters those programmatic
		// changes.
		parser_box.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(final ItemEvent e) { document_change(); }
		});
		pnl_field.add(txt_name);
		pnl_field.add(txt_tags);
			final JPanel pnl_url = new JPanel(new BorderLayout());
			pnl_url.add(lbl_parser_hub_prefix, BorderLayout.WEST);
			pnl_url.add(txt_url, BorderLayout.CENTER);
			pnl_url.add(lbl_parser_hub_suffix, BorderLayout.EAST);
			pnl_field.add(pnl_url);
			final JPanel pnl_box = new JPanel(new BorderLayout());
			pnl_box.add(parser_box, BorderLayout.CENTER);
			pnl_box.add(btn_parser_edit, BorderLayout.EAST);
			pnl_field.add(pnl_box);
		// Only the width matters here; the grid layout decides the height.
		txt_url.setPreferredSize(new Dimension(300, 0));
		final JPanel panel_center = new JPanel(new BorderLayout());
		final JPanel panel_center2 = new JPanel(new BorderLayout());
		panel_center.add(pnl_label, BorderLayout.WEST);
		panel_center2.add(pnl_field, BorderLayout.WEST);
		panel_center.add(panel_center2, BorderLayout.CENTER);
		// Jumps to the editor for the current content's parser: it looks the parser up by identity
		// in the window's parser list and selects that row in the parser tab's list.
		btn_parser_edit.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				if (content == null || content.parser == null) return;
				boolean match = false;
				for (int i = 0; i < HardInfo.WINDOW.parsers.size(); i++) {
					if (HardInfo.WINDOW.parsers.get(i) == content.parser) {
						HardInfo.WINDOW.tab_parser.list.setSelectedIndex(i);
						match = true;
						break;
					}
				}
				// A parser missing from the window's list leaves the parser tab with no selection,
				// rather than a stale one.
				if (!match) HardInfo.WINDOW.tab_parser.list.setSelectedIndex(-1);
				HardInfo.WINDOW.pane.setSelectedIndex(2);
			}
		});
		editor_panel.add(panel_center, BorderLayout.NORTH);
		editor_panel.setBorder(BorderFactory.createTitledBorder("Editor"));
		
		//===== view =====//
		final JScrollPane scroller = new JScrollPane(editor_panel);
		
		//===== object assembly =====//
		add(scroller, BorderLayout.CENTER);
		// popup() has already attached the menu to list, which exists as a field before make_list
		// wires its selection listener.
		add(make_list(), BorderLayout.WEST);
		// content is still null here, so this hides the editor and clears the hub labels until an
		// entry is selected.
		view_content();
	}
	/**
	 * Builds the Contents side: the shared list in a scroll pane, and a bottom row of add, top/up,
	 * down/bottom and remove buttons, each mapped to a list_action code.
	 */
	private JPanel make_list() {
		//==== buttons ====//
		final JButton btn_add = new JButton("+");
		final JButton btn_remove = new JButton("-");
		final ThinButton btn_up = new ThinButton("↑");
		final ThinButton btn_down = new ThinButton("↓");
		final ThinButton btn_top = new ThinButton("↥");
		final ThinButton btn_bottom = new ThinButton("↧");
		//==== listeners ====//
		btn_add.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) { //FOR MOVE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
				list_action(0);
			}
		});
		btn_remove.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) { //FOR MOVE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
				list_action(1);
			}
		});
		btn_up.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) { //FOR MOVE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
				list_action(2);
			}
		});
		btn_down.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {//FOR MOVE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
				list_action(3);
			}
		});
		btn_top.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {//FOR MOVE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
				list_action(4);
			}
		});
		btn_bottom.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) { //FOR MOVE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
				list_action(5);
			}
		});
		//==== other swing ====//
		final JPanel button_panel = new JPanel(new GridLayout(1, 4));
		final JPanel button_panel1 = new JPanel(new GridLayout(1, 2));
		final JPanel button_panel2 = new JPanel(new GridLayout(1, 2));
		button_panel1.add(btn_top);
		button_panel1.add(btn_up);
		button_panel2.add(btn_down);
		button_panel2.add(btn_bottom);
		// Four grid cells: add, the top/up pair, the down/bottom pair, remove.
		button_panel.add(btn_add);
		button_panel.add(button_panel1);
		button_panel.add(button_panel2);
		button_panel.add(btn_remove);
		//==== list ====//
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			@Override public void valueChanged(final ListSelectionEvent e) {
				// Also fires when update_list empties the model, briefly setting content to null
				// before the selection is restored.
				content = list.getSelectedValue();
				view_content();
			}
		});
		//==== object assembly ====//
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(200, 0));
		final JScrollPane scroll = new JScrollPane(list);
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(button_panel, BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createTitledBorder("Contents"));
		return panel;
	}
	/**
	 * Changes HardInfo.WINDOW.contents, rebuilds the model, then selects selected_next. Move
	 * guards leave the list untouched at the ends or with no selection, and selected_next then
	 * stays the old index.
	 */
	private void list_action(final int type) { //FOR TYPE, 0=add, 1=delete, 2=up, 3=down, 4=top, 5=bottom
		final int selected = list.getSelectedIndex();
		int selected_next = selected;
		switch (type) {
			case 0: //add
				// New entry goes just below the selection, or at the end when nothing is selected;
				// with 3 entries and row 1 selected it lands at 2, and with none selected at 3.
				selected_next = selected >= 0 ? selected + 1 : HardInfo.WINDOW.contents.size();
				HardInfo.WINDOW.contents.add(selected_next, new Content());
			break;
			case 1: //delete 
				if (selected >= 0) {
					HardInfo.WINDOW.contents.remove(selected);
					selected_next = IxeMath.max(0, selected - 1);
				}
			break;
			case 2: //move up
				if (selected >= 1) {
					final Content moved = model.get(selected);
					HardInfo.WINDOW.contents.remove(selected);
					HardInfo.WINDOW.contents.add(selected - 1, moved);
					selected_next = selected - 1;
				}
			break;
			case 3: //move down
				// Limit is size minus one, so the last row cannot move down; with 4 entries only
				// rows 0 to 2 qualify.
				if (selected >= 0 && selected < model.size() - 1) {
					final Content moved = model.get(selected);
					HardInfo.WINDOW.contents.remove(selected);
					HardInfo.WINDOW.contents.add(selected + 1, moved);
					selected_next = selected + 1;
				}
			break;
			case 4: //move top
				if (selected > 0) {
					final Content moved = model.get(selected);
					HardInfo.WINDOW.contents.remove(selected);
					selected_next = 0;
					HardInfo.WINDOW.contents.add(selected_next, moved);
				}
			break;
			case 5: //move bottom
				// Same bound as move down, checked against the shared list instead of the model,
				// which hold the same count after update_list.
				if (selected >= 0 && selected < HardInfo.WINDOW.contents.size() - 1) {
					final Content moved = model.get(selected);
					HardInfo.WINDOW.contents.remove(selected);
					// Size is read after the removal, so it equals the last index of the full
					// list: with 4 entries, row 1 is removed, the size becomes 3 and the entry is
					// inserted at 3.
					selected_next = HardInfo.WINDOW.contents.size();
					HardInfo.WINDOW.contents.add(selected_next, moved);
				}
			break;
		}
		// update_list restores the old selection by identity first; the next line then overrides
		// it with the row the action targets.
		update_list();
		list.setSelectedIndex(selected_next);
	}
	/**
	 * Builds the list's context menu; its items call list_action with the same codes as the
	 * buttons.
	 */
	private void popup() {
		final JMenuItem top = new JMenuItem("Move top");
		final JMenuItem up = new JMenuItem("Move up");
		final JMenuItem down = new JMenuItem("Move down");
		final JMenuItem bottom = new JMenuItem("Move bottom");
		final JMenuItem add = new JMenuItem("Add");
		final JMenuItem delete = new JMenuItem("Delete");
		top.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				list_action(4);
			}
		});
		up.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				list_action(2);
			}
		});
		down.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				list_action(3);
			}
		});
		bottom.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				list_action(5);
			}
		});
		add.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				 list_action(0);
			}
		});
		delete.addActionListener(new ActionListener() {
			@Override public void actionPerformed(final ActionEvent e) {
				list_action(1);
			}
		});
		popup.add(top);
		popup.add(up);
		popup.add(down);
		popup.add(bottom);
		popup.addSeparator();
		popup.add(add);
		popup.addSeparator();
		popup.add(delete);
		popup.addPopupMenuListener(new PopupMenuListener() {
			@Override public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
				// Enable states are computed in a later event-queue turn, reading whatever
				// selection the list holds at that time.
				SwingUtilities.invokeLater(new Runnable() {
					@Override public void run() {
						final int selected = list.getSelectedIndex();
						final boolean valid = selected >= 0;
						// These guards mirror list_action: with 3 entries and row 2 selected, top
						// and up are enabled while down and bottom are not.
						top.setEnabled(valid && selected > 0);
						up.setEnabled(valid && selected > 0);
						down.setEnabled(valid && selected < HardInfo.WINDOW.contents.size() - 1);
						bottom.setEnabled(valid && selected < HardInfo.WINDOW.contents.size() - 1);
						add.setEnabled(true);
						delete.setEnabled(valid);
					}
				});
			}
			@Override public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {}
			@Override public void popupMenuCanceled(final PopupMenuEvent e) {}
		});
		list.setComponentPopupMenu(popup);
	}
	/**
	 * Loads content into the editor, or clears the fields and hides the editor when it is null,
	 * then refreshes the hub labels and edit button.
	 */
	private void view_content() {
		// Without this, setting the name first would call document_change while the hub and tags
		// fields still held the previous entry's text, copying them into the new entry.
		document_override = true;
		editor_panel.setVisible(content != null);
		if (content == null) {
			txt_name.setText("");
			txt_url.setText("");
			txt_tags.setText("");
			parser_box.setSelectedIndex(-1);
		} else {
			txt_name.setText(content.name);
			txt_url.setText(content.hub);
			txt_tags.setText(content.tags);
			// Cleared first: a parser that is no longer listed is ignored by the box, which then
			// shows none instead of the previous content's parser.
			parser_box.setSelectedIndex(-1);
			parser_box.setSelectedItem(content.parser);
		}
		document_override = false;
		update_dynamic_labels();
	}
	/**
	 * Rebuilds the model from the shared list and reselects the previously selected entry by
	 * identity, so the selection follows the entry, not its index.
	 */
	public void update_list() {
		final int selection = list.getSelectedIndex();
		// Captured before clearing, since emptying the model drops the selection.
		final Content previous = selection >= 0 ? model.get(selection) : null; 
		model.removeAllElements();
		for (final Content entry : HardInfo.WINDOW.contents) {
			model.addElement(entry);
		}
		// If the entry is no longer in the shared list, nothing is selected and the selection
		// listener leaves content null.
		if (previous != null) for (int i = 0; i < model.size(); ++i) {
			final Content candidate = model.get(i);
			if (previous == candidate) {
				list.setSelectedIndex(i);
				break;
			}
		}
	}
	/**
	 * Refills the parser choices from HardInfo.WINDOW.parsers, keeping the chosen parser when it
	 * is still listed.
	 */
	public void open() {
		// The selection is read before clearing, since emptying the model drops it. It is restored
		// by identity; if that parser is no longer listed, the box is left unselected. The refill
		// writes nothing into the content.
		final int parser_index = parser_box.getSelectedIndex();
		final Parser parser = parser_index >= 0 ? box_model.getElementAt(parser_index) : null;
		document_override = true;
		box_model.removeAllElements();
		for (final Parser entry : HardInfo.WINDOW.parsers) {
			box_model.addElement(entry);
		}
		// Cleared before setSelectedItem, so an unlisted parser leaves the box empty rather than
		// on the last selection.
		parser_box.setSelectedIndex(-1);
		parser_box.setSelectedItem(parser);
		document_override = false;
	}
	/**
	 * Writes all four fields back on any single change, so every field always reflects the current
	 * content. An empty parser box (the content's parser is no longer listed) keeps its parser.
	 */
	public void document_change() {
		// Skips every write-back while view_content or open are filling fields from code.
		if (document_override) return;
		if (content != null) {
			content.name = txt_name.getText();
			content.hub = txt_url.getText();
			content.tags = txt_tags.getText();
			final int parser_index = parser_box.getSelectedIndex();
			if (parser_index >= 0) content.parser = box_model.getElementAt(parser_index);
			update_dynamic_labels();
		}
	}
	/**
	 * Shows the parser's prefix and suffix around the hub field and enables the Edit button only
	 * when the current content has a parser.
	 */
	private void update_dynamic_labels() {
		final boolean has_parser = (content != null && content.parser != null);
		if (!has_parser) {
			lbl_parser_hub_prefix.setText("");
			lbl_parser_hub_suffix.setText("");
		} else {
			lbl_parser_hub_prefix.setText(content.parser.hub_prefix);
			lbl_parser_hub_suffix.setText(content.parser.hub_suffix);
		}
		btn_parser_edit.setEnabled(has_parser);
	}
	public void update() {

	}
	/**
	 * Resyncs the entry list with the shared list, keeping the selected entry if it is still
	 * present.
	 */
	public void reset() {
		update_list();
	}
}
