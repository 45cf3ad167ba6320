package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.service.context.EPerspective;
import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The local search of the GUI's search field over an account's folder tree, against the
 * stand-in: a client uploads a folder with a subfolder and files, and in each of two later
 * sessions of that machine, its folders open, searches them (SearchIndex, as LocalSearchContext
 * starts it): the indexing of the tree ends (the search's last results come) and each file is
 * found by a word of its name.
 */
public class LocalSearchIndexingTest {

	@Test(timeout = 120000)
	public void indexingOfAFolderTreeEndsAndFindsItsFiles() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		List<String> found = new ArrayList<String>();
		try {
			String base = Files.createTempDirectory("standin").toString();
			run(base, "upload", found);
			// two sessions: the indexing locked up in about one of two
			run(base, "search", found);
			run(base, "search", found);
		} finally {
			server.stop();
		}
		assertEquals("[photo 1, notes 1, data 1, zebra 0, photo 1, notes 1, data 1, zebra 0]", found.toString());
	}

	private static void run(String base, String step, List<String> found) throws Exception {
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dlanladex.testflag=1",
				"-cp", System.getProperty("java.class.path"), Client.class.getName(),
				base, step).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.equals("END")) {
				if (line.startsWith("FOUND ")) {
					found.add(line.substring(6));
				}
			}
		} finally {
			client.destroyForcibly().waitFor();
		}
	}

	public static class Client {
		public static void main(final String[] args) throws Exception {
			CommandRegistry console = StandInSignInTest.startConsole(args[0]);
			if (args[1].equals("upload")) {
				new CreateAccountFacade(null).createAccount("secret1", "client", "carol", "carol@example.org", "Carol", "L");
				File projects = new File(args[0], "Docs/Projects");
				projects.mkdirs();
				Files.write(new File(projects.getParentFile(), "photo.png").toPath(), "p".getBytes());
				Files.write(new File(projects.getParentFile(), "notes.txt").toPath(), "n".getBytes());
				Files.write(new File(projects, "data.bin").toPath(), "d".getBytes());
				console.execute(new String[] { "login", "carol", "secret1" });
				console.execute(new String[] { "upload", projects.getParent(), "carol" });
				AppContext.getSession().getSyncService().waitForCompletion();
			} else {
				console.execute(new String[] { "login", "carol", "secret1" });
				AppContext.getSession().getSyncService().waitForCompletion();
				// the folders are open (held) as the account view holds them
				console.execute(new String[] { "list", "carol/Docs/Projects" });
				SearchIndex search = ClientSession2.getInstance2().createSearch(EPerspective.MY_FILES);
				for (String word : new String[] { "photo", "notes", "data", "zebra" }) {
					Results results = new Results();
					search.search(results, 200, word, (byte) -1);
					System.out.println("FOUND " + word + " " + results.await().getTopItems().length);
				}
			}
			System.out.println("END");
			System.exit(0);
		}
	}

	/** Takes the search's last results, which come once the indexing has ended. */
	static class Results implements MessageHandler3 {
		private TopItemCollector last;

		public boolean appendResults(String query, TopItemCollector event) {
			return true;
		}

		public synchronized void finishResults(String query, TopItemCollector event) {
			last = event;
			notifyAll();
		}

		public void onError(String query, Throwable e) {
			e.printStackTrace();
		}

		public boolean hasError() {
			return false;
		}

		public String describeTarget() {
			return null;
		}

		public byte getSearchType() {
			return -1;
		}

		synchronized TopItemCollector await() throws InterruptedException {
			while (last == null) {
				wait();
			}
			return last;
		}
	}
}
