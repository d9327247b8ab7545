/*
 * Drives the real window end to end. A local HttpServer on a free port serves pages from the pages
 * map, and one Manager builds the window once for every test. Each test then loads its own parsers
 * and contents with use, clicks buttons and menu items by their text, and reads private widgets by
 * reflection. Swing state is read and changed on the event thread through edt, and background work
 * is awaited by polling with await. The window lives across tests, so tests that change the
 * refresh rate or the filters put them back in finally blocks.
 */
package ralneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import daldanor.HardInfo;
import daldanor.Manager;
import daldanor.Screen;

import tortadex.ReadOnlyText;

import jallenor.Content;
import jallenor.Parser;
import jallenor.Tag;

/**
 * The window's jobs, on the window that the program's own Manager builds and runs, with pages
 * served on this machine.
 */
class WindowTest {
  
  /**
   * A ConcurrentHashMap, because the server thread reads it while tests add pages.
   */
  static final Map<String, String> pages = new ConcurrentHashMap<>();
  static HttpServer server;
  static String base;
  static Window window;
  
  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the system pick a free port, which base then reads back from the server's
    // address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      final String page = pages.get(exchange.getRequestURI().getPath());
      final byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
      // A missing path answers 404 with no body; for HttpServer a length of -1 means no body at
      // all, while 0 would mean a body of unknown length.
      exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // The window is read from HardInfo.WINDOW once the Manager constructor has returned.
    new Manager();
    window = HardInfo.WINDOW;
  }
  
  @AfterAll
  static void stop() {
    server.stop(0);
  }
  
  //////////////
  // HELPERS  //
  //////////////
  
  /** A parser for the served pages: the first href of the page. */
  static Parser parser() {
    // hub_prefix and hub_suffix wrap a content's second constructor argument, so content "alpha"
    // is fetched from base + "alpha.html", as the served pages show. bytesum is off, so the link
    // comes back as text.
    final Parser p = new Parser();
    p.name = "Local";
    p.hub_prefix = base;
    p.hub_suffix = ".html";
    p.bytesum = false;
    p.start_delimiter = "href=\"";
    p.end_delimiter = "\"";
    return p;
  }
  
  /** Puts these parsers and contents in the window, as a load does, and waits for the filter. */
  static void use(List<Parser> parsers, Content... contents) {
    edt(() -> {
      window.parsers.clear();
      window.parsers.addAll(parsers);
      window.contents.clear();
      window.contents.addAll(List.of(contents));
      window.start();
    });
    await(() -> !window.tab_overview.request_filter);
  }
  
  static void edt(Runnable run) {
    try {
      SwingUtilities.invokeAndWait(run);
    } catch (Exception e) {
      // invokeAndWait wraps a failure inside run in an InvocationTargetException, so its cause is
      // rethrown and the test reports the real assertion.
      throw new AssertionError(e.getCause());
    }
  }
  
  static void await(BooleanSupplier condition) {
    // Polls every 20 ms for up to 10 seconds and fails with "timed out" when time runs out; the
    // condition is evaluated on the test thread.
    for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  static <T> T field(Object o, String name) {
    try {
      // getDeclaredField looks only at the object's own class, and setAccessible opens private
      // fields for reading.
      final Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
  
  /** The public instance fields of o, in order. */
  static List<Object> fields(Object o) {
    final List<Object> values = new ArrayList<>();
    for (Field f : o.getClass().getFields())
      if (!Modifier.isStatic(f.getModifiers()))
        values.add(field(o, f.getName()));
    return values;
  }
  
  /** The first component under root, menus and popups included, of that type that passes test. */
  static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
    if (type.isInstance(root) && test.test(type.cast(root)))
      return type.cast(root);
    final List<Component> children = new ArrayList<>();
    // A JMenu keeps its items in a popup that getComponents does not return, so getMenuComponents
    // is added to reach them; a component popup menu sits outside the tree and is added in the
    // same way. The search is depth first, and the first match wins.
    if (root instanceof JMenu)
      children.addAll(List.of(((JMenu) root).getMenuComponents()));
    if (root instanceof Container)
      children.addAll(List.of(((Container) root).getComponents()));
    if (root instanceof JComponent && ((JComponent) root).getComponentPopupMenu() != null)
      children.add(((JComponent) root).getComponentPopupMenu());
    for (Component child : children) {
      final T found = find(child, type, test);
      if (found != null)
        return found;
    }
    return null;
  }
  
  /** The button, menu item or popup item under root with that text, clicked on the EDT. */
  static void click(Component root, String text) {
    // find gives null when no button carries the text, so doClick then fails the test.
    edt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick());
  }
  
  static ContentTable table() {
    // table is a private field of the Overview tab, read by reflection.
    return field(window.tab_overview, "table");
  }
  
  /** Selects the tag with that name in the Overview. */
  static void tag(String name) {
    edt(() -> {
      final JList<Tag> tags = field(window.tab_overview, "list");
      // Selects the list row at the tag's index in window.tags; a name that no tag has leaves the
      // selection as it was.
      for (int i = 0; i < window.tags.size(); i++)
        if (window.tags.get(i).name.equals(name))
          tags.setSelectedIndex(i);
    });
  }
  
  /** The tags as the Overview lists them, with their counts. */
  static List<String> tags() {
    final List<String> names = new ArrayList<>();
    for (Tag t : window.tags)
      names.add(t.toString());
    return names;
  }
  
  /** Selects the tag with that name in the Overview, then the row of content c in its table. */
  static void select(String tag, Content c) {
    tag(tag);
    edt(() -> {
      final ContentTable table = table();
      for (int row = 0; row < table.getRowCount(); row++)
        if (table.getValueAt(row, 1).equals(c.name))
          table.setRowSelectionInterval(row, row);
    });
  }
  
  static String clipboard() throws Exception {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }
  
  /** Waits for the error dialog, then closes it with OK and gives its message. */
  static String error() {
    final JDialog[] dialog = new JDialog[1];
    await(() -> {
      // Scans every open window, keeping the last showing JDialog in the order getWindows gives.
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          dialog[0] = (JDialog) w;
      return dialog[0] != null;
    });
    final String message = find(dialog[0], JOptionPane.class, o -> true).getMessage().toString();
    // After OK is clicked, await waits until the dialog is gone, so a later call cannot find it
    // again.
    click(dialog[0], "OK");
    await(() -> !dialog[0].isShowing());
    return message;
  }
  
  ///////////
  // JOBS  //
  ///////////
  
  @Test
  void fullscreenItemTogglesFullScreen() {
    // Each click flips HardInfo.FULLSCREEN and raises the request, and the test polls
    // Screen.device until the window has actually gone full screen or back.
    click(window.getJMenuBar(), "Fullscreen");
    await(() -> Screen.device.getFullScreenWindow() == window);
    click(window.getJMenuBar(), "Fullscreen");
    await(() -> Screen.device.getFullScreenWindow() == null);
  }
  
  @Test
  void tagsCountTheirContentsAndShowThemWhenSelected() {
    final Parser p = parser();
    final Content a = new Content("Alpha", "alpha", "news Sport", p),
      b = new Content("Beta", "beta", "NEWS", null);
    b.link = "/beta/1";
    use(List.of(p), a, b);
    // All, New and Old come first; Beta has a link and so counts as New, while Alpha has none and
    // counts as Old. Tags are upper-cased and split on spaces, and the parser's name adds LOCAL.
    await(() -> tags().equals(List.of("All (2)", "New (1)", "Old (1)", "LOCAL (1)", "NEWS (2)", "SPORT (1)")));
    tag("SPORT");
    edt(() -> assertEquals(1, table().getRowCount()));
    tag("NEWS");
    edt(() -> assertEquals(2, table().getRowCount()));
    tag("New");
    // Only Beta is New, so it fills row 0.
    edt(() -> assertEquals("Beta", table().getValueAt(0, 1)));
  }
  
  @Test
  void tagOrderButtonsMoveTheSelectedTag() {
    final Parser p = parser();
    use(List.of(p), new Content("Alpha", "alpha", "news", p));
    final JList<Tag> list = field(window.tab_overview, "list");
    tag("NEWS");
    // ↥ moves NEWS to index 0, ↓ moves it down one place, and Move bottom puts it last at index 4
    // of the five tags; the selection follows it each time.
    click(window.tab_overview, "\u21a5");
    edt(() -> assertEquals(0, list.getSelectedIndex()));
    click(window.tab_overview, "\u2193");
    edt(() -> assertEquals(1, list.getSelectedIndex()));
    click(window.tab_overview, "Move bottom");
    edt(() -> {
      assertEquals("NEWS", window.tags.get(4).name);
      assertEquals(4, list.getSelectedIndex());
    });
  }
  
  @Test
  void filtersKeepMatchingNamesAndUnreadContents() {
    final Content a = new Content("Alpha", "alpha", "", null),
      b = new Content("Beta", "beta", "", null);
    b.link = "/beta/1";
    use(List.of(), a, b);
    tag("All");
    final JTextField search = field(window.tab_overview, "txt_search");
    try {
      // Searching "lph" keeps only Alpha, so All counts 1.
      edt(() -> search.setText("lph"));
      await(() -> tags().get(0).equals("All (1)"));
      edt(() -> assertEquals("Alpha", table().getValueAt(0, 1)));
      edt(() -> search.setText(""));
      // Only marked keeps Beta, the one unread content, so All counts 1 and Old counts 0; the
      // finally clears the search and clicks Only marked again to turn it back off.
      click(window.tab_overview, "Only marked");
      await(() -> tags().get(0).equals("All (1)") && tags().get(2).equals("Old (0)"));
      edt(() -> assertEquals("Beta", table().getValueAt(0, 1)));
    } finally {
      edt(() -> search.setText(""));
      click(window.tab_overview, "Only marked");
    }
  }
  
  @Test
  void markReadClearsTheUnreadMark() {
    final Content a = new Content("Alpha", "alpha", "", null),
      b = new Content("Beta", "beta", "", null),
      c = new Content("Gamma", "gamma", "", null);
    a.link = "/alpha/1";
    b.link = "/beta/1";
    use(List.of(), a, b, c);
    select("All", a);
    // Writing false into column 0 of the selected row clears a's unread mark.
    edt(() -> table().setValueAt(false, table().getSelectedRow(), 0));
    assertFalse(a.unread());
    await(() -> tags().subList(1, 3).equals(List.of("New (1)", "Old (2)")));
    // Mark all read is found under the table, whose popup menu find also searches.
    click(table(), "Mark all read");
    await(() -> tags().subList(1, 3).equals(List.of("New (0)", "Old (3)")));
    assertFalse(b.unread());
  }
  
  @Test
  void checkFetchesTheHubPageAndShowsANewLinkUnread() {
    pages.put("/alpha.html", "<p><a href=\"/alpha/2\">next</a></p>");
    final Parser p = parser();
    final Content c = new Content("Alpha", "alpha", "", p);
    // Other has the same key but is not selected, so Check must leave its link empty until Check
    // all fetches it too.
    final Content other = new Content("Other", "alpha", "", p);
    use(List.of(p), c, other);
    select("All", c);
    click(table(), "Check");
    await(() -> c.link.equals("/alpha/2"));
    assertTrue(c.unread());
    // Once checked, timestamp_str no longer reads "never".
    assertNotEquals("never", c.timestamp_str);
    assertEquals("", other.link);
    click(table(), "Check all");
    await(() -> other.link.equals("/alpha/2"));
  }
  
  @Test
  void aRefreshRateChecksTheContentsNotCheckedWithinIt() {
    pages.put("/refresh.html", "<a href=\"/refresh/1\">");
    final Parser p = parser();
    final Content old = new Content("Old", "refresh", "", p),
      recent = new Content("Recent", "refresh", "", p);
    // recent counts as checked just now, so Hourly fetches only old; the finally sets Never again,
    // so no later test is checked in the background.
    recent.timestamp = HardInfo.TIMESTAMP_NOW;
    use(List.of(p), old, recent);
    try {
      click(window.tab_overview, "Hourly");
      await(() -> old.link.equals("/refresh/1"));
      assertEquals("", recent.link);
    } finally {
      click(window.tab_overview, "Never");
    }
  }
  
  @Test
  void copyUrlPutsTheLinkOnTheClipboard() throws Exception {
    final Parser p = parser();
    // link_prefix goes before the stored link in the copied url, giving base + "alpha/3".
    p.link_prefix = base;
    final Content c = new Content("Alpha", "alpha", "", p);
    c.link = "alpha/3";
    use(List.of(p), c);
    select("All", c);
    click(table(), "Copy url");
    assertEquals(base + "alpha/3", clipboard());
  }
  
  @Test
  void aSavedFileOpensAgainTheSame(@TempDir File dir) {
    final Parser p = parser();
    p.split_str = "<p>";
    // The parser's values away from the defaults and the content's current and last links must all
    // survive a save and load; the plain Parser listed first puts p at index 1.
    p.split_type = 3;
    p.invert_link = true;
    final Content c = new Content("Alpha", "alpha", "news", p);
    c.update("/alpha/2");
    c.last_link = "/alpha/1";
    final Content none = new Content("None", "none", "", null);
    use(List.of(new Parser(), p), c, none);
    final List<Object> saved_parser = fields(p), saved_content = fields(c);
    final File file = new File(dir, "state.list");
    edt(() -> {
      window.tab_overview.set_refresh_type(2);
      // save and load use window.file without asking. Refresh is set to 0 and new_file resets the
      // lists before the load, so whatever matches afterwards came from the file.
      window.file = file;
      window.save();
      window.tab_overview.set_refresh_type(0);
      window.new_file();
      window.file = file;
      window.load();
    });
    try {
      assertEquals(2, window.tab_overview.refresh_type);
      assertEquals(2, window.parsers.size());
      assertEquals(saved_parser, fields(window.parsers.get(1)));
      assertEquals(2, window.contents.size());
      final Content read = window.contents.get(0);
      // The loaded content must point to the loaded parser object itself; it is then set back to p
      // so its other fields compare equal to the saved ones.
      assertTrue(read.parser == window.parsers.get(1));
      read.parser = p;
      assertEquals(saved_content, fields(read));
      assertEquals(fields(none), fields(window.contents.get(1)));
    } finally {
      edt(() -> window.tab_overview.set_refresh_type(0));
    }
  }
  
  @Test
  void editOpensTheContentWithItsOwnParser() {
    final Parser p = parser();
    final Content c = new Content("Alpha", "alpha", "", p);
    use(List.of(new Parser(), p), new Content("Beta", "beta", "", null), c);
    select("All", c);
    click(table(), "Edit");
    edt(() -> {
      // Edit switches to tab 1, selects the content and shows the content's own parser in the
      // combo box.
      assertEquals(1, window.pane.getSelectedIndex());
      assertEquals(c, window.tab_content.list.getSelectedValue());
      assertEquals(p, ((JComboBox<?>) field(window.tab_content, "parser_box")).getSelectedItem());
    });
    assertEquals(p, c.parser);
  }
  
  @Test
  void contentsEditorAddsEditsMovesAndDeletes() {
    final Parser p = parser();
    use(List.of(new Parser(), p), new Content("Alpha", "alpha", "", null));
    final TabContent tab = window.tab_content;
    edt(() -> {
      window.pane.setSelectedIndex(1);
      tab.list.setSelectedIndex(0);
    });
    // The new content lands at index 1; the typed name and the chosen parser go straight into it,
    // as the asserts read back right after.
    click(tab, "+");
    edt(() -> {
      ((JTextField) field(tab, "txt_name")).setText("Beta");
      ((JComboBox<?>) field(tab, "parser_box")).setSelectedItem(p);
      // Choosing the parser shows its hub prefix and suffix in the labels.
      assertEquals(base, ((JLabel) field(tab, "lbl_parser_hub_prefix")).getText());
      assertEquals(".html", ((JLabel) field(tab, "lbl_parser_hub_suffix")).getText());
    });
    final Content added = window.contents.get(1);
    assertEquals("Beta", added.name);
    assertEquals(p, added.parser);
    // ↥ moves the new content to the top; Edit on the Contents tab then opens its parser on tab 2.
    click(tab, "\u21a5");
    assertEquals(added, window.contents.get(0));
    click(tab, "Edit");
    edt(() -> {
      assertEquals(2, window.pane.getSelectedIndex());
      assertEquals(p, window.tab_parser.list.getSelectedValue());
      window.pane.setSelectedIndex(1);
    });
    // - removes the selected content, the moved Beta, leaving Alpha alone.
    click(tab, "-");
    assertEquals(List.of("Alpha"), List.of(window.contents.get(0).name));
    assertEquals(1, window.contents.size());
  }
  
  @Test
  void aContentKeepsItsDeletedParserAndShowsNone() {
    final Parser p = parser(), gone = parser();
    final Content a = new Content("Alpha", "alpha", "", p), b = new Content("Beta", "beta", "", gone);
    use(List.of(p, gone), a, b);
    final JComboBox<?> box = field(window.tab_content, "parser_box");
    edt(() -> {
      window.pane.setSelectedIndex(1);
      window.tab_content.list.setSelectedIndex(0);
      window.pane.setSelectedIndex(2);
      window.tab_parser.list.setSelectedIndex(1);
    });
    // Deletes gone, the parser selected at index 1, while b still points to it.
    click(window.tab_parser, "-");
    edt(() -> {
      window.pane.setSelectedIndex(1);
      window.tab_content.list.setSelectedIndex(1);
      window.pane.setSelectedIndex(0);
      window.pane.setSelectedIndex(1);
      // The tab is shown again after the delete; the box then selects nothing for b, and renaming
      // b must not touch either content's parser.
      assertEquals(-1, box.getSelectedIndex());
      ((JTextField) field(window.tab_content, "txt_name")).setText("Renamed");
    });
    assertEquals(gone, b.parser);
    assertEquals(p, a.parser);
  }
  
  @Test
  void parsersEditorAddsEditsAndShowsTheFieldsInUse() {
    final Parser p = parser();
    use(List.of(p));
    final TabParser tab = window.tab_parser;
    edt(() -> {
      window.pane.setSelectedIndex(2);
      tab.list.setSelectedIndex(0);
    });
    click(tab, "+");
    edt(() -> ((JTextField) field(tab, "txt_name")).setText("Second"));
    final Parser added = window.parsers.get(1);
    assertEquals("Second", added.name);
    // Both are toggles: turning them off hides their fields and sets use_link to false and
    // split_type to -1; Use split again followed by Last split gives 3 and shows the split field.
    click(tab, "Use link");
    click(tab, "Use split");
    edt(() -> {
      assertFalse(((JTextField) field(tab, "txt_link_prefix")).isVisible());
      assertFalse(((JTextField) field(tab, "txt_split")).isVisible());
    });
    assertFalse(added.use_link);
    assertEquals(-1, added.split_type);
    click(tab, "Use split");
    click(tab, "Last split");
    edt(() -> assertTrue(((JTextField) field(tab, "txt_split")).isVisible()));
    assertEquals(3, added.split_type);
    // ↑ moves the added parser above p, and - then deletes it.
    click(tab, "\u2191");
    assertEquals(List.of(added, p), window.parsers);
    click(tab, "-");
    assertEquals(List.of(p), window.parsers);
  }
  
  @Test
  void samplerShowsThePageSourceAndTheExtractedLink() throws Exception {
    // The page is longer than 4096 characters: the sampler first shows the first 4096 of them, and
    // the next button shows the rest under the label Page 1, while Copy takes the whole source.
    final String page = "<a href=\"/sample/1\">" + "x".repeat(5000);
    pages.put("/sample.html", page);
    use(List.of(parser()));
    final TabParser tab = window.tab_parser;
    final JTextField url = field(tab, "txt_url");
    final ReadOnlyText source = field(tab, "sample_source");
    edt(() -> {
      window.pane.setSelectedIndex(2);
      tab.list.setSelectedIndex(0);
      url.setText(base + "sample.html");
    });
    click(tab, "Download page source");
    edt(() -> {
      assertEquals(page.substring(0, 4096), source.getText());
      // The extract comes from running the selected parser over the downloaded page.
      assertEquals("/sample/1", ((ReadOnlyText) field(tab, "sample_extract")).getText());
      ((JButton) field(tab, "btn_next_page")).doClick();
      assertEquals(page.substring(4096), source.getText());
      assertEquals("Page 1", ((JLabel) field(tab, "current_page")).getText());
    });
    click(tab, "Copy");
    assertEquals(page, clipboard());
    
    // missing.html is not in pages, so the server answers 404 and the error must name the url.
    edt(() -> url.setText(base + "missing.html"));
    // invokeLater rather than edt, because the modal error dialog would block invokeAndWait until
    // it closed; error() closes it from the test thread.
    SwingUtilities.invokeLater(() -> find(tab, AbstractButton.class, b -> b.getText().equals("Download page source")).doClick());
    assertTrue(error().contains(base + "missing.html"));
  }
  
  /** Every field of the window's parsers and contents, a content's parser as its index. */
  static List<Object> state() {
    final List<Object> state = new ArrayList<>();
    for (Parser p : window.parsers)
      state.add(fields(p));
    for (Content c : window.contents) {
      final List<Object> values = fields(c);
      // Parsers are replaced by their index, so contents compare equal across New, which builds
      // fresh parser objects.
      values.replaceAll(v -> v instanceof Parser ? window.parsers.indexOf(v) : v);
      state.add(values);
    }
    return state;
  }
  
  @Test
  void newPutsTheDefaultsBack() {
    // The first New makes the starting state independent of earlier tests, and its fifth content
    // uses its fifth parser. The edits then rename that content and change that parser's hub
    // prefix, and a second New must bring back every default and clear window.file.
    click(window.getJMenuBar(), "New");
    final List<Object> defaults = state();
    assertEquals(Content.DEFAULT[4].name, window.contents.get(4).name);
    assertEquals(window.parsers.get(4), window.contents.get(4).parser);
    edt(() -> {
      window.pane.setSelectedIndex(1);
      window.tab_content.list.setSelectedIndex(4);
      ((JTextField) field(window.tab_content, "txt_name")).setText("Renamed comic");
      window.pane.setSelectedIndex(2);
      window.tab_parser.list.setSelectedIndex(4);
      ((JTextField) field(window.tab_parser, "txt_url_prefix")).setText(base);
    });
    assertEquals("Renamed comic", window.contents.get(4).name);
    assertEquals(base, window.parsers.get(4).hub_prefix);
    edt(() -> window.file = new File("state.list"));
    click(window.getJMenuBar(), "New");
    edt(() -> {
      assertEquals(defaults, state());
      assertNull(window.file);
    });
  }
  
  @Test
  void aFileThatIsNoListCannotLoad(@TempDir File dir) throws Exception {
    final File file = new File(dir, "text.list");
    Files.writeString(file.toPath(), "name=value\n");
    final Content c = new Content("Alpha", "alpha", "", null);
    use(List.of(), c);
    edt(() -> window.file = file);
    // A text file is no .list, so the load shows an error starting "Cannot load" plus the file,
    // through invokeLater for the same modal reason, and the contents set by use stay as they
    // were.
    SwingUtilities.invokeLater(() -> window.load());
    assertTrue(error().startsWith("Cannot load " + file));
    assertEquals(List.of(c), window.contents);
  }
}
