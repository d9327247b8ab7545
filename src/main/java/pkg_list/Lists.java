package pkg_list;

import java.util.ArrayList;

public class Lists
{
    public ArrayList<ListPage> pages = new ArrayList<>();

    public void add_page(ListPage page) {pages.add(page);}

    /** The page with that id, or null. */
    public ListPage get_page(int id)
    {
        for (ListPage page:pages) if (page.id == id) return page;
        return null;
    }
}
