/*
 * Holds one tracked item: hub() builds the page address from the parser's hub prefix and suffix,
 * and check() passes the result of IxeNet.fetch(hub(), true) to the parser and stores what it
 * returns through update(). update() also copies the current HardInfo timestamp and its string
 * form. The item stays unread while the stored link differs from last_link, until mark() copies it
 * over.
 */
package jallenor;

import daldanor.HardInfo;

import teldara.IxeNet;

public class Content
{
    /**
     * Each sample entry takes the Parser at the same index in Parser.DEFAULT, so the two arrays
     * must keep matching order; the second argument is the hub text that hub() wraps.
     */
    public static Content[] DEFAULT = new Content[] {
            new Content("Youtube.@bmpromotion","@bmpromotion","GENERIC youtube music",Parser.DEFAULT[0]),
            new Content("Steam.Factorio","427520","GENERIC steam game.price factorio",Parser.DEFAULT[1]),
            new Content("Gog.Factorio","factorio","GENERIC gog game.price factorio",Parser.DEFAULT[2]),
            new Content("Website.Wikipedia","Wikipedia","GENERIC official.website",Parser.DEFAULT[3]),
            new Content("Webcomic.XKCD","","GENERIC xkcd",Parser.DEFAULT[4]),
            new Content("Speedrun.Mario64.120stars","?category=120&device=n64","GENERIC speedrun mario",Parser.DEFAULT[5]),
            new Content("USD.Bitcoin","bitcoin","GENERIC currency bitcoin",Parser.DEFAULT[6]),
            new Content("Album.Presley,Elvis","Elvis_Presley_albums_discography","GENERIC album music",Parser.DEFAULT[7]),
    };

    public Parser parser = null;
    public long timestamp = 0;
    public String name = "";
    //Use hub() and link()
    public String hub = "";
    public String link = "";
    public String tags = "";
    public String last_link = "";
    public boolean visible = true;
    public boolean tagged = false;
    public boolean request_check = false;
    public static boolean request_checks = false;

    public String timestamp_str = "never";

    public Content() {}
    public Content(String name,String hub,String tags,Parser parser) {this.name=name;this.hub=hub;this.tags=tags;this.parser=parser;}

    @Override
    public String toString() {return name.isEmpty() ? "Untitled content" : name;}

    /**
     * After mark(), unread() stays false until a later update() stores a link that differs from
     * this one.
     */
    public void mark() {last_link = link;}

    public String hub() {return parser == null ? hub : parser.hub_prefix + hub + parser.hub_suffix;}
    /**
     * When the parser has use_link off, the stored link is ignored and the hub address is returned
     * instead, as with the Steam and Gog samples.
     */
    public String link() {return parser == null ? link : (parser.use_link ? parser.link_prefix + link + parser.link_suffix : hub());}
    public void update(String link)
    {
        this.link = link;
        timestamp = HardInfo.TIMESTAMP_NOW;
        timestamp_str = HardInfo.TIMESTAMP_NOW_STR;
    }

    public boolean unread() {return !last_link.equals(link);}

    public void check()
    {
        // Cleared before fetching, so a request raised again during the fetch is kept.
        request_check = false;
        // With no parser the new link is empty, and it is still timestamped by update().
        String link_next = (parser == null) ? "" : parser.parse(IxeNet.fetch(hub(),true));
        update(link_next);
    }
}
