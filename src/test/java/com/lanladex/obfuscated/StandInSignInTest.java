package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The client in test mode against the stand-in servers (started here, at the test-mode proxy
 * address): its first start registers the machine, a new account is created, signed in to, signed
 * out of and signed in to again, its folders are listed, and after a sign-out a wrong password is
 * refused.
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
		assertEquals("[created, Logged in as alice, Logged out., Logged in as alice, 1 items, Logged out., Problem: Error.Logor.6]",
				steps.toString());
	}

	/** The client's console start, then the sign-up and the console's sign-in commands. */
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
			String[][] commands = { { "login", "alice", "secret1" }, { "logout" }, { "login", "alice", "secret1" },
					{ "list" }, { "logout" }, { "login", "alice", "wrong1" } };
			for (String[] command : commands) {
				// the listing's last line counts the account's folders: a new account holds its favourites folder
				String answer = console.execute(command).trim();
				System.out.println("STEP " + (command[0].equals("list") ? answer.substring(answer.lastIndexOf('\n') + 1) : answer.split("\n")[0]));
			}
			System.out.println("END");
			System.exit(0);
		}
	}
}
