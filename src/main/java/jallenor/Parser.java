/*
 * Describes how to turn fetched page text into a short value, and how Content builds addresses
 * from it. parse() works in fixed stages: it removes newlines, spaces and tabs, upper-cases, and
 * applies a regex replace, then cuts a region between start_page and end_page. It can then pick
 * one piece after splitting on split_str, cuts between the two delimiters, trims, and can reduce
 * the text to a character sum. hub_prefix/hub_suffix wrap Content.hub, and link_prefix/link_suffix
 * wrap the stored link when use_link is set.
 */
package jallenor;

public class Parser
{
    /**
     * Constructor order is easy to misread: after split_type come start_delimiter, end_delimiter,
     * trim, invert_page, invert_link, replace_regex, replace_str, then the three cleanup flags and
     * bytesum last. Every sample passes false for bytesum, although the field starts true.
     */
    public static final Parser[] DEFAULT = new Parser[]{
        new Parser("Youtube channel upload","https://www.youtube.com/","/videos",true,"https://www.youtube.com/watch?v=","","","","videoIds",0,"[\"","\"]",true,false,false,"","",false,false,false,false),
        new Parser("Steam game price","https://store.steampowered.com/app/","",false,"","","game_area_purchase_game_wrapper","<!-- game_area_purchase -->","game_purchase_price",0,">","<",true,false,false,"","",false,false,false,false),
        new Parser("Gog game price","https://www.gog.com/en/game/","",false,"","","\"price\":","\"areaServed\": \"US\"","",-1,"\"","\"",true,true,false,"","",false,false,false,false),
        new Parser("Wikipedia official website","https://en.wikipedia.org/wiki/","",true,"","","<th scope=\"row\" class=\"infobox-label\">Website</th>","</tr>","href=",0,"\"","\"",true,false,false,"","",false,false,false,false),
        new Parser("XKCD latest","https://xkcd.com/","",false,"","","<meta","</head>","",0,"\"https://imgs.xkcd.com/comics/","\"",true,false,false,"","",false,false,false,false),
        new Parser("Current Best Speedrun Mario64","https://www.marioruns.com/","",false,"","","<tbody>","</tr>","<td class=\"time\">",0,"","</td>",true,false,false,"","",false,false,false,false),
        new Parser("Market latest","https://coinmarketcap.com/currencies/","",false,"","","<meta","</head>","property=\"og:description\"",0,"today is","USD",true,false,false,"","",false,false,false,false),
        new Parser("Wikipedia album count","https://en.wikipedia.org/wiki/","",false,"","","","","",-1,"\"Studio\":{\"wt\":\"","\"",true,false,false,"","",false,false,false,false),
    };

    public boolean use_link = true;
    public boolean trim = true;
    public boolean bytesum = true;
    public boolean invert_page = false;
    public boolean invert_link = false;
    public boolean remove_whitespace = false;
    public boolean remove_newlines = false;
    public boolean upper_case = false;

    /**
     * splits[0] is the text before the first separator and is never picked, so "first" means
     * splits[1].
     */
    public int split_type = 0; //-1 none, 0 first, 1 second, 2 penultimate, 3 last

    public String name = "";
    public String hub_prefix = "";
    public String hub_suffix = "";
    public String link_prefix = "";
    public String link_suffix = "";

    public String start_page = "";
    public String end_page = "";
    public String split_str = "";
    public String start_delimiter = "";
    public String end_delimiter = "";
    public String replace_str = "";
    public String replace_regex = "";

