package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * The client in test mode against the stand-in servers (started here, at the test-mode proxy
 * address): its first start registers the machine, a new account is created and signed in to, its
 * folders are listed, a small file is uploaded into its favourites folder and downloaded back byte
 * for byte, the account is signed out of and signed in to again, and after a sign-out a wrong
 * password is refused.
 */
public class StandInSignInTest {

	@Test(timeout = 180000)
	public void newAccountSignsInAndOutAndAWrongPasswordIsRefused() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File base = Files.createTempDirectory("standin").toFile();
		// the client runs in a process of its own: its start fills the program's singletons
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), Client.class.getName(),
				base.getPath()).redirectErrorStream(true).start();
		List<String> steps = new ArrayList<String>();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.equals("END")) {
				if (line.startsWith("STEP ")) {
					steps.add(line.substring(5));
				}
			}
		} finally {
			client.destroyForcibly().waitFor();
			server.stop();
		}
		assertEquals("[created, Logged in as alice, Uploaded " + new File(base, "note.bin") + " into /alice/Favorites, 1 items, Downloading "
				+ "/alice/Favorites/note.bin to " + new File(base, "back.bin") + ", 1 items, Logged out., Logged in as alice, Logged out., Problem: Error.Logor.6, same bytes true]",
				steps.toString());
	}

	/** The client's console start, then the sign-up and the console's commands. */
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
			new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
			System.out.println("STEP created");
			File file = new File(args[0], "note.bin");
			byte[] data = new byte[100000];
			new Random(7).nextBytes(data);
			Files.write(file.toPath(), data);
			File back = new File(args[0], "back.bin");
			String[][] commands = { { "login", "alice", "secret1" }, { "upload", file.getPath(), "alice/Favorites" },
					{ "list", "alice/Favorites" }, { "download", "alice/Favorites/note.bin", back.getPath() }, { "list" }, { "logout" }, { "login", "alice", "secret1" },
					{ "logout" }, { "login", "alice", "wrong1" } };
			for (String[] command : commands) {
				if (command.length == 2 && command[0].equals("list")) {
					// the upload returns once the file's transaction ran here; the folder holds it once the server took it
					AppContext.getSession().getSyncService().waitForCompletion();
				}
				// the listing's last line counts the account's folders: a new account holds its favourites folder
				String answer = console.execute(command).trim();
				// a file's path arrives after its first request (PathHolder): the download is asked again, as a user would
				for (int i = 0; i < 25 && answer.startsWith("Problem: Path not ready"); i++) {
					Thread.sleep(200);
					answer = console.execute(command).trim();
				}
				System.out.println("STEP " + (command[0].equals("list") ? answer.substring(answer.lastIndexOf('\n') + 1) : answer.split("\n")[0]));
			}
			System.out.println("STEP same bytes " + Arrays.equals(data, Files.readAllBytes(back.toPath())));
			System.out.println("END");
			System.exit(0);
		}
	}
}
