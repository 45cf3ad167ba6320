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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The local search of the GUI's search field over an account's folder tree, against the
 * stand-in: a client uploads a folder with a subfolder and files, and in each of two later
 * sessions of that machine, its folders open, searches them (SearchIndex, as LocalSearchContext
 * starts it): the indexing of the tree ends (the search's last results come) and each file is
 * found by a word of its name; in the second, a file uploaded after those searches is found by
 * the next search, and once renamed, by its new name (each file still one result).
 */
public class LocalSearchIndexingTest {

	@Rule
	public final TestRule output = TradingStorageTest.Machine.OUTPUT;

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
			run(base, "later", found);
		} finally {
			server.stop();
		}
		assertEquals("[photo 1, notes 1, data 1, zebra 0, photo 1, notes 1, data 1, zebra 0, kiwi 1, mango 1, notes 1]", found.toString());
	}

	private static void run(String base, String step, List<String> found) throws Exception {
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dlanladex.testflag=1",
				"-cp", System.getProperty("java.class.path"), Client.class.getName(),
				base, step).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = TradingStorageTest.Machine.keep(out.readLine())) != null && !line.equals("END")) {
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
				SearchIndex search = ClientSession2.getClientSession().createSearch(EPerspective.MY_FILES);
				for (String word : new String[] { "photo", "notes", "data", "zebra" }) {
					System.out.println("FOUND " + word + " " + find(search, word));
				}
				if (args[1].equals("later")) {
					// the session's next searches, once the account view lists what changed and the
					// machine heard of its new stamps (-93), as a user searches a moment later
					File kiwi = new File(args[0], "kiwi.txt");
					Files.write(kiwi.toPath(), "k".getBytes());
					int seen = AppContext.getSession().getStampStore().getUsage(ElementFacade.getRootFolder().getUser());
					console.execute(new String[] { "upload", kiwi.getPath(), "carol/Docs" });
					AbstractItem2 item = listed("kiwi.txt", seen);
					System.out.println("FOUND kiwi " + find(search, "kiwi"));
					seen = AppContext.getSession().getStampStore().getUsage(ElementFacade.getRootFolder().getUser());
					new WrappedItem(item.loadItem()).setProperties(FileName.intern("mango.txt"));
					listed("mango.txt", seen);
					// the renamed file under its new name; a file indexed again is one result
					System.out.println("FOUND mango " + find(search, "mango") + ", notes " + find(search, "notes"));
				}
			}
			System.out.println("END");
			System.exit(0);
		}
	}

	private static int find(SearchIndex search, String word) throws Exception {
		Results results = new Results();
		search.search(results, 200, word, (byte) -1);
		return results.await().getTopItems().length;
	}

	private static AbstractItem2 listed(String name, int seen) throws Exception {
		ContextItem docs = (ContextItem) ElementFacade.getInstance().fetchElement(new NamePath("carol/Docs"), false);
		for (int i = 0; i < 100; i++) {
			for (Object item : docs.listChildren(false, false)) {
				if (((AbstractItem2) item).getNameString().equals(name)
						&& AppContext.getSession().getStampStore().getUsage(ElementFacade.getRootFolder().getUser()) != seen) {
					return (AbstractItem2) item;
				}
			}
			Thread.sleep(200);
		}
		return null;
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
