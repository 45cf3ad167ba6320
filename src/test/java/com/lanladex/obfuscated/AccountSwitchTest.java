package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * One running client, accounts one after another, against the stand-in: alice signs in and out,
 * bobby signs in (his remember box ticked) and sees his own node and favourites only, as the main
 * window's side panel (the account container) and view (the session root's favourites, the My
 * Files home) read them; the sign-in window his sign-out opens does not sign him in again, the one
 * of a start does.
 */
public class AccountSwitchTest {

	@Rule
	public final TestRule output = TradingStorageTest.Machine.OUTPUT;

	@Test(timeout = 180000)
	public void theNextAccountSeesItsOwnFiles() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		List<String> steps = new ArrayList<String>();
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dlanladex.testflag=1",
				"-cp", System.getProperty("java.class.path"), Client.class.getName(),
				Files.createTempDirectory("standin").toString()).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = TradingStorageTest.Machine.keep(out.readLine())) != null && !line.equals("END")) {
				if (line.startsWith("STEP ")) {
					steps.add(line.substring(5));
				}
			}
		} finally {
			client.destroyForcibly().waitFor();
			server.stop();
		}
		assertEquals("[alice [alice.txt], bobby [bobby.txt], sign-out window signs in false enabled true, start signs in true]",
				steps.toString());
	}

	public static class Client {
		public static void main(String[] args) throws Exception {
			CommandRegistry console = StandInSignInTest.startConsole(args[0]);
			new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
			new CreateAccountFacade(null).createAccount("secret1", "client", "bobby", "bobby@example.org", "Bob", "L");
			for (String name : new String[] { "alice", "bobby" }) {
				// the sign-in window's login (LoginManager), bobby's with the remember box ticked
				new LoginManager().login(null, name, "secret1", name.equals("bobby"), name.equals("bobby"));
				File file = new File(args[0], name + ".txt");
				Files.write(file.toPath(), name.getBytes());
				console.execute(new String[] { "upload", file.getPath(), name + "/Favorites" });
				AppContext.getSession().getSyncService().waitForCompletion();
				ContextItem favourites = ElementFacade.getRootFolder().getRootFolder();
				for (int i = 0; i < 100 && !names(favourites).contains(name + ".txt"); i++) {
					Thread.sleep(200);
				}
				System.out.println("STEP " + ElementFacade.getAccountSettings().getDisplayName() + " " + names(favourites));
				if (name.equals("alice")) {
					// the event of the friends' clearance list loaded as she signs out is handled after it
					ElementEvent friends = new AllFriendsElement(AppContext.getSession().getKeyFactory().createKey((byte) 5)).createEvent();
					// first menu -> sign-out (UserSignOutAction)
					ClientSession2.getSearchEngine().logout();
					AppContext.getSession().getEventManager().handleEvent(friends);
				}
			}
			// the window a sign-out opens (DialogHolder.showLogin, navigate false) and a start's (true)
			LoginFacade signOut = new LoginFacade(null, null, null, false, new LoginManager());
			System.out.println("STEP sign-out window signs in " + signOut.isAutoLogin() + " enabled " + signOut.isEnabled()
					+ ", start signs in " + new LoginFacade(null, null, null, true, new LoginManager()).isAutoLogin());
			System.out.println("END");
			System.exit(0);
		}

		private static List<String> names(ContextItem folder) throws Exception {
			List<String> names = new ArrayList<String>();
			for (Object item : folder.listChildren(false, false)) {
				names.add(((AbstractItem2) item).getNameString());
			}
			Collections.sort(names);
			return names;
		}
	}
}
