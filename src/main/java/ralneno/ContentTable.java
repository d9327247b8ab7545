/*
 * Shows a list of Content items in a single-selection table whose visible rows are chosen by a
 * parallel list of Boolean flags, with a right-click menu to mark, open, copy, edit and check
 * items. load copies the items into the model and computes each flag; reload recomputes the flags,
 * reloading from the window's contents list first when the sizes differ. The sorter's row filter
 * reads the flags by model index, so filter and model.data must keep the same length and order.
 * Mark actions raise a model flag that request_mark_change reads and clears, letting a caller poll
 * for read-state changes.
 */
package ralneno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import daldanor.HardInfo;

import teldara.IxeFile;
import teldara.IxeNet;

import jallenor.Content;

public class ContentTable extends JTable {
// POPUP
private JPopupMenu popup = new JPopupMenu();

// MODEL
private ContentModel model = new ContentModel();
/**
 * One flag per model row, at the same index as model.data; true keeps the row shown, and the shown
 * rows are the ones the "all" menu actions act on.
 */
public ArrayList<Boolean> filter = new ArrayList<Boolean>();
public TableRowSorter<ContentModel> sorter;

/**
 * Preferred and maximum widths in pixels, indexed by column in the order mark, name, link, check.
 */
private int column_size [] = {40, 300, 200, 70};
private int max_column_size [] = {40, 600, 600, 70};

public ContentTable(){
	super();

	// POPUP
	popup();

	// MODEL
	setModel(model);
	setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	// Removing the Object editor stops the text cells from being edited, while the Boolean mark
	// column keeps its checkbox editor.
	setDefaultEditor(Object.class, null);
	sorter = new TableRowSorter<ContentModel>(model);
	setRowSorter(sorter);
	sorter.setRowFilter(new FileRowFilter<ContentModel, Integer>());

	// TABLE
	setFillsViewportHeight(true); // fill background if empty
	getTableHeader().setReorderingAllowed(false); // column reorder
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // single selection
	setColumnSelectionAllowed(false); // select columns
	setShowHorizontalLines(true);

	// PREFERENCES COLUMN SIZE
	TableColumn column = null;
	// Each width array must hold at least col_nb entries; both hold four, matching the four column
	// names.
	for(int i = 0; i < model.col_nb; i++){
	    column = getColumnModel().getColumn(i);
	    column.setPreferredWidth(column_size[i]);
	    column.setMaxWidth(max_column_size[i]);
	    column.setMinWidth(40);
	}
}

// POPUP
private void popup(){
	JMenuItem popup_mark = new JMenuItem("Mark read");
	JMenuItem popup_visit = new JMenuItem("Visit url");
	JMenuItem popup_edit = new JMenuItem("Edit");
	JMenuItem popup_copy = new JMenuItem("Copy url");
	JMenuItem popup_mark_all = new JMenuItem("Mark all read");
	JMenuItem popup_check = new JMenuItem("Check");
	JMenuItem popup_check_all = new JMenuItem("Check all");

	// MARK SELECTED AS READ
	popup_mark.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		Content c = selection();
		// Items already read are skipped, so the change flag is raised only when an item actually
		// changes.
		if(c == null || !c.unread()){ return; }
		c.mark();
		model.mark_change = true;
	}
	});

	// VISIT THE SELECTED ROW
	popup_visit.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		Content c = selection();
		if(c == null){ return; }
		IxeNet.visit(c.link());
	}
	});

	// OPEN SELECTED CONTENT IN THE EDIT TAB
	popup_edit.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		Content c = selection();
		if(c == null){ return; }
		// The tab opens first, so that its parser box holds the window's parsers when the content
		// is selected.
		HardInfo.WINDOW.pane.setSelectedIndex(1);
		// Finds the item by identity in the window's contents and selects the same index in the
		// edit tab's list; if it is absent, nothing is selected.
		for(int i = 0; i < HardInfo.WINDOW.contents.size(); i++){
		if(HardInfo.WINDOW.contents.get(i) == c){
			HardInfo.WINDOW.tab_content.list.setSelectedIndex(i);
			break;
		} }
	}
	});

	// COPY THE LINK TO CLIPBOARD
	popup_copy.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		Content c = selection();
		if(c == null){ return; }
		IxeFile.clipboard(c.link());
	}
	});

	// MARK ALL FILTERED AS READ
	popup_mark_all.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		// Only rows whose flag is true, the rows currently shown, are marked, and each one raises
		// the change flag even if it was already read.
		for(int i = 0; i < filter.size(); i++){
		if(filter.get(i)){
			model.data.get(i).mark();
			model.mark_change = true;
		} }
	}
	});

	// REQUEST CONTENT CHECK
	popup_check.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		Content c = selection();
		if(c == null){ return; }
		// Sets both the item's own request and the shared static flag, so a single poll of Content
		// shows that at least one check is pending.
		c.request_check = true;
		Content.request_checks = true;
	}
	});

	// REQUEST CHECK OF ALL FILTERED
	popup_check_all.addActionListener(new ActionListener() {
	@Override public void actionPerformed(ActionEvent e) {
		for(int i = 0; i < filter.size(); i++){
		if(filter.get(i))
			model.data.get(i).request_check = true;
		}
		Content.request_checks = true;
	}
	});

	popup.add(popup_mark);
	popup.add(popup_mark_all);
	popup.add(popup_copy);
	popup.add(popup_visit);
	popup.addSeparator();
	popup.add(popup_check);
	popup.add(popup_check_all);
	popup.addSeparator();
	popup.add(popup_edit);

	popup.addPopupMenuListener(new PopupMenuListener() { // safer menu behavior
	@Override public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// the actual enable() call must be scheduled on the EDT
		// after the currently pending selection update takes place
		SwingUtilities.invokeLater(new Runnable() {
		@Override public void run() {
			// Selection is read only after the pending right-click selection update has run, so
			// all items, the "all" actions included, are disabled when no row is selected.
			boolean valid = getSelectedRow() >= 0;
			popup_mark.setEnabled(valid);
			popup_mark_all.setEnabled(valid);
			popup_copy.setEnabled(valid);
			popup_visit.setEnabled(valid);
			popup_check.setEnabled(valid);
			popup_check_all.setEnabled(valid);
			popup_edit.setEnabled(valid);
		}
       });
	}
	@Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	@Override public void popupMenuCanceled(PopupMenuEvent e) {}
	});

	setComponentPopupMenu(popup);
}