    public Parser() {}
    public Parser(String name,String hub_prefix,String hub_suffix,boolean use_link,String link_prefix,String link_suffix,String start_page,String end_page,String split_str,int split_type,String start_delimiter,String end_delimiter,boolean trim,boolean invert_page,boolean invert_link,String replace_regex,String replace_str,boolean remove_whitespace,boolean remove_newlines,boolean upper_case,boolean bytesum)
    {
        this.name=name;
        this.hub_prefix=hub_prefix;
        this.hub_suffix=hub_suffix;
        this.use_link=use_link;
        this.link_prefix=link_prefix;
        this.link_suffix=link_suffix;
        this.start_page=start_page;
        this.end_page=end_page;
        this.split_str=split_str;
        this.split_type=split_type;
        this.start_delimiter=start_delimiter;
        this.end_delimiter=end_delimiter;
        this.trim=trim;
        this.invert_page=invert_page;
        this.invert_link=invert_link;
        this.replace_str=replace_str;
        this.replace_regex=replace_regex;
        this.remove_whitespace=remove_whitespace;
        this.remove_newlines=remove_newlines;
        this.upper_case=upper_case;
        this.bytesum=bytesum;
    }

    @Override
    public String toString() {return name.isEmpty() ? "Untitled parser" : name;}

    /**
     * Any exception, such as a malformed regex in replace_regex or split_str, ends parsing, and ""
     * is returned. Both fields are regular expressions, so characters like "." or "[" need
     * escaping.
     */
    public String parse(String raw)
    {
        String parse = "";
        try
        {
            if (remove_newlines) raw=raw.replaceAll("\n","");
            // Only spaces and tabs go; carriage returns stay unless replace_regex removes them.
            if (remove_whitespace) raw=raw.replaceAll("[ \t]","");
            if (upper_case) raw=raw.toUpperCase();
            if (!replace_regex.isEmpty()) raw=raw.replaceAll(replace_regex,replace_str);

            String page = substring(raw,invert_page,start_page,end_page);
            String split;
            if (split_str.isEmpty() || split_type < 0) split = page;
            else
            {
                // String.split drops trailing empty pieces. For "a,b,c" split on ",", types 0 and
                // 2 both give "b", and types 1 and 3 both give "c".
                String[] splits = page.split(split_str);
                int split_index = 0;
                switch (split_type) {
                    case 0:
                        split_index = 1;
                        break;
                    case 1:
                        split_index = 2;
                        break;
                    case 2:
                        split_index = splits.length - 2;
                        break;
                    case 3:
                        split_index = splits.length - 1;
                        break;
                }
                // Rejects index 0, which is also what any split_type above 3 leaves, and
                // out-of-range indexes, such as type 2 on a single piece.
                if (split_index < 1 || split_index >= splits.length) split = "";
                else split = splits[split_index];
            }

            parse = substring(split,invert_link,start_delimiter,end_delimiter);
            if (trim) parse = parse.trim();
            // Replaces the text with the decimal sum of its char values, e.g. "ab" gives 97+98 =
            // "195". Different texts can give the same sum.
            if (bytesum) {int bytes=0;for (int i=0;i<parse.length();i++) bytes+=parse.charAt(i);parse=bytes+"";}
        } catch (Exception e) {}
        return parse;
    }
    /**
     * Forward mode takes the text after the first start and up to the next end. Inverted mode
     * first cuts at the first end and then takes what follows the last start before it. For
     * "<p>1<p>2</p>" with start "<p>" and end "</p>", forward gives "1<p>2" and inverted gives
     * "2". An empty marker means the string edge, and a missing marker yields "".
     */
    private String substring(String str, boolean invert, String start, String end)
    {
        int start_index = 0, end_index = str.length();
        if (invert)
        {
            if (!end.isEmpty())
            {
                int index = str.indexOf(end);
                if (index < 0) return "";
                str = str.substring(0, index);
                end_index = str.length();
            }
            if (!start.isEmpty()) {int index = str.lastIndexOf(start); start_index = index < 0 ? -1 : index + start.length();}
        }
        else
        {
            if (!start.isEmpty()) {int index = str.indexOf(start); start_index = index < 0 ? -1 : index + start.length();}
            if (!end.isEmpty()) end_index = str.indexOf(end, start_index);
        }
        if (start_index < 0 || end_index < 0 || end_index < start_index) return "";
        else return str.substring(start_index, end_index);
    }
}
