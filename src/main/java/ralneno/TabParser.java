/*
 * Builds a Swing panel for editing the Parser objects held in HardInfo.WINDOW.parsers. It has a
 * list on the left, a form editor in the centre and a page-source sampler on the right. Selecting
 * a list entry sets the current parser, and view_parser copies that parser's fields into the form.
 * Every later text, checkbox or radio edit runs document_change, which writes the whole form back
 * into that parser and refreshes the sampler. The document_override flag blocks that write-back
 * while the form is being filled. List buttons and the popup menu all go through list_action,
 * which edits the shared parser list and then rebuilds the list model with update_list.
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
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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

import tortadex.ReadOnlyText;
import tortadex.ThinButton;

import teldara.Ixe;
import teldara.IxeFile;
import teldara.IxeGraphic;
import teldara.IxeMath;
import teldara.IxeNet;

import jallenor.Parser;

public class TabParser extends JPanel {
    /**
     * Mirror of HardInfo.WINDOW.parsers, rebuilt in order by update_list. list_action reads the
     * moved element from here by index, so it relies on the two lists matching.
     */
    private DefaultListModel<Parser> model = new DefaultListModel<>();
    public JList<Parser> list = new JList<>(model);
    /**
     * Parser currently shown in the editor, or null when nothing is selected. document_change
     * writes into this object directly.
     */
    private Parser parser = null;
    
    private JTextField txt_name = new JTextField();
    private JTextField txt_url_prefix = new JTextField();
    private JTextField txt_url_suffix = new JTextField();
    
    private JCheckBox box_link = new JCheckBox("Use link");
    private JTextField txt_link_prefix = new JTextField();
    private JTextField txt_link_suffix = new JTextField();
    
    private JTextField txt_start_page = new JTextField();
    private JTextField txt_end_page = new JTextField();
    private JTextField txt_replace_regex = new JTextField();
    private JTextField txt_replace_str = new JTextField();
    private JTextField txt_url = new JTextField();
    
    private JRadioButton btn_split1 = new JRadioButton("First split");
    private JRadioButton btn_split2 = new JRadioButton("Second split");
    private JRadioButton btn_split3 = new JRadioButton("Next-to-last split");
    private JRadioButton btn_split4 = new JRadioButton("Last split");
    /**
     * The array index of each radio button is the split_type value stored in the parser, so the
     * order here must match the parser's split types.
     */
    private JRadioButton[] btns_split = {btn_split1, btn_split2, btn_split3, btn_split4};
    /**
     * Index of the last selected split radio button. It is kept even while "Use split" is off, and
     * is stored only when that box is checked.
     */
    private int selected_split_type = 0;
    private JTextField txt_split = new JTextField();
    
    private JTextField txt_start_delimiter = new JTextField();
    private JTextField txt_end_delimiter = new JTextField();
    private int align = JLabel.CENTER;
    private JLabel lbl_name = new JLabel("Name", align);
    private JLabel lbl_url_prefix = new JLabel("Url prefix (hub)", align);
    private JLabel lbl_url_suffix = new JLabel("Url suffix (hub)", align);
    private JLabel lbl_link_prefix = new JLabel("Url prefix (link)", align);
    private JLabel lbl_link_suffix = new JLabel("Url suffix (link)", align);
    
    /**
     * True while view_parser fills the form. Each setText and setSelected fires listeners, and
     * without this flag the first of them would copy the half-filled form over the newly selected
     * parser.
     */
    private boolean document_override = false;
    
    private DocumentListener listener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            document_change();
        }
        
        public void removeUpdate(DocumentEvent e) {
            document_change();
        }
        
        public void changedUpdate(DocumentEvent e) {
            document_change();
        }
    };
    
    private JPanel editor_panel = new JPanel(new BorderLayout());
    private JPopupMenu popup = new JPopupMenu();
    
    /**
     * Downloaded page source; an empty string means nothing has been sampled yet and hides the
     * sampler tabs.
     */
    private String sample_str = "";
    private ReadOnlyText sample_source = new ReadOnlyText();
    private ReadOnlyText sample_extract = new ReadOnlyText();
    /**
     * Zero-based index of the source page shown, kept in the range 0 to sample_page_count - 1 by
     * the wrap-around arithmetic in the page buttons.
     */
    private int sample_page = 0;
    private int sample_page_count = 0;
    private JButton btn_next_page = new JButton();
    private JButton btn_prev_page = new JButton();
    private JLabel current_page = new JLabel("", JLabel.CENTER);
    
    private JRadioButton btn_page_start = new JRadioButton("", true);
    private JRadioButton btn_page_end = new JRadioButton("");
    private JRadioButton btn_link_start = new JRadioButton("", true);
    private JRadioButton btn_link_end = new JRadioButton("");
    private JCheckBox box_trim = new JCheckBox("Trim result");
    private JCheckBox box_count = new JCheckBox("Bytesum result");
    private JCheckBox box_split = new JCheckBox("Use split");
    private JCheckBox box_remove_newlines = new JCheckBox("Remove newlines");
    private JCheckBox box_remove_whitespace = new JCheckBox("Remove whitespace");
    private JCheckBox box_upper_case = new JCheckBox("Upper case");
    
    private JTabbedPane sampler_pane = new JTabbedPane();
    
    /**
     * Builds the three columns, then shows the empty state: with parser still null, view_parser
     * hides the editor and update_sampler hides the sampler tabs.
     */
    public TabParser() {
        super(new BorderLayout());
        popup();
        add(make_list(), BorderLayout.WEST);
        add(make_editor(), BorderLayout.CENTER);
        add(make_sampler(), BorderLayout.EAST);
        view_parser();
    }
    
    /**
     * Lays out the form as two 16-row grids, one for labels and one for fields. Row N of one grid
     * sits beside row N of the other, so a row added to one grid needs a matching row in the
     * other. The method also wires every input to document_change.
     */
    private JComponent make_editor() {
        JPanel pnl_label = new JPanel(new GridLayout(16, 1));
        JPanel pnl_field = new JPanel(new GridLayout(16, 1));
        
        ButtonGroup group_page = new ButtonGroup();
        ButtonGroup group_link = new ButtonGroup();
        JRadioButton[] invert_btns = {btn_page_start, btn_page_end, btn_link_start, btn_link_end};
        JCheckBox[] item_listener_comps = {box_trim, box_count, box_link, box_split, box_remove_newlines, box_remove_whitespace, box_upper_case};
        
        group_page.add(btn_page_start);
        group_page.add(btn_page_end);
        group_link.add(btn_link_start);
        group_link.add(btn_link_end);
        
        // The page and link radio buttons are in pairs within ButtonGroups, so one click fires a
        // deselect event on one button and a select event on the other. Only the newly selected
        // button triggers a write-back.
        for (int i = 0; i < invert_btns.length; i++) {
            final int x = i;
            
            invert_btns[x].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (!invert_btns[x].isSelected()) {
                        return;
                    }
                    
                    document_change();
                }
            });
        }
        
        // Checkboxes fire on both check and uncheck, and each state must be saved, so no filter is
        // applied here.
        for (int i = 0; i < item_listener_comps.length; i++) {
            item_listener_comps[i].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    document_change();
                }
            });
        }
        
        pnl_label.add(lbl_name);
        pnl_label.add(lbl_url_prefix);
        pnl_label.add(lbl_url_suffix);
        pnl_label.add(box_link);
        pnl_label.add(lbl_link_prefix);
        pnl_label.add(lbl_link_suffix);
        pnl_label.add(new JLabel("Replace regex", align));
        pnl_label.add(new JLabel("Replacement", align));
        pnl_label.add(new JLabel("Page start", align));
        pnl_label.add(new JLabel("Page end", align));
        pnl_label.add(box_split);
        pnl_label.add(new JLabel());
        pnl_label.add(new JLabel());
        pnl_label.add(new JLabel("Delimiter start", align));
        pnl_label.add(new JLabel("Delimiter end", align));
        pnl_label.add(new JLabel());
        pnl_label.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        
        txt_name.getDocument().addDocumentListener(listener);
        txt_url_prefix.getDocument().addDocumentListener(listener);
        txt_url_suffix.getDocument().addDocumentListener(listener);
        txt_link_prefix.getDocument().addDocumentListener(listener);
        txt_link_suffix.getDocument().addDocumentListener(listener);
        txt_start_page.getDocument().addDocumentListener(listener);
        txt_end_page.getDocument().addDocumentListener(listener);
        txt_split.getDocument().addDocumentListener(listener);
        txt_replace_regex.getDocument().addDocumentListener(listener);
        txt_replace_str.getDocument().addDocumentListener(listener);
        
        txt_start_delimiter.getDocument().addDocumentListener(listener);
        txt_end_delimiter.getDocument().addDocumentListener(listener);
        
        ButtonGroup group = new ButtonGroup();
        JPanel panel_split = new JPanel(new GridLayout(1, 2));
        JPanel panel_split2 = new JPanel(new GridLayout(1, 2));
        panel_split.add(btns_split[0]);
        panel_split.add(btns_split[1]);
        panel_split2.add(btns_split[2]);
        panel_split2.add(btns_split[3]);
        
        // Same select-only filter as above. selected_split_type must be set before
        // document_change, because document_change reads it to build parser.split_type.
        for (int i = 0; i < btns_split.length; i++) {
            final int x = i;
            group.add(btns_split[x]);
            
            btns_split[x].addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (!btns_split[x].isSelected()) {
                        return;
                    }
                    
                    selected_split_type = x;
                    document_change();
                }
            });
        }
        
        pnl_field.add(txt_name);
        pnl_field.add(txt_url_prefix);
        pnl_field.add(txt_url_suffix);
        pnl_field.add(IxeGraphic.pack(BorderLayout.WEST, box_remove_newlines, box_remove_whitespace, box_upper_case));
        pnl_field.add(txt_link_prefix);
        pnl_field.add(txt_link_suffix);
        pnl_field.add(txt_replace_regex);
        pnl_field.add(txt_replace_str);
        pnl_field.add(btn_bind(btn_page_start, txt_start_page));
        pnl_field.add(btn_bind(btn_page_end, txt_end_page));
        pnl_field.add(txt_split);
        pnl_field.add(panel_split);
        pnl_field.add(panel_split2);
        pnl_field.add(btn_bind(btn_link_start, txt_start_delimiter));
        pnl_field.add(btn_bind(btn_link_end, txt_end_delimiter));
        pnl_field.add(IxeGraphic.pack(BorderLayout.WEST, box_trim, box_count));
        
        // GridLayout gives every cell the largest preferred width in the grid, so this one width
        // sets the width of the whole field column.
        txt_name.setPreferredSize(new Dimension(300, 0));
        
        JPanel panel_center = new JPanel(new BorderLayout());
        JPanel panel_center2 = new JPanel(new BorderLayout());
        JPanel panel_pack2 = new JPanel(new BorderLayout());
        
        panel_center.add(pnl_label, BorderLayout.WEST);
        panel_center2.add(pnl_field, BorderLayout.WEST);
        panel_center.add(panel_center2, BorderLayout.CENTER);
        
        editor_panel.add(panel_center, BorderLayout.NORTH);
        editor_panel.setBorder(BorderFactory.createTitledBorder("Editor"));
        
        panel_pack2.add(editor_panel, BorderLayout.CENTER);
        return new JScrollPane(panel_pack2);
    }
    
    /**
     * Puts the radio button to the left of its text field, so the choice of start or end reads as
     * part of that row.
     */
    private JPanel btn_bind(JRadioButton btn, JTextField txt) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(txt, BorderLayout.CENTER);
        panel.add(btn, BorderLayout.WEST);
        return panel;
    }
    
    /**
     * Builds the URL bar, the Download and Copy buttons, and a tabbed view of the paged source and
     * the parser's extracted result. Copy stays disabled until the first download.
     */
    private JPanel make_sampler() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel pnl_north = new JPanel(new BorderLayout());
        JPanel pnl_north_btn = new JPanel(new BorderLayout());
        JPanel pnl_north2 = new JPanel(new GridLayout(2, 1));
        JLabel lbl_url = new JLabel("Url");
        ThinButton btn_url = new ThinButton("Download page source");
        ThinButton btn_copy = new ThinButton("Copy");
        btn_copy.setEnabled(false);
        lbl_url.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        pnl_north_btn.add(btn_url, BorderLayout.EAST);
        pnl_north_btn.add(btn_copy, BorderLayout.WEST);
        pnl_north.add(lbl_url, BorderLayout.WEST);
        pnl_north.add(txt_url, BorderLayout.CENTER);
        pnl_north2.add(pnl_north);
        pnl_north2.add(pnl_north_btn);
        
        btn_url.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sample_str = IxeNet.fetch(txt_url.getText(), false);
                // The source view is paged in chunks of 4096 characters
                sample_page_count = sample_str.length()/ReadOnlyText.MAX_CHARACTERS;
                
                if (sample_str.length()%ReadOnlyText.MAX_CHARACTERS != 0) {
                    sample_page_count++;
                }
                
                // An empty download gives 0 pages. Clamping to 1 keeps the modulo in the page
                // buttons and in update_sampler from dividing by zero.
                if (sample_page_count < 1) {
                    sample_page_count = 1;
                }
                
                sample_page = 0;
                update_sampler();
                // Set after update_sampler, so the tabs are shown even when the download returned
                // an empty string and update_sampler had hidden them.
                sampler_pane.setVisible(true);
                btn_copy.setEnabled(true);
            }
        });
        
        btn_copy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IxeFile.clipboard(sample_str);
            }
        });
        
        btn_prev_page.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Adding the page count before subtracting keeps the modulo operand non-negative.
                // On page 0 of 3 this gives (0 + 3 - 1) % 3 = 2, which wraps to the last page.
                sample_page = (sample_page + sample_page_count - 1)%sample_page_count;
                update_sampler();
            }
        });
        
        btn_next_page.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Wraps forward. On the last of 3 pages, (2 + 1) % 3 = 0.
                sample_page = (sample_page + 1)%sample_page_count;
                update_sampler();
            }
        });
        
        panel.add(pnl_north2, BorderLayout.NORTH);
        
        JScrollPane scroller = new JScrollPane(sample_source);
        JScrollPane scroller2 = new JScrollPane(sample_extract);
        JPanel panel_source = new JPanel(new BorderLayout());
        JPanel page_panel = new JPanel(new BorderLayout());
        
        page_panel.add(btn_prev_page, BorderLayout.WEST);
        page_panel.add(current_page, BorderLayout.CENTER);
        page_panel.add(btn_next_page, BorderLayout.EAST);
        
        panel_source.add(scroller, BorderLayout.CENTER);
        panel_source.add(page_panel, BorderLayout.SOUTH);
        
        sampler_pane.addTab("Source", panel_source);
        sampler_pane.addTab("Extracted link", scroller2);
        panel.add(sampler_pane, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder("Extractor"));
        panel.setPreferredSize(new Dimension(260, 0));
        return panel;
    }
    
    /**
     * Builds the list's right-click menu. Its items call list_action with the same type codes as
     * the buttons under the list.
     */
    private void popup() {
        JMenuItem top = new JMenuItem("Move top");
        JMenuItem up = new JMenuItem("Move up");
        JMenuItem down = new JMenuItem("Move down");
        JMenuItem bottom = new JMenuItem("Move bottom");
        JMenuItem add = new JMenuItem("Add");
        JMenuItem delete = new JMenuItem("Delete");
        
        top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(4);
            }
        });
        
        up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(2);
            }
        });
        
        down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(3);
            }
        });
        
        bottom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(5);
            }
        });
        
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(0);
            }
        });
        
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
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
        
        // Item states are recomputed each time the menu opens, from the current selection. Moving
        // up or to the top needs an index above 0, moving down or to the bottom needs an index
        // before the last parser, delete needs any selection, and add is always allowed.
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        int selected = list.getSelectedIndex();
                        boolean valid = selected >= 0;
                        top.setEnabled(valid && selected > 0);
                        up.setEnabled(valid && selected > 0);
                        // The bound uses the shared parser list's size, not the model's, which is
                        // the same count only while update_list has been run since the last
                        // change.
                        down.setEnabled(valid && selected < HardInfo.WINDOW.parsers.size() - 1);
                        bottom.setEnabled(valid && selected < HardInfo.WINDOW.parsers.size() - 1);
                        add.setEnabled(true);
                        delete.setEnabled(valid);
                    }
                });
            }
            
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
            
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
        
        list.setComponentPopupMenu(popup);
    }
    
    /**
     * Builds the parser list with its add, remove and move buttons. The selection listener is the
     * only place where the editor's current parser changes.
     */
    private JPanel make_list() {
        JButton btn_add = new JButton("+");
        JButton btn_remove = new JButton("-");
        ThinButton btn_up = new ThinButton("\u2191");
        ThinButton btn_down = new ThinButton("\u2193");
        ThinButton btn_top = new ThinButton("\u21a5");
        ThinButton btn_bottom = new ThinButton("\u21a7");
        
        btn_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(0);
            }
        });
        
        btn_remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(1);
            }
        });
        
        btn_up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(2);
            }
        });
        
        btn_down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(3);
            }
        });
        
        btn_top.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(4);
            }
        });
        
        btn_bottom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_action(5);
            }
        });
        
        JPanel button_panel = new JPanel(new GridLayout(1, 4));
        JPanel button_panel1 = new JPanel(new GridLayout(1, 2));
        JPanel button_panel2 = new JPanel(new GridLayout(1, 2));
        button_panel1.add(btn_top);
        button_panel1.add(btn_up);
        button_panel2.add(btn_down);
        button_panel2.add(btn_bottom);
        button_panel.add(btn_add);
        button_panel.add(button_panel1);
        button_panel.add(button_panel2);
        button_panel.add(btn_remove);
        
        // Single selection keeps a single index in play for list_action and the editor.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // A cleared selection yields null here, so view_parser hides the editor.
                parser = list.getSelectedValue();
                view_parser();
            }
        });
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(200, 0));
        JScrollPane scroll = new JScrollPane(list);
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(button_panel, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createTitledBorder("Parsers"));
        return panel;
    }
    
    // type: 0 add, 1 delete, 2 up, 3 down, 4 top, 5 bottom
    private void list_action(int type) {
        // selected_next starts as the current index, so an operation whose guard fails reselects
        // the same row. It is -1 when nothing is selected, which clears the selection at the end.
        int selected = list.getSelectedIndex(), selected_next = selected;
        Parser o;
        
        switch (type) {
            case 0:
                // Inserts just after the selection, or appends when nothing is selected. With row
                // 2 selected the new parser goes to index 3; with no selection in a list of 4 it
                // goes to index 4.
                selected_next = selected >= 0 ? selected + 1 : HardInfo.WINDOW.parsers.size();
                HardInfo.WINDOW.parsers.add(selected_next, new Parser());
            break;
            case 1:
                if (selected >= 0) {
                    HardInfo.WINDOW.parsers.remove(selected);
                    // Selects the row above the deleted one. Deleting row 0 gives max(0, -1) = 0,
                    // which is the new first row, or nothing if the list is now empty.
                    selected_next = IxeMath.max(0, selected - 1);
                }
            break;
            case 2:
                if (selected >= 1) {
                    // Each move removes the element and reinserts it at the target index, all in
                    // the shared list; the model is only refreshed afterwards.
                    o = model.get(selected);
                    HardInfo.WINDOW.parsers.remove(selected);
                    HardInfo.WINDOW.parsers.add(selected_next = selected - 1, o);
                }
            break;
            case 3:
                if (selected >= 0 && selected < HardInfo.WINDOW.parsers.size() - 1) {
                    o = model.get(selected);
                    HardInfo.WINDOW.parsers.remove(selected);
                    HardInfo.WINDOW.parsers.add(selected_next = selected + 1, o);
                }
            break;
            case 4:
                if (selected > 0) {
                    o = model.get(selected);
                    HardInfo.WINDOW.parsers.remove(selected);
                    HardInfo.WINDOW.parsers.add(selected_next = 0, o);
                }
            break;
            case 5:
                if (selected >= 0 && selected < HardInfo.WINDOW.parsers.size() - 1) {
                    o = model.get(selected);
                    HardInfo.WINDOW.parsers.remove(selected);
                    // Size is read after the removal, so it is one less than before and the insert
                    // lands at the end. With 5 parsers and row 1 selected, removal leaves 4 and
                    // the parser is added at index 4.
                    HardInfo.WINDOW.parsers.add(selected_next = HardInfo.WINDOW.parsers.size(), o);
                }
            break;
        }
        
        // Rebuilds the model from the changed shared list. Its selection restore is then
        // overridden by the explicit target index.
        update_list();
        list.setSelectedIndex(selected_next);
    }
    
    /**
     * Copies the current parser into the form, or blanks the form and hides the editor when there
     * is none. The override flag is raised first and lowered only after the last setter, so none
     * of the fired listeners writes back.
     */
    private void view_parser() {
        document_override = true;
        editor_panel.setVisible(parser != null);
        
        if (parser == null) {
            txt_name.setText("");
            txt_url_prefix.setText("");
            txt_url_suffix.setText("");
            // The defaults here are only seen while the editor is hidden, because document_change
            // ignores edits while parser is null.
            box_link.setSelected(true);
            txt_link_prefix.setText("");
            txt_link_suffix.setText("");
            txt_start_page.setText("");
            txt_end_page.setText("");
            txt_split.setText("");
            
            for (int i = 0; i < btns_split.length; i++) {
                btns_split[i].setSelected(i == 0);
            }
            
            txt_start_delimiter.setText("");
            txt_end_delimiter.setText("");
            btn_page_start.setSelected(true);
            btn_link_start.setSelected(true);
            box_trim.setSelected(false);
            box_count.setSelected(false);
            box_split.setSelected(false);
            txt_replace_regex.setText("");
            txt_replace_str.setText("");
            box_remove_newlines.setSelected(false);
            box_remove_whitespace.setSelected(false);
            box_upper_case.setSelected(false);
        } else {
            txt_name.setText(parser.name);
            txt_url_prefix.setText(parser.hub_prefix);
            txt_url_suffix.setText(parser.hub_suffix);
            box_link.setSelected(parser.use_link);
            txt_link_prefix.setText(parser.link_prefix);
            txt_link_suffix.setText(parser.link_suffix);
            txt_start_page.setText(parser.start_page);
            txt_end_page.setText(parser.end_page);
            txt_split.setText(parser.split_str);
            // A negative split_type means splitting is off. The radio loop below passes it through
            // IxeMath.max with 0, so a stored -1 leaves the first split button selected.
            box_split.setSelected(parser.split_type >= 0);
            
            for (int i = 0; i < btns_split.length; i++) {
                btns_split[i].setSelected(i == IxeMath.max(0, parser.split_type));
            }
            
            txt_start_delimiter.setText(parser.start_delimiter);
            txt_end_delimiter.setText(parser.end_delimiter);
            (parser.invert_page ? btn_page_end : btn_page_start).setSelected(true);
            (parser.invert_link ? btn_link_end : btn_link_start).setSelected(true);
            box_trim.setSelected(parser.trim);
            box_count.setSelected(parser.bytesum);
            txt_replace_regex.setText(parser.replace_regex);
            txt_replace_str.setText(parser.replace_str);
            box_remove_newlines.setSelected(parser.remove_newlines);
            box_remove_whitespace.setSelected(parser.remove_whitespace);
            box_upper_case.setSelected(parser.upper_case);
        }
        
        // Visibility and the sampler are refreshed after the flag is lowered, because they depend
        // on the restored checkbox states and the new parser.
        document_override = false;
        update_visibility();
        update_sampler();
    }
    
    public void open() {}
    
    public void update() {}
    
    /**
     * Refills the model from HardInfo.WINDOW.parsers and reselects the previously selected object.
     * The match is by reference (==), so the selection follows the object after a reorder, and it
     * is dropped if the object was removed.
     */
    public void update_list() {
        int selection = list.getSelectedIndex(), i;
        // The selected object is captured before the model is cleared, because clearing the model
        // removes the selection along with the elements.
        Parser o2, o1 = selection >= 0 ? model.get(selection) : null;
        model.removeAllElements();
        
        for (Parser o: HardInfo.WINDOW.parsers) {
            model.addElement(o);
        }
        
        if (o1 != null) {
            for (i = 0; i < model.size(); i++) {
                o2 = model.get(i);
                
                if (o1 == o2) {
                    list.setSelectedIndex(i);
                    return;
                }
            }
        }
    }
    
    /**
     * Writes every form field back into the current parser on any single edit, so the parser
     * always matches the whole form. It returns early while the form is being filled or when no
     * parser is selected.
     */
    public void document_change() {
        if (document_override || parser == null) {
            return;
        }
        
        parser.name = txt_name.getText();
        parser.hub_prefix = txt_url_prefix.getText();
        parser.hub_suffix = txt_url_suffix.getText();
        parser.use_link = box_link.isSelected();
        parser.link_prefix = txt_link_prefix.getText();
        parser.link_suffix = txt_link_suffix.getText();
        parser.start_page = txt_start_page.getText();
        parser.end_page = txt_end_page.getText();
        parser.split_str = txt_split.getText();
        // Stores -1 when "Use split" is unchecked; view_parser reads a negative value as splitting
        // being off.
        parser.split_type = box_split.isSelected() ? selected_split_type : -1;
        parser.start_delimiter = txt_start_delimiter.getText();
        parser.end_delimiter = txt_end_delimiter.getText();
        // The end radio button of each pair means inverted, and the start button means not
        // inverted.
        parser.invert_page = btn_page_end.isSelected();
        parser.invert_link = btn_link_end.isSelected();
        parser.trim = box_trim.isSelected();
        parser.bytesum = box_count.isSelected();
        parser.replace_regex = txt_replace_regex.getText();
        parser.replace_str = txt_replace_str.getText();
        parser.remove_newlines = box_remove_newlines.isSelected();
        parser.remove_whitespace = box_remove_whitespace.isSelected();
        parser.upper_case = box_upper_case.isSelected();
        
        update_visibility();
        update_sampler();
    }
    
    /**
     * Shows the link prefix and suffix rows only when "Use link" is checked, and the split text
     * and split type buttons only when "Use split" is checked. Hidden fields keep their values and
     * are still saved.
     */
    private void update_visibility() {
        txt_link_prefix.setVisible(box_link.isSelected());
        txt_link_suffix.setVisible(box_link.isSelected());
        lbl_link_prefix.setVisible(box_link.isSelected());
        lbl_link_suffix.setVisible(box_link.isSelected());
        
        boolean is_split = box_split.isSelected();
        txt_split.setVisible(is_split);
        
        for (int i = 0; i < btns_split.length; i++) {
            btns_split[i].setVisible(is_split);
        }
    }
    
    private void update_sampler_page() {}
    
    /**
     * Shows the current page of the downloaded source and, beside it, the current parser's output.
     * The parser runs on the whole source, not only the visible page, so the extracted tab does
     * not change when paging.
     */
    private void update_sampler() {
        String str = "";
        sampler_pane.setVisible(!sample_str.isEmpty());
        
        if (!sample_str.isEmpty()) {
            // The button labels are built from the same wrap-around formulas as the page button
            // listeners, so each label matches the page its button moves to.
            btn_next_page.setText(Ixe.raxi((sample_page + 1)%sample_page_count));
            btn_prev_page.setText(Ixe.raxi((sample_page + sample_page_count - 1)%sample_page_count));
            current_page.setText("Page " + Ixe.raxi(sample_page));
            // Slices one page from the source. With page size P and a source of 2P + 1 characters,
            // page 2 runs from 2P to min(2P + 1, 3P) = 2P + 1, which is a single character.
            int sample_start = sample_page*ReadOnlyText.MAX_CHARACTERS;
            int sample_end = IxeMath.min(sample_str.length(), sample_start + ReadOnlyText.MAX_CHARACTERS);
            sample_source.setText(sample_str.substring(sample_start, sample_end));
            
            if (parser != null) {
                str = parser.parse(sample_str);
            }
        } else {
            // With no sample, both views are set to the empty string, clearing text left over from
            // an earlier download.
            sample_source.setText(sample_str);
            str = sample_str;
        }
        
        sample_extract.setText(str);
    }
    
    /**
     * Clears the URL and the downloaded sample, which hides the sampler tabs, then rebuilds the
     * list from the shared parser list, keeping the selection if that parser is still there.
     */
    public void reset() {
        txt_url.setText("");
        sample_str = "";
        update_sampler();
        update_list();
    }
}
