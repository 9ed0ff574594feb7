/*
 * Checks console commands by running them through Node_Console.runCommand with System.out
 * redirected and the log file set to an in-memory stream. Each answer is then compared on standard
 * output, in Node_TextLines, in Node_History and in the log. Some commands reach outside the
 * console: heapdump writes into SignLink's cache folder, which is swapped for a temp folder, and
 * openurl goes through SignLink. worldlist needs a list fetched from a local server whose port is
 * given in the client.port system property. signLink() installs the shared SignLink and game
 * settings once, only if they are missing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console's answers, and the jobs its commands start. */
class ConsoleTest {
	/**
	 * JUnit makes a new instance for each test method, so this log collects the lines of all run
	 * calls within one test; the directlogin check relies on the earlier frobnicate line still
	 * being in it.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	/** Runs a command as client.tick does, the log file open; returns what it printed. */
	private String run(String command) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		Node_Output_File.logFile = log;
		// Autoflush makes println output reach the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			Node_Console.runCommand(command);
		} finally {
			System.setOut(stdout);
			Node_Output_File.logFile = null;
		}
		// The stand-in server's threads print too.
		return out.toString().replace(System.lineSeparator(), "\n").replaceAll("(?m)^\\[stand-in server\\].*\n", "");
	}

	// Job: a command's echo (password masked) and answer go to standard output, the console and the log file.
	@Test
	void unknownCommandAnswersOnOutputAndInTheLog() {
		assertEquals("--> frobnicate 1\nUnknown command: frobnicate 1\n", run("frobnicate 1"));
		assertEquals("Unknown command: frobnicate 1", Node_TextLines.lines[0]);
		assertTrue(Node_History.logLines[0].matches("\\d\\d:\\d\\d:\\d\\d: Unknown command: frobnicate 1"));
		run("directlogin bob secret word");
		// The password "secret word" is 11 characters, space included, so the echo masks it as 11
		// asterisks. Every log line carries an HH:MM:SS stamp.
		assertTrue(log.toString().matches("(?s).*\\d\\d:\\d\\d:\\d\\d: Unknown command: frobnicate 1\n\\d\\d:\\d\\d:\\d\\d: --> directlogin bob \\*{11}\n\\d\\d:\\d\\d:\\d\\d: Usage: directlogin NAME PASSWORD\n"), log.toString());
		// A line of spaces, or a command word with only spaces after it, is answered, not thrown.
		assertEquals("-->    \nUnknown command:    \n", run("   "));
		assertTrue(run("playstream   ").endsWith("\nUsage: playstream ID [CHANNEL 0-2]\n"));
	}

	private static void signLink() {
		// Created only when missing, so later tests reuse the same objects.
		if (SignLinkNode.signLink == null)
			SignLinkNode.signLink = new SignLink();
		if (ServerConfig.activeGame == null)
			ServerConfig.activeGame = new SceneSettings("game", "Game", 0);
	}

	// Job: heapdump writes the heap to a new file of the cache folder and says where.
	@Test
	void heapDumpWritesAFileInTheCacheFolder(@TempDir File folder) {
		signLink();
		File cacheDir = SignLinkNode.signLink.cacheDir;
		SignLinkNode.signLink.cacheDir = folder;
		try {
			String answer = run("heapdump");
			File[] dumps = folder.listFiles();
			// The temp folder starts empty, so exactly one file means the dump went there.
			assertEquals(1, dumps.length);
			assertTrue(answer.startsWith("--> heapdump\nHeap dumped to " + dumps[0]), answer);
			assertTrue(dumps[0].getName().endsWith(".hprof") && dumps[0].length() > 0);
		} finally {
			SignLinkNode.signLink.cacheDir = cacheDir;
		}
	}

	// Job: openurl hands the URL to SignLink's worker (mode 0: here it fails), the page modes fail with no page.
	@Test
	void openUrlAnswersByModeAndSettingsGoIntoTheSiteUrl() {
		signLink();
		assertEquals("--> openurl notaurl\nCould not open notaurl\n", run("openurl notaurl"));
		// Mode 2 is inside the allowed range, so the answer is the failure line and not the usage
		// line.
		assertTrue(run("openurl http://x/ 2").endsWith("\nCould not open http://x/\n"));
		// Mode 4 is outside 0-3, so the usage line comes back instead.
		assertTrue(run("openurl http://x/ 4").endsWith("\nUsage: openurl URL [MODE 0-3]\n"));
		assertTrue(run("openurl   ").endsWith("\nCould not open \n"));
		// The storesettings argument ends up as the last path segment of the site URL.
		assertTrue(run("storesettings abc").endsWith("\nSite URL: http://www.game.com/l=0/a=0/p=abc/\n"));
	}

	/** The world ids of a worldlist answer, in its order. */
	private static String ids(String answer) {
		// The first pattern drops every line not starting "World ", and the second cuts "World 5:
		// ..." down to "5 ". Trimming removes the trailing space.
		return answer.replaceAll("(?m)^(?!World ).*\n", "").replaceAll("World (\\d+):.*\n", "$1 ").trim();
	}

	// Job: the login state fetches the stand-in's world list (a world in an unnamed location skipped),
	// the ping pass runs, and worldlist sorts it by a key; an empty list answers too.
	@Test
	void worldListFetchedPingedAndSortedTwoWays(@TempDir File serverDir) throws Exception {
		signLink();
		ServerSocket standIn = server.StandInServer.start(serverDir, 0);
		// One port above the server's is used so that the first fetch finds nothing listening.
		System.setProperty("client.port", String.valueOf(standIn.getLocalPort() + 1));
		try {
			// With no server there, the fetch fails once, reported; the list stays empty.
			WorldList.worlds = new WorldEntry[0];
			BufferDeltaDecoder.lastTimestamp = 0L;
			WorldListLoader.fetchWorldList();
			assertFalse(WorldListFlags.loading);
			assertEquals("--> worldlist\n0 worlds\n", run("worldlist"));
			System.setProperty("client.port", String.valueOf(standIn.getLocalPort()));
			BufferDeltaDecoder.lastTimestamp = 0L;
			// Polls every 20 ms until the background fetch clears the loading flag. There is no
			// upper bound.
			do {
				WorldListLoader.fetchWorldList();
				Thread.sleep(20);
			} while (WorldListFlags.loading);
			// Up to 500 ticks of 20 ms, about 10 seconds, for the ping pass to go through every
			// world.
			for (int tick = 0; tick < 500 && WorldLookupProgress.index < WorldList.worlds.length; tick++) {
				PendingLoader.processPendingLoads(-112);
				Thread.sleep(20);
			}
		} finally {
			standIn.close();
			System.clearProperty("client.port");
			ResourceCache.lookupsEnabled = false;
		}
		String byPlayers = run("worldlist 1 desc");
		assertTrue(byPlayers.startsWith("--> worldlist 1 desc\n3 worlds\n"), byPlayers);
		// Key 1 in descending order gives 5, 1, 2, while key 2 in its default order gives 2, 5, 1.
		assertEquals("5 1 2", ids(byPlayers));
		assertEquals("2 5 1", ids(run("worldlist 2")));
		assertTrue(byPlayers.contains(", ping 0 (127.0.0.2)") && !byPlayers.matches("(?s).*ping (0|-1) \\(127.0.0.1.*"), byPlayers);
	}
}