// SELECTED ROW CONTENT
private Content selection(){
	int row = getSelectedRow();
	if(row < 0){ return null; }

	// The view row is translated through the sorter because filtering makes view and model indices
	// differ; for example, if only model rows 2 and 5 are shown, view row 1 maps to model row 5.
	int index = convertRowIndexToModel(row);
	if(index < 0 || index >= model.data.size()){ return null; }

	return model.data.get(index);
}


// FILE DATA INTO TABLE MODEL
public void load(ArrayList<Content> data){
	// Both lists are cleared and refilled together so filter index i always describes model.data
	// index i; a null list leaves an empty table.
	filter.clear();
	model.data.clear();
	if(data != null){
		for(int i = 0; i < data.size(); i++){
		filter.add(filter(data.get(i)));
		}
		model.data.addAll(data);
	}
	model.fireTableDataChanged();
}
public void reload(){
	// A size difference triggers a full load from the window's contents; with equal sizes only the
	// flags are recomputed against the items already held.
	if(model.data.size() != HardInfo.WINDOW.contents.size()){
		load(HardInfo.WINDOW.contents);
	}
	for(int i = 0; i < filter.size(); i++){
		filter.set(i, filter(model.data.get(i)));
	}
	model.fireTableDataChanged();
}
private boolean filter(Content c){
	// A row is shown only when its item is both visible and tagged.
	return c.visible && c.tagged;
}

// MODEL MARK CHANGE
public boolean request_mark_change(){
	// Read and reset in one step, so each change is reported to one caller once.
	boolean request = model.mark_change;
	model.mark_change = false;
	return request;
}


// FILTER
private class FileRowFilter<M, I> extends RowFilter<M, I> {
@Override public boolean include(RowFilter.Entry<? extends M, ? extends I> entry){
	// The identifier is the model row index, used directly as the position in the filter list;
	// indices outside the list are hidden.
	int index = (int)entry.getIdentifier();
	return index >= 0 && index < filter.size() && filter.get(index);
}
}



// Table Model
private static class ContentModel extends AbstractTableModel {
public boolean mark_change = false; // table changed mark
private final String [] columns = new String [] {"Mark", "Name", "Link", "Check"};
/**
 * Sample instances whose runtime class gives each column's class, so column 0 reports Boolean and
 * is drawn as a checkbox.
 */
private Object [] classes  = new Object [] {new Boolean(false), new String(), new String(), new String()};

public int col_nb = columns.length;
public ArrayList<Content> data = new ArrayList<Content>();

public ContentModel(){ super(); }

@Override
public int getRowCount(){ return data.size(); }


@Override
public int getColumnCount() {
	return columns.length;
}

@Override
public boolean isCellEditable(int row, int column) {
	return column == 0;
}

@Override
public String getColumnName(int column) {
	return columns[column];
}

@Override
public Class<?> getColumnClass(int columnIndex) {
	return classes[columnIndex].getClass();
}

@Override
public Object getValueAt(int rowIndex, int columnIndex) {
	Object value = null;
	if(rowIndex >= 0 && rowIndex < data.size()){
		Content c = data.get(rowIndex);
		switch(columnIndex) {
		// The mark column is true while the item is unread.
		case 0: value = c.unread(); break;
		case 1: value = c.name; break;
		case 2: value = c.link; break;
		case 3: value = c.timestamp_str; break;
		}
	}
	return value;
}

@Override
public void setValueAt(Object val, int row, int column){
	// Only unticking does anything, marking the item read and raising the change flag; ticking the
	// box is ignored.
	if(column == 0 && (boolean)val == false){ // unchecking the mark marks the content read
		data.get(row).mark();
		fireTableCellUpdated(row, column);
		mark_change = true;
	}
}

}
}
