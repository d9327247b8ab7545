/*
 * Runs the program twice through ProgramRun, each run in a fresh JVM with the same temp folder as
 * its working directory. The first run autosaves, drops a content and sets Daily before closing;
 * the second run must start from what that close saved. Both output streams go to one file, whose
 * text the checks search and show on failure.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jallenor.Content;

/**
 * Starts, autosave and close, each start in a JVM of its own, as a user starts the program.
 */
class AutosaveTest
{
	@TempDir
	File dir;
	
	/** What ProgramRun prints, once the program has exited by itself with 0. */
	private String run(String... args) throws Exception
	{
		// The child uses this JVM's own java binary and class path, so it runs the same classes as
		// the test.
		final List<String> command = new ArrayList<>(List.of(
			Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), ProgramRun.class.getName()));
		command.addAll(List.of(args));
		final File out = new File(dir, "out.txt");
		final Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
			.redirectOutput(out).start();
		// Waits at most 60 seconds for the program to quit by itself; destroyForcibly then ends a
		// hung run, so none is left behind.
		final boolean exited = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly().waitFor();
		final String printed = Files.readString(out.toPath());
		assertTrue(exited, printed);
		assertEquals(0, process.exitValue(), printed);
		return printed;
	}
	
	@Test
	void theStartAfterAnAutosaveShowsWhatTheCloseSaved() throws Exception
	{
		final String first = run("autosave");
		// The defaults are 8 contents starting with DEFAULT[0] at refresh 0; after the first
		// content is dropped and Daily is set, the second run reads 7 contents starting with
		// DEFAULT[1] at refresh 2.
		assertTrue(first.contains("Overview,Contents,Parsers,File,View: 8 parsers, 8 contents from "
			+ Content.DEFAULT[0].name + ", refresh 0\nautosaved\n"), first);
		
		final String second = run();
		assertTrue(second.contains(": 8 parsers, 7 contents from " + Content.DEFAULT[1].name 
			+ ", refresh 2\n"), second);
	}
}
