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

import org.junit.Test;

/**
 * The client in test mode against the stand-in servers (started here, at the test-mode proxy
 * address): its first start registers the machine, a new account is created and signed in to, a
 * small file is uploaded into its favourites folder and listed there, the account is signed out of
 * and signed in to again, listing its folders, and after a sign-out a wrong password is refused and
 * the right one taken, and a setting of the preferences' advanced page is saved; a second start on
 * its base path hands its command to it. A second machine then signs in, lists the account's
 * folders twice, downloads the file back byte for byte from the servers, finds the setting, sends
 * feedback that reaches the monitoring server and tells the identity server a language chosen; a
 * second account signed in to there finds its own settings. No transaction of theirs fails on the way.
 */
public class StandInSignInTest {

	@Test(timeout = 180000)
	public void newAccountSignsInUploadsAndAnotherMachineDownloads() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File first = Files.createTempDirectory("standin").toFile();
		File second = Files.createTempDirectory("standin").toFile();
		List<String> steps = new ArrayList<String>();
		try {
			run(steps, first, "first");
			run(steps, second, "second");
		} finally {
			server.stop();
		}
		assertEquals("[created, Logged in as alice, Uploaded " + new File(first, "note.bin") + " into /alice/Favorites, 1 items, Logged out., "
				+ "Logged in as alice, Favorites/, Logged out., Problem: Error.Logor.6, Logged in as alice, handed on: Favorites/ 1 items, Logged in as alice, Favorites/, Favorites/, Thank you, your feedback has been sent., Downloading /alice/Favorites/note.bin to "
				+ new File(second, "back.bin") + ", address shown true, same bytes true, saved, dated true, language answered true, bobby's address shown false]", steps.toString());
		// the second machine's feedback reached the monitoring server
		assertTrue(server.getState().getReports().toString(), server.getState().getReports().contains("Commandline feedback"));
	}

	/** The client runs in a process of its own: its start fills the program's singletons. */
	private static void run(List<String> steps, File base, String machine) throws Exception {
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), Client.class.getName(),
				base.getPath(), machine).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.equals("END")) {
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

	/**
	 * The client's console start, then on the first machine the sign-up and its commands, on the
	 * second the download.
	 */
	public static class Client {
		public static void main(final String[] args) throws Exception {
			Thread start = new Thread(new Runnable() {
				public void run() {
					BaseLauncher.main(new String[] { "-basepath", args[0], "-nogui" });
				}
			});
			start.setDaemon(true);
			start.start();
			CommandRegistry console = CommandRegistry.getInstance();
			while (console.execute(new String[] { "logout" }) == null) {
				Thread.sleep(200);
			}
			byte[] data = new byte[100000];
			new Random(7).nextBytes(data);
			File back = new File(args[0], "back.bin");
			String[][] commands;
			if (args[1].equals("first")) {
				new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
				System.out.println("STEP created");
				File file = new File(args[0], "note.bin");
				Files.write(file.toPath(), data);
				commands = new String[][] { { "login", "alice", "secret1" }, { "upload", file.getPath(), "alice/Favorites" },
						{ "list", "alice/Favorites" }, { "logout" }, { "login", "alice", "secret1" }, { "list" }, { "logout" },
						{ "login", "alice", "wrong1" }, { "login", "alice", "secret1" } };
			} else {
				commands = new String[][] { { "login", "alice", "secret1" }, { "list" }, { "list" }, { "feedback", "downloads", "are", "slow" },
						{ "download", "alice/Favorites/note.bin", back.getPath() } };
			}
			for (String[] command : commands) {
				if (command[0].equals("list")) {
					// the upload returns once the file's transaction ran here; the folder holds it once the server took it
					AppContext.getSession().getSyncService().waitForCompletion();
				}
				// the server's approval of the file's transaction asks for its content, uploaded in the background; once the
				// server took it, the file is marked ready (AccessChangeTransaction)
				for (int i = 0; i < 100 && command[0].equals("logout") && args[1].equals("first") && !((FilePreview) ElementFacade
						.getInstance().fetchElement(new NamePath("alice/Favorites/note.bin"), false)).getElement().isContentReady(); i++) {
					Thread.sleep(100);
				}
				// a folder's listing ends with its count; the account's top level holds the favourites folder
				String answer = console.execute(command).trim();
				System.out.println("STEP " + (command.length == 2 ? answer.substring(answer.lastIndexOf('\n') + 1) : answer.split("\n")[0]));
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
				System.out.println("STEP same bytes " + Arrays.equals(data, Files.readAllBytes(back.toPath())));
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
	}
}
