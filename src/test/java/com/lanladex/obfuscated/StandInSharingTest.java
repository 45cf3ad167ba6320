package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Sharing jobs of the client in test mode against the stand-in servers, each account on a machine
 * of its own, driven through the facades the GUI's dialogs call: alice opens bobby's page, finds
 * him by name (an unknown name finds no one) and asks him to be her friend; she creates the group
 * "Hikers" (the name again, in another case, and an empty name are refused); bobby, signing in,
 * finds her request with its message and accepts it, which the server's answer confirms on his
 * side, and finds the group by name; alice, signing in again, confirms it on hers.
 */
public class StandInSharingTest {

	@Test(timeout = 240000)
	public void friendRequestIsSeenAndAcceptedAndGroupIsFound() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		List<String> steps = new ArrayList<String>();
		try {
			run(steps, Files.createTempDirectory("standin").toFile(), "bobby-new");
			File alice = Files.createTempDirectory("standin").toFile();
			run(steps, alice, "alice");
			run(steps, Files.createTempDirectory("standin").toFile(), "bobby");
			run(steps, alice, "alice-again");
		} finally {
			server.stop();
		}
		assertEquals("[created bobby, bobby's page 0 items, found [bobby], found [], asked, group created, "
				+ "Error.FeedbackException.UnspecifiedProblem, FileName.InvalidName, request: hello bobby, accepted, friends confirmed 1, groups found 1, friends confirmed 1]",
				steps.toString());
	}

	private static void run(List<String> steps, File base, String job) throws Exception {
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), Client.class.getName(),
				base.getPath(), job).redirectErrorStream(true).start();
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
	 * The friends whose side confirmed the friendship: the signed-in user's key ring holds their
	 * link back to him (the secondary path), waited for up to ten seconds.
	 */
	static int confirmedFriends() throws Exception {
		int confirmed = 0;
		for (int i = 0; i < 100 && confirmed == 0; i++, Thread.sleep(100)) {
			for (Object entry : ElementFacade.getSession().getElement().getKeyRing().getEntries()) {
				confirmed += ((ElementSelection) entry).hasSecondaryPath() ? 1 : 0;
			}
		}
		return confirmed;
	}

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
			String job = args[1];
			if (job.equals("bobby-new")) {
				new CreateAccountFacade(null).createAccount("secret2", "client", "bobby", "bobby@example.org", "Bobby", "B");
				System.out.println("STEP created bobby");
			} else if (job.equals("alice")) {
				new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "A");
				console.execute(new String[] { "login", "alice", "secret1" });
				AppContext.getSession().getSyncService().waitForCompletion();
				String page = console.execute(new String[] { "list", "bobby" }).trim();
				System.out.println("STEP bobby's page " + page.substring(page.lastIndexOf('\n') + 1));
				UserContainer bobby = null;
				for (String name : new String[] { "bob", "nobody" }) {
					List<String> found = new ArrayList<String>();
					for (WeightedRecord hit : ClientSession2.getCache().searchItems(ElementFacade.getSession().getUser(), name, (byte) 5, 200, false)) {
						bobby = (UserContainer) ElementFacade.getInstance().getNode(new KeyKey(hit.getKey().getInnerKey()));
						found.add(bobby.getDisplayName());
					}
					System.out.println("STEP found " + found);
				}
				bobby = (UserContainer) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getSession().getUser(), "bob", (byte) 5, 200, false)[0].getKey().getInnerKey()));
				bobby.postComment(null, "hello bobby");
				System.out.println("STEP asked");
				for (String name : new String[] { "Hikers", "hikers", "" }) {
					try {
						new CreateGroupDialogFacade().createGroup(name, false, false, false);
						System.out.println("STEP group created");
					} catch (Exception e) {
						System.out.println("STEP " + e.getMessage().split(",")[0]);
					}
				}
				// the friend request's transaction is committed before the process ends
				Thread.sleep(3000);
			} else if (job.equals("alice-again")) {
				// her sign-in brings the relation both want, and she confirms it
				console.execute(new String[] { "login", "alice", "secret1" });
				System.out.println("STEP friends confirmed " + confirmedFriends());
			} else {
				console.execute(new String[] { "login", "bobby", "secret2" });
				AppContext.getSession().getSyncService().waitForCompletion();
				RelationMenuBuilder requests = new RelationMenuBuilder();
				for (int i = 0; i < 100 && requests.getPendingRequests().isEmpty(); i++) {
					Thread.sleep(100);
				}
				ChangeEvent request = (ChangeEvent) requests.getPendingRequests().iterator().next();
				RelationNotification notification = new RelationNotification(requests.getKeyFor(request), request);
				System.out.println("STEP request: " + notification.getRelationLabel());
				notification.respond(null, true, "hi alice");
				// the server's answer tells both want the friendship: the request is no longer pending
				for (int i = 0; i < 100 && !requests.getPendingRequests().isEmpty(); i++) {
					Thread.sleep(100);
				}
				System.out.println("STEP " + (requests.getPendingRequests().isEmpty() ? "accepted" : "still pending"));
				System.out.println("STEP friends confirmed " + confirmedFriends());
				System.out.println("STEP groups found " + ClientSession2.getCache().searchItems(ElementFacade.getSession().getUserKey(), "hik", (byte) 6, 200, false).length);
			}
			System.out.println("END");
			System.exit(0);
		}
	}
}
