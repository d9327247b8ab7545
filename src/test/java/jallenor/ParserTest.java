/*
 * Checks Parser.parse against one small HTML page that has three links inside a ul and one link
 * after it. The expected values show the steps. The page is first cut to the part between
 * start_page and end_page and split on split_str. One split is then picked by split_type, and the
 * text between the delimiters is returned, or empty text when a bound is missing.
 */
package jallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParserTest
{
	/**
	 * The first href has spaces around /one, and every test expects "/one", so the extracted text
	 * comes back trimmed.
	 */
	private static final String PAGE = "<head><title>List</title></head><body>\n"
		+ "<ul>\n"
		+ "<li><a href=\" /one \">1</a></li>\n"
		+ "<li><a href=\"/two\">2</a></li>\n"
		+ "<li><a href=\"/three\">3</a></li>\n"
		+ "</ul><a href=\"/out\">x</a></body>";
	
	private static Parser links(int split_type)
	{
		final Parser p = new Parser();
		p.bytesum = false;
		p.start_page = "<ul>";
		p.end_page = "</ul>";
		p.split_str = "<li>";
		p.split_type = split_type;
		p.start_delimiter = "href=\"";
		p.end_delimiter = "\"";
		return p;
	}
	
	@Test
	void extractsTheDelimitedTextOfTheChosenSplitInsideThePage()
	{
		// The expected values map split_type -1 and 0 to the first item, 1 and 2 to the second,
		// and 3 to the last.
		assertEquals("/one", links(-1).parse(PAGE));
		assertEquals("/one", links(0).parse(PAGE));
		assertEquals("/two", links(1).parse(PAGE));
		assertEquals("/two", links(2).parse(PAGE));
		assertEquals("/three", links(3).parse(PAGE));
	}
	
	@Test
	void invertedBoundsSearchBackFromTheEnd()
	{
		final Parser p = links(-1);
		// invert_page makes start_page match the last <li>, so only the third item remains;
		// invert_link finds '">' first and then the '"' before it, which gives /three.
		p.invert_page = true;
		p.start_page = "<li>";
		p.invert_link = true;
		p.start_delimiter = "\"";
		p.end_delimiter = "\">";
		assertEquals("/three", p.parse(PAGE));
	}
	
	@Test
	void cleansThePageFirstAndSumsTheResult()
	{
		final Parser p = links(-1);
		p.remove_newlines = true;
		p.remove_whitespace = true;
		// Cleaning comes before the bounds: with whitespace removed and the text upper-cased the
		// page holds <UL> and HREF=", so the bounds are given in upper case and replace_regex
		// turns /ONE into /uno.
		p.upper_case = true;
		p.replace_regex = "/ONE";
		p.replace_str = "/uno";
		p.start_page = "<UL>";
		p.end_page = "</UL>";
		p.start_delimiter = "HREF=\"";
		assertEquals("/uno", p.parse(PAGE));
		
		p.bytesum = true;
		// With bytesum the character codes of the extract are added and given as decimal text: 47
		// + 117 + 110 + 111 = 385.
		assertEquals(('/' + 'u' + 'n' + 'o') + "", p.parse(PAGE));
	}
	
	@Test
	void aBoundThatIsNotFoundGivesNothing()
	{
		// Each step breaks one bound and restores the one before, and every missing bound must
		// give empty text.
		final Parser p = links(3);
		p.end_delimiter = "</table>";
		assertEquals("", p.parse(PAGE));
		
		p.end_delimiter = "\"";
		p.split_str = "<table>";
		assertEquals("", p.parse(PAGE));
		
		p.split_str = "<li>";
		p.start_page = "<table>";
		assertEquals("", p.parse(PAGE));
		
		p.start_page = "<ul>";
		p.start_delimiter = "src=\"";
		assertEquals("", p.parse(PAGE));
		p.invert_link = true;
		assertEquals("", p.parse(PAGE));
	}
}
