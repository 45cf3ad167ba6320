package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The client in test mode against the stand-in servers (started here, at the test-mode proxy
 * address): its first start registers the machine, a new account is created and signed in to, six
 * small files, named out of order, one under a new name, are uploaded into its favourites folder
 * and listed there with the space they use, the account is signed out of and signed in to again,
 * listing its folders and that space, and after a sign-out a wrong password is refused and the right one
 * taken, and a setting of the preferences' advanced page is saved; a second start on its base path
 * hands its command to it. A second machine then signs in, lists the account's folders and the
 * files, sends feedback that reaches the monitoring server, downloads each file by its path back
 * byte for byte from the servers (a wrong path is not found), finds the setting and tells the
 * identity server a language chosen; a second account signed in to there finds its own settings.
 * No transaction of theirs fails on the way.
 */
public class StandInSignInTest {

	@Rule
	public final TestRule output = TradingStorageTest.Machine.OUTPUT;

	@Test(timeout = 300000)
	public void newAccountSignsInUploadsAndAnotherMachineDownloads() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File first = Files.createTempDirectory("standin").toFile();
		File second = Files.createTempDirectory("standin").toFile();
		List<String> steps = new ArrayList<String>();
		try {
			run(steps, Client.class, first.getPath(), "first");
			run(steps, Client.class, second.getPath(), "second");
		} finally {
			server.stop();
		}
		// files list as files with their sizes, in name order, on both machines; each is found by its path
		String listing = "alpha.bin\t2 KB|beta.bin\t4.9 KB|large.bin\t391 KB|mid.bin\t2.9 KB|note.bin\t98 KB|renamed.bin\t3.9 KB|zeta.bin\t1000 B|7 items";
		String uploads = "", downloads = "";
		for (String name : new String[] { "zeta.bin", "alpha.bin", "mid.bin", "renamed.bin", "beta.bin", "large.bin" }) {
			uploads += "Uploaded " + (name.equals("renamed.bin") ? name : new File(first, name)) + " into /alice/Favorites, ";
			downloads += ", Downloading /alice/Favorites/" + name + " to " + new File(second, "back-" + name);
		}
		assertEquals("[created, Logged in as alice, Uploaded " + new File(first, "note.bin") + " into /alice/Favorites, " + uploads + listing + ", Used space: 503 KB, Logged out., Logged in as alice, Favorites/|1 items, "
				+ "Used space: 503 KB, Logged out., Problem: Error.Logor.6, Logged in as alice, handed on: Favorites/ 1 items, Logged in as alice, Favorites/|1 items, " + listing
				+ ", Thank you, your feedback has been sent., Downloading /alice/Favorites/note.bin to " + new File(second, "back.bin")
				+ ", Problem: Error.NoMatchFoundException.NotFound, [nothere.bin]" + downloads + ", address shown true, same bytes true, saved, dated true, language answered true, bobby's address shown false]", steps.toString());
		// the second machine's feedback reached the monitoring server
		assertTrue(server.getState().getReports().toString(), server.getState().getReports().contains("Commandline feedback"));
	}

	/** An uploads list that was closed makes no row for an upload queued after it; an open one does. */
	@Test(timeout = 120000)
	public void aClosedUploadsListTakesNoLaterUpload() throws Exception {
		File base = Files.createTempDirectory("standin").toFile();
		List<String> steps = new ArrayList<String>();
		run(steps, UploadsClient.class, base.getPath());
		assertEquals("[Logged in as alice, Uploaded " + new File(base, "large.bin") + " into /alice/Favorites, open 1, closed 0]", steps.toString());
	}

	public static class UploadsClient {
		public static void main(final String[] args) throws Exception {
			// the stand-in runs in this process, so the test's own process holds none of its sockets
			new StandInServer().start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
			CommandRegistry console = startConsole(args[0]);
			new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
			System.out.println("STEP " + console.execute(new String[] { "login", "alice", "secret1" }).trim());
			// two uploads lists, as the uploads window opens them, one closed again (its window's dispose)
			SyncManager open = new SyncManager(null);
			SyncManager closed = new SyncManager(null);
			closed.dispose();
			// a file this large goes up in an upload job of its own, queued at the upload manager
			File file = new File(args[0], "large.bin");
			Files.write(file.toPath(), new byte[400000]);
			System.out.println("STEP " + console.execute(new String[] { "upload", file.getPath(), "alice/Favorites" }).trim());
			awaitLargeUpload();
			// on a screen, the uploads window's pane opens (its menu's stop item follows a pause button it lacks)
			if (System.getenv("DISPLAY") != null) {
				Display display = new Display();
				new DownloadsPane(new Shell(display), open);
				display.dispose();
			}
			// rows of uploads still running, and of those that ended since (dropped at the next getRows)
			System.out.println("STEP open " + (open.activeItems.size() + open.finishedItems.size()) + ", closed "
					+ (closed.activeItems.size() + closed.finishedItems.size()));
			System.out.println("END");
			System.exit(0);
		}
	}

	/** The client runs in a process of its own: its start fills the program's singletons. */
	private static void run(List<String> steps, Class<?> main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		Process client = new ProcessBuilder(command).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = TradingStorageTest.Machine.keep(out.readLine())) != null && !line.equals("END")) {
				if (line.startsWith("STEP ")) {
					steps.add(line.substring(5));
				} else if (line.contains("AbstractTransaction - transaction ") && line.endsWith(" failed")) {
					steps.add(line.substring(line.indexOf("transaction ")));
				}
			}
		} finally {
			client.destroyForcibly().waitFor();
		}
	}

	/** The large file's fragments go to the fragment store in a job of their own, its list complete when it ends. */
	static void awaitLargeUpload() throws Exception {
		for (int i = 0; i < 100; i++) {
			AppContext.getSession().getSyncService().waitForCompletion();
			Download upload = ((FilePreview) ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites/large.bin"), false))
					.getOrCreateContent().getSource().getLastPart();
			if (upload != null) {
				upload.awaitCompletion(null);
				return;
			}
			Thread.sleep(100);
		}
	}

	/** The console start on the base path, as BaseLauncher's main runs it, once it takes commands. */
	static CommandRegistry startConsole(final String base) throws InterruptedException {
		Thread start = new Thread(new Runnable() {
			public void run() {
				BaseLauncher.main(new String[] { "-basepath", base, "-nogui" });
			}
		});
		start.setDaemon(true);
		start.start();
		CommandRegistry console = CommandRegistry.getInstance();
		while (console.execute(new String[] { "logout" }) == null) {
			Thread.sleep(200);
		}
		return console;
	}

	/**
	 * The client's console start, then on the first machine the sign-up and its commands, on the
	 * second the download.
	 */
	public static class Client {
		public static void main(final String[] args) throws Exception {
			CommandRegistry console = startConsole(args[0]);
			byte[] data = new byte[100000];
			new Random(7).nextBytes(data);
			File back = new File(args[0], "back.bin");
			// files uploaded in one session, their names out of order, one under a new name, the large one last
			String[] names = { "zeta.bin", "alpha.bin", "mid.bin", "renamed.bin", "beta.bin", "large.bin" };
			byte[][] contents = new byte[names.length][];
			for (int i = 0; i < names.length; i++) {
				// a file of 300,000 bytes and more goes to the fragment store
				contents[i] = new byte[names[i].equals("large.bin") ? 400000 : 1000 * (i + 1)];
				new Random(i).nextBytes(contents[i]);
			}
			String[][] commands;
			if (args[1].equals("first")) {
				new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
				System.out.println("STEP created");
				File file = new File(args[0], "note.bin");
				Files.write(file.toPath(), data);
				List<String[]> list = new ArrayList<String[]>();
				list.add(new String[] { "login", "alice", "secret1" });
				list.add(new String[] { "upload", file.getPath(), "alice/Favorites" });
				for (int i = 0; i < names.length; i++) {
					File other = new File(args[0], names[i].equals("renamed.bin") ? "source.bin" : names[i]);
					Files.write(other.toPath(), contents[i]);
					list.add(new String[] { "upload", other.getPath(), "alice/Favorites" + (names[i].equals("renamed.bin") ? "/renamed.bin" : "") });
				}
				list.addAll(Arrays.asList(new String[][] { { "list", "alice/Favorites" }, { "showQuota" }, { "logout" }, { "login", "alice", "secret1" },
						{ "list" }, { "showQuota" }, { "logout" }, { "login", "alice", "wrong1" }, { "login", "alice", "secret1" } }));
				commands = list.toArray(new String[0][]);
			} else {
				List<String[]> list = new ArrayList<String[]>(Arrays.asList(new String[][] { { "login", "alice", "secret1" }, { "list" },
						{ "list", "alice/Favorites" }, { "feedback", "downloads", "are", "slow" }, { "download", "alice/Favorites/note.bin", back.getPath() },
						{ "download", "alice/Favorites/nothere.bin", back.getPath() + "2" } }));
				for (String name : names) {
					list.add(new String[] { "download", "alice/Favorites/" + name, new File(args[0], "back-" + name).getPath() });
				}
				commands = list.toArray(new String[0][]);
			}
			for (String[] command : commands) {
				if (command[0].equals("list")) {
					// the upload returns once the file's transaction ran here; the folder holds it once the server took it
					AppContext.getSession().getSyncService().waitForCompletion();
				}
				// the server's approval of the file's transaction asks for its content, uploaded in the background; once the
				// server took it, the file is marked ready (AccessChangeTransaction)
				for (int i = 0; i < 100 && command[0].equals("upload") && command[1].endsWith("large.bin") && !contentReady(names); i++) {
					Thread.sleep(100);
				}
				// the quota a sign-in brings comes a moment after it (SyncTask3)
				for (int i = 0; i < 50 && command[0].equals("showQuota") && AppContext.getIdentity().getLoggedInUser().getHolder().getUsedSpace() == 0; i++) {
					Thread.sleep(100);
				}
				String answer = console.execute(command).trim();
				if (command[0].equals("upload") && command[1].endsWith("large.bin")) {
					awaitLargeUpload();
				}
				// a listing prints each item (a file with its size) and the count; showQuota's second line is the used space
				System.out.println("STEP " + (command[0].equals("list") ? answer.replace('\n', '|') : answer.split("\n")[command[0].equals("showQuota") ? 1 : 0]));
			}
			if (args[1].equals("first")) {
				// a second start on the base path hands its command to this instance and prints the answer
				Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dlanladex.testflag=1",
						"-cp", System.getProperty("java.class.path"), BaseLauncher.class.getName(), "-basepath", args[0], "-nogui", "list")
						.redirectError(ProcessBuilder.Redirect.DISCARD).start();
				System.out.println("STEP handed on: " + new String(second.getInputStream().readAllBytes()).trim().replace('\n', ' '));
			}
			// the preferences' advanced page, saved as its OK saves it, keeps the account's settings
			// at the identity server, where the second machine's sign-in reads them; the page edits
			// the settings the sign-in's account reply brought with the quota (IDENTITY 93)
			AdvancedPreferencesPage page = new AdvancedPreferencesPage();
			Property address = (Property) page.getGeneralPrefs().getProperties().get(2);
			if (args[1].equals("first")) {
				address.setValue(true);
				page.save();
			} else {
				System.out.println("STEP address shown " + address.getValue());
			}
			if (back.exists()) {
				boolean same = Arrays.equals(data, Files.readAllBytes(back.toPath()));
				for (int i = 0; i < names.length; i++) {
					same &= Arrays.equals(contents[i], Files.readAllBytes(new File(args[0], "back-" + names[i]).toPath()));
				}
				System.out.println("STEP same bytes " + same);
				// saved as the GUI's download saves it, the file takes the time of its revision, the upload a moment ago
				File saved = ((FilePreview) ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites/note.bin"), false))
						.getContentAt(Long.MAX_VALUE).saveAs(new File(args[0], "saved.bin"), true, new NoOpProgressListener(), true);
				System.out.println("STEP saved, dated " + (System.currentTimeMillis() - saved.lastModified() < 600000));
				// the language change tells the identity server the language chosen, as LanguageAction does
				final CountDownLatch language = new CountDownLatch(1);
				AppContext.getIdentity().getDispatcher().submit(new RefreshListener4() {
					public void onRefresh() {
						language.countDown();
					}

					public void onConnectionError(ConnectionException e) {
					}

					public void onSerializableError(SerializableException e) {
						System.out.println("STEP language refused: " + e.getMessage());
					}
				}, (byte) 1, AppContext.getSession().getRootFolder().getUpdateQueue());
				System.out.println("STEP language answered " + language.await(20, TimeUnit.SECONDS));
				// another account signed in to here finds its own settings, not alice's
				console.execute(new String[] { "logout" });
				new CreateAccountFacade(null).createAccount("secret1", "client", "bobby", "bobby@example.org", "Bob", "L");
				console.execute(new String[] { "login", "bobby", "secret1" });
				System.out.println("STEP bobby's address shown " + ((Property) new AdvancedPreferencesPage().getGeneralPrefs().getProperties().get(2)).getValue());
			}
			System.out.println("END");
			System.exit(0);
		}

		/** Whether the small files' content is on the servers: marked ready once the CONTENT server took it. */
		private static boolean contentReady(String[] names) {
			try {
				boolean ready = ((FilePreview) ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites/note.bin"), false))
						.getElement().isContentReady();
				for (String name : names) {
					ready &= name.equals("large.bin") || ((FilePreview) ElementFacade.getInstance()
							.fetchElement(new NamePath("alice/Favorites/" + name), false)).getElement().isContentReady();
				}
				return ready;
			} catch (Exception e) {
				// a file whose element is still on its way is not ready yet
				return false;
			}
		}
	}
}
