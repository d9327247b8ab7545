package ralneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import daldanor.HardInfo;
import daldanor.Manager;

import jallenor.Content;
import jallenor.Parser;
import jallenor.Tag;

/**
 * The window's jobs, on the window that the program's own Manager builds and runs, with pages
 * served on this machine.
 */
class WindowTest {
  
  static final Map<String, String> pages = new ConcurrentHashMap<>();
  static HttpServer server;
  static String base;
  static Window window;
  
  @BeforeAll
  static void start() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      final String page = pages.get(exchange.getRequestURI().getPath());
      final byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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
      throw new AssertionError(e.getCause());
    }
  }
  
  static void await(BooleanSupplier condition) {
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
    edt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick());
  }
  
  static ContentTable table() {
    return field(window.tab_overview, "table");
  }
  
  /** Selects the tag with that name in the Overview, then the row of content c in its table. */
  static void select(String tag, Content c) {
    edt(() -> {
      final JList<Tag> tags = field(window.tab_overview, "list");
      for (int i = 0; i < window.tags.size(); i++)
        if (window.tags.get(i).name.equals(tag))
          tags.setSelectedIndex(i);
      final ContentTable table = table();
      for (int row = 0; row < table.getRowCount(); row++)
        if (table.getValueAt(row, 1).equals(c.name))
          table.setRowSelectionInterval(row, row);
    });
  }
  
  ///////////
  // JOBS  //
  ///////////
  
  @Test
  void checkFetchesTheHubPageAndShowsANewLinkUnread() {
    pages.put("/alpha.html", "<p><a href=\"/alpha/2\">next</a></p>");
    final Parser p = parser();
    final Content c = new Content("Alpha", "alpha", "", p);
    use(List.of(p), c);
    select("All", c);
    click(table(), "Check");
    await(() -> c.link.equals("/alpha/2"));
    assertTrue(c.unread());
    assertNotEquals("never", c.timestamp_str);
  }
  
  @Test
  void aSavedFileOpensAgainTheSame(@TempDir File dir) {
    final Parser p = parser();
    p.split_str = "<p>";
    p.split_type = 3;
    p.invert_link = true;
    final Content c = new Content("Alpha", "alpha", "news", p);
    c.link = "/alpha/2";
    c.last_link = "/alpha/1";
    c.timestamp = HardInfo.TIMESTAMP_NOW;
    final Content none = new Content("None", "none", "", null);
    none.timestamp = HardInfo.TIMESTAMP_NOW;
    use(List.of(new Parser(), p), c, none);
    final List<Object> saved_parser = fields(p), saved_content = fields(c);
    final File file = new File(dir, "state.list");
    edt(() -> {
      window.tab_overview.set_refresh_type(2);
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
      assertEquals(1, window.pane.getSelectedIndex());
      assertEquals(c, window.tab_content.list.getSelectedValue());
      assertEquals(p, ((JComboBox<?>) field(window.tab_content, "parser_box")).getSelectedItem());
    });
    assertEquals(p, c.parser);
  }
}
