/*
 * Swaps System.out for an in-memory stream, runs CoreRun with the meta argument and checks the six
 * key=value lines it prints. The finally puts the original stream back even when main throws.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CoreRunTest
{
	@Test
	void metaPrintsTheSixPairs()
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try
		{
			CoreRun.main(new String[] { "meta" });
		}
		finally
		{
			System.setOut(out);
		}
		
		// strip drops any line break printed after the last pair.
		assertEquals(
			"name=" + HardInfo.NAME + "\n"
			+ "description=" + HardInfo.DESCRIPTION + "\n"
			+ "time=1656356864\n"
			+ "time-modified=1656356864\n"
			+ "version-major=1\n"
			+ "version-minor=0",
			printed.toString(StandardCharsets.UTF_8).strip());
	}
}
