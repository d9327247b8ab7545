/*
 * Converts the window's parsers and contents to and from a one-page Lists. save writes six arrays
 * under keys 0 to 5: parser booleans, parser ints, parser strings, then content ints, longs and
 * strings. load reads them back under the same keys and in the same order, so both sides must
 * change together. A one-element array is passed between the helpers as a running key counter.
 * Parsers are loaded before contents because each content refers to its parser by position in
 * window.parsers.
 */
package daldanor;

import java.util.ArrayList;

import teldara.IxeDate;

import ralneno.Window;

import pkg_list.ListPage;
import pkg_list.ListVals;
import pkg_list.Lists;

import jallenor.Content;
import jallenor.Parser;

public class Savestate 
{
	/**
	 * Field counts per parser and per content in each array; on loading, the record counts are
	 * found by dividing array lengths by these.
	 */
	private static final int PARSER_BOOL_NB = 8;
	private static final int PARSER_INT_NB = 1;
	private static final int PARSER_STRING_NB = 12;
	private static final int CONTENT_INT_NB = 1;
	private static final int CONTENT_LONG_NB = 1;
	private static final int CONTENT_STRING_NB = 5;
	
	
	public static Lists save(final Window window)
	{
		Lists list = new Lists();
		
		ListPage page = new ListPage(0);
		list.add_page(page);
		
		final int [] index = new int [] { 0 };
		
		save_parsers(index, page, window);
		save_contents(index, page, window);
		
		return list;
	}
	private static void save_parsers(final int [] index, final ListPage page, final Window window)
	{
		final ArrayList<Parser> list = window.parsers;
		
		final boolean [] bools = new boolean [PARSER_BOOL_NB * list.size()];
		// One leading slot holds the refresh type, followed by one split_type per parser. With 2
		// parsers the booleans hold 16 entries, the ints 3 and the strings 24; with no parsers the
		// ints still hold 1.
		final int [] ints = new int [PARSER_INT_NB + PARSER_INT_NB * list.size()];
		final String [] strings = new String [PARSER_STRING_NB * list.size()];
		
		int bool_it = 0;
		int int_it = 0;
		int string_it = 0;
		
		ints[int_it++] = window.tab_overview.refresh_type;
		
		for (int i = 0; i < list.size(); i++)
		{
			final Parser o = list.get(i);
			
			bools[bool_it++] = o.use_link;
			bools[bool_it++] = o.trim;
			bools[bool_it++] = o.bytesum;
			bools[bool_it++] = o.invert_page;
			bools[bool_it++] = o.invert_link;
			bools[bool_it++] = o.remove_whitespace;
			bools[bool_it++] = o.remove_newlines;
			bools[bool_it++] = o.upper_case;
			
			ints[int_it++] = o.split_type;
			
			strings[string_it++] = o.name;
			strings[string_it++] = o.hub_prefix;
			strings[string_it++] = o.hub_suffix;		
			strings[string_it++] = o.link_prefix;
			strings[string_it++] = o.link_suffix;
			strings[string_it++] = o.start_page;
			strings[string_it++] = o.end_page;
			strings[string_it++] = o.split_str;
			strings[string_it++] = o.start_delimiter;
			strings[string_it++] = o.end_delimiter;
			strings[string_it++] = o.replace_str;
			strings[string_it++] = o.replace_regex;
		}
		
		// Keys follow the shared counter, so from save these are 0, 1 and 2, and save_contents
		// continues at 3.
		page.put(index[0]++, bools);
		page.put(index[0]++, ints);
		page.put(index[0]++, strings);
	}
	private static void save_contents(final int [] index, final ListPage page, final Window window)
	{	
		final ArrayList<Content> list = window.contents;
		final ArrayList<Parser> parsers = window.parsers;
		
		final int [] ints = new int [CONTENT_INT_NB * list.size()];
		final long [] longs = new long [CONTENT_LONG_NB * list.size()];
		final String [] strings = new String [CONTENT_STRING_NB * list.size()];
		
		int int_it = 0;
		int long_it = 0;
		int string_it = 0;
		
		for (int i = 0; i < list.size(); i++)
		{
			final Content o = list.get(i);
			
			// The parser is matched by reference and stored as its index; a content whose parser
			// is not in window.parsers gets -1.
			int parser_id = -1;
			
			for (int j = 0; j < parsers.size(); j++)
				if (parsers.get(j) == o.parser)
				{
					parser_id = j;
					break;
				}
			
			ints[int_it++] = parser_id;
			
			longs[long_it++] = o.timestamp;
			
			strings[string_it++] = o.name;
			strings[string_it++] = o.hub;
			strings[string_it++] = o.link;
			strings[string_it++] = o.tags;
			strings[string_it++] = o.last_link;
		}
		
		page.put(index[0]++, ints);
		page.put(index[0]++, longs);
		page.put(index[0]++, strings);
	}
	
	public static Object load(final Window window, final Lists list)
	{
		final ListPage page = list.get_page(0);
		
		// Without page 0 the window's lists are left unchanged; load returns null in every case.
		if (page != null)
		{
			final int [] index = new int [] { 0 };
			
			load_parsers(index, page, window);
			load_contents(index, page, window);
		}
		
		return null;
	}
	private static void load_parsers(final int [] index, final ListPage page, final Window window)
	{
		final ArrayList<Parser> list = window.parsers;
		
		// Cleared first, so loading replaces the list instead of appending to it.
		list.clear();
		
		final boolean [] bools = page.getBooleans(index[0]++);
		final int [] ints = page.getInts(index[0]++);
		final String [] strings = ListVals.getStrings(page.getBytes(index[0]++));
		
		// The parser count comes from the boolean array: 16 booleans give 2 parsers, and the ints
		// and strings are read in step with them.
		final int size = bools.length / PARSER_BOOL_NB;
		
		int bool_it = 0;
		int int_it = 0;
		int string_it = 0;
		
		// Slot 0 of the ints is the refresh type written by save, and it is read even when there
		// are no parsers.
		window.tab_overview.set_refresh_type(ints[int_it++]);
		
		for (int i = 0; i < size; i++)
		{
			final Parser o = new Parser();
			
			o.use_link = bools[bool_it++];
			o.trim = bools[bool_it++];
			o.bytesum = bools[bool_it++];
			o.invert_page = bools[bool_it++];
			o.invert_link = bools[bool_it++];
			o.remove_whitespace = bools[bool_it++];
			o.remove_newlines = bools[bool_it++];
			o.upper_case = bools[bool_it++];
			
			o.split_type = ints[int_it++];
			
			o.name = strings[string_it++];
			o.hub_prefix = strings[string_it++];
			o.hub_suffix = strings[string_it++];		
			o.link_prefix = strings[string_it++];
			o.link_suffix = strings[string_it++];
			o.start_page = strings[string_it++];
			o.end_page = strings[string_it++];
			o.split_str = strings[string_it++];
			o.start_delimiter = strings[string_it++];
			o.end_delimiter = strings[string_it++];
			o.replace_str = strings[string_it++];
			o.replace_regex = strings[string_it++];
			
			list.add(o);
		}
	}
	private static void load_contents(final int [] index, final ListPage page, final Window window)
	{
		final ArrayList<Content> list = window.contents;
		final ArrayList<Parser> parsers = window.parsers;
		
		list.clear();
		
		final int [] ints = page.getInts(index[0]++);
		final long [] longs = page.getLongs(index[0]++);
		final String [] strings = ListVals.getStrings(page.getBytes(index[0]++));
		
		// There is one int per content, so the content count equals the length of the parser-index
		// array.
		final int size = ints.length / CONTENT_INT_NB;
		
		int long_it = 0;
		int int_it = 0;
		int string_it = 0;
		
		for (int i = 0; i < size; i++)
		{
			final Content o = new Content();
			
			// An index into window.parsers as loaded above, or -1 for a content without a parser.
			final int parser_id = ints[int_it++];
			o.parser = parser_id < 0 ? null : parsers.get(parser_id);
			
			o.timestamp = longs[long_it++];
			// Shown in the Check column as a check shows it; a timestamp of 0 keeps "never".
			if (o.timestamp != 0)
				o.timestamp_str = IxeDate.str_simple(o.timestamp);
			
			// Strings are read in the order save_contents wrote them: name, hub, link, tags,
			// last_link.
			o.name = strings[string_it++];
			o.hub = strings[string_it++];
			o.link = strings[string_it++];
			o.tags = strings[string_it++];
			o.last_link = strings[string_it++];
			
			list.add(o);
		}
	}
}
