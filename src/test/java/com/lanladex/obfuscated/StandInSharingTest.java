package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.container.ECliqueType;
import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Sharing jobs of the client in test mode against the stand-in servers, each account on a machine
 * of its own, driven through the facades the GUI's dialogs call: alice opens bobby's page, finds
 * him by name (an unknown name finds no one) and asks him to be her friend; she creates the group
 * "Hikers" (the name again, in another case, and an empty name are refused); bobby, signing in,
 * finds her request with its message on his friends page and accepts it, which the server's answer confirms on his
 * side, and finds the group by name; alice, signing in again, confirms it on hers and shares a
 * folder with him, which his side panel's node for her lists, whose file he then lists and downloads
 * byte for byte (the GUI's notification
 * refresher tells him of it), and invites him to her
 * group and shares another folder with the group (the access dialog lists it), which he joins (its
 * members are both), where he lists that folder and downloads its file, and posts to (she reads the
 * post); she makes a secret link to the favourites (its key is given), stops sharing them with
 * bobby, who then no longer finds them, and removes him as a friend:
 * neither lists the other; carol, no friend of hers, opens a public folder in her private
 * favourites, by path and by its address as the status server's /launch does; alice makes the
 * favourites public and stops sharing her folder with the group, and carol opens the favourites, is
 * given their web address and downloads their file, and the address (also as https://...) opens
 * them; bobby, signing in, no longer finds the folder of the group, and leaves it.
 */
public class StandInSharingTest {

	@Rule
	public final TestRule output = TradingStorageTest.Machine.OUTPUT;

	@Test(timeout = 300000)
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
			run(steps, Files.createTempDirectory("standin").toFile(), "bobby-again");
			run(steps, alice, "alice-unshare");
			run(steps, Files.createTempDirectory("standin").toFile(), "bobby-gone");
			run(steps, alice, "alice-pub");
			File carol = Files.createTempDirectory("standin").toFile();
			run(steps, carol, "carol-pub");
			run(steps, alice, "alice-public");
			run(steps, carol, "carol");
			run(steps, Files.createTempDirectory("standin").toFile(), "bobby-last");
		} finally {
			server.stop();
		}
		assertEquals("[created bobby, bobby's page 0 items, found [bobby], found [], asked, group created, "
				+ "Error.FeedbackException.UnspecifiedProblem, FileName.InvalidName, request: hello bobby true OK, accepted, friends confirmed 1, groups found 1, friends confirmed 1, shared, invited, shared with [Hikers], her node Favorites, 1 items, same bytes true, notifications 1, friends [alice], invitation: join us, members [Wrapped Item: bobby, Wrapped Item: alice], Climbs 1 items, same bytes true, posted, secret key true, unshared, post: hello hikers, friends [], Problem: Error.NoMatchFoundException.NotFound, [Favorites], friends [], 1 items, launch opens true, unshared with Hikers, 2 items, [files.example/alice/Favorites], same bytes true, launch opens true true, "
				+ "Problem: Error.NoMatchFoundException.NotFound, [Climbs], left]",
				steps.toString());
	}

	private static void run(List<String> steps, File base, String job) throws Exception {
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), Client.class.getName(),
				base.getPath(), job).redirectErrorStream(true).start();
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

	/**
	 * The friends whose side confirmed the friendship: the signed-in user's key ring (in the share
	 * group's version in the cache) holds their link back to him (the secondary path), waited for up
	 * to 30 seconds.
	 */
	static int confirmedFriends() throws Exception {
		int confirmed = 0;
		for (int i = 0; i < 300 && confirmed == 0; i++, Thread.sleep(100)) {
			FolderElement shareGroup = (FolderElement) AppContext.getSession().getTransactionalCache().getEntry(null,
					AppContext.getSession().getShareGroup().getFullKey());
			for (Object entry : shareGroup.getKeyRing().getEntries()) {
				confirmed += ((ElementSelection) entry).hasSecondaryPath() ? 1 : 0;
			}
		}
		return confirmed;
	}

	/**
	 * The groups the access dialog offers for the folder (their names, once their elements came),
	 * each given access there, as its group list's boxes and OK do.
	 */
	static List<String> shareWithGroups(String path) throws Exception {
		AccessControlFacade dialog = new AccessControlFacade(null,
				(ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath(path), false));
		List<String> groups = new ArrayList<String>();
		for (AccessibleNode group : dialog.getGroupAccessList()) {
			for (int i = 0; i < 50 && group.getSimpleName().equals("..."); i++) {
				Thread.sleep(100);
			}
			groups.add(group.getSimpleName());
			group.setReadAccess(true);
		}
		dialog.commitAccess();
		return groups;
	}

	/** The names of the signed-in user's friends, as the friends view lists them. */
	static List<String> friends() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object friend : ElementFacade.getRootFolder().getFriendItems()) {
			names.add(((UserContainer) friend).getDisplayName());
		}
		return names;
	}

	/** Waits for the item's element, which arrives a moment after it is first asked for. */
	static void awaitElement(ElementHolder item) throws Exception {
		for (int i = 0;; i++) {
			try {
				item.getElement();
				return;
			} catch (Exception e) {
				// ItemEmptyException, thrown undeclared
				if (i == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	static final byte[] DATA = new byte[20000];

	static {
		new Random(3).nextBytes(DATA);
	}

	public static class Client {
		public static void main(final String[] args) throws Exception {
			CommandRegistry console = StandInSignInTest.startConsole(args[0]);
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
					for (WeightedRecord hit : ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), name, (byte) 5, 200, false)) {
						bobby = (UserContainer) ElementFacade.getInstance().getNode(new KeyKey(hit.getKey().getInnerKey()));
						found.add(bobby.getDisplayName());
					}
					System.out.println("STEP found " + found);
				}
				bobby = (UserContainer) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), "bob", (byte) 5, 200, false)[0].getKey().getInnerKey()));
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
				// she shares her favourites folder, with a file in it, with him, as the share dialog does
				File file = new File(args[0], "note.bin");
				Files.write(file.toPath(), DATA);
				console.execute(new String[] { "upload", file.getPath(), "alice/Favorites" });
				AbstractItem favorites = ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites"), false);
				UserContainer bobby = (UserContainer) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), "bobby", (byte) 5, 200, false)[0].getKey().getInnerKey()));
				new ItemSelection(favorites).addItems(Arrays.asList(bobby));
				AppContext.getSession().getSyncService().waitForCompletion();
				System.out.println("STEP shared");
				// she invites him to her group, as the invite dialog does for each friend it names
				GroupItem hikers = (GroupItem) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), "hikers", (byte) 6, 200, false)[0].getKey().getInnerKey()));
				awaitElement(hikers);
				hikers.removeMember(null, bobby.getKey(), "join us");
				AppContext.getSession().getSyncService().waitForCompletion();
				System.out.println("STEP invited");
				// she shares a folder of hers with the group, as the access dialog does
				File climbs = new File(args[0], "Climbs");
				climbs.mkdir();
				Files.write(new File(climbs, "trail.bin").toPath(), DATA);
				console.execute(new String[] { "upload", climbs.getPath(), "alice" });
				AppContext.getSession().getSyncService().waitForCompletion();
				System.out.println("STEP shared with " + shareWithGroups("alice/Climbs"));
				Thread.sleep(3000);
			} else if (job.equals("alice-unshare")) {
				console.execute(new String[] { "login", "alice", "secret1" });
				AppContext.getSession().getSyncService().waitForCompletion();
				ShareableItem favorites = (ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites"), false);
				// she makes a secret link to them, whose key getFolderSecretKey then gives
				Password key = new Password();
				favorites.createLinkAction(key).awaitExecution();
				System.out.println("STEP secret key " + console.execute(new String[] { "getFolderSecretKey", "alice/Favorites" }).trim()
						.equals("[" + key.getPassword() + ", true]"));
				// she stops sharing them with bobby, as the access dialog does when his access is
				// taken away: his link leaves the folder's clearances
				favorites.beginCollecting();
				favorites.addPendingKey((ClearanceElement) ElementFacade.getRootFolder().getAllKeys().iterator().next());
				favorites.flushPending(true).awaitExecution();
				System.out.println("STEP unshared");
				// she reads his post to her group
				GroupItem hikers = (GroupItem) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), "hikers", (byte) 6, 200, false)[0].getKey().getInnerKey()));
				awaitElement(hikers);
				CommentItem2 post = hikers.getFirstComment();
				awaitElement(post);
				System.out.println("STEP post: " + post.getContent());
				// she removes bobby as a friend, as the friend's remove item does
				ElementFacade.getRootFolder().removeFriends(new UserContainer[] { (UserContainer) ElementFacade.getRootFolder().getFriendItems().get(0) });
				for (int i = 0; i < 100 && !friends().isEmpty(); i++) {
					Thread.sleep(100);
				}
				System.out.println("STEP friends " + friends());
				Thread.sleep(3000);
			} else if (job.equals("alice-pub")) {
				// she makes a folder in her favourites public, the favourites staying private
				console.execute(new String[] { "login", "alice", "secret1" });
				AppContext.getSession().getSyncService().waitForCompletion();
				// she adds to them once they list for her, as a user who sees them does: what the
				// sign-in brings may come a moment after it (as the group's clearances in bobby-last),
				// and the folder made at once failed once on a busy machine (Transaction.113)
				String favorites = "";
				for (int i = 0; i < 100 && !favorites.endsWith("items"); i++, Thread.sleep(100)) {
					favorites = console.execute(new String[] { "list", "alice/Favorites" }).trim();
				}
				File pub = new File(args[0], "pub");
				pub.mkdir();
				Files.write(new File(pub, "note.bin").toPath(), DATA);
				console.execute(new String[] { "upload", pub.getPath(), "alice/Favorites" });
				AppContext.getSession().getSyncService().waitForCompletion();
				((ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites/pub"), false)).publish().awaitExecution();
				Thread.sleep(3000);
			} else if (job.equals("carol-pub")) {
				// no friend of alice's, she opens the public folder in alice's private one, by path and by its address
				new CreateAccountFacade(null).createAccount("secret3", "client", "carol", "carol@example.org", "Carol", "C");
				console.execute(new String[] { "login", "carol", "secret3" });
				AppContext.getSession().getSyncService().waitForCompletion();
				String listing = console.execute(new String[] { "list", "alice/Favorites/pub" }).trim();
				System.out.println("STEP " + listing.substring(listing.lastIndexOf('\n') + 1));
				ElementKey folder = ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites/pub"), false).getKey();
				System.out.println("STEP launch opens " + folder.equals(new InstallConfig("files.example/alice/Favorites/pub").getItem().getKey()));
			} else if (job.equals("alice-public")) {
				// she makes her favourites public
				console.execute(new String[] { "login", "alice", "secret1" });
				AppContext.getSession().getSyncService().waitForCompletion();
				((ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites"), false)).publish().awaitExecution();
				// she stops sharing her folder with the group, as the access dialog does when the
				// group's access is taken away: her link to the group leaves the folder's clearances
				ShareableItem climbs = (ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath("alice/Climbs"), false);
				climbs.beginCollecting();
				for (Object list : ElementFacade.getRootFolder().getAllKeys()) {
					if (list instanceof ElementLink && ((ElementLink) list).getElementKey().isGroupType()) {
						climbs.addPendingKey((ClearanceElement) list);
					}
				}
				climbs.flushPending(true).awaitExecution();
				System.out.println("STEP unshared with Hikers");
				Thread.sleep(3000);
			} else if (job.equals("carol")) {
				// she opens alice's public folder and downloads its file
				console.execute(new String[] { "login", "carol", "secret3" });
				AppContext.getSession().getSyncService().waitForCompletion();
				String listing = console.execute(new String[] { "list", "alice/Favorites" }).trim();
				System.out.println("STEP " + listing.substring(listing.lastIndexOf('\n') + 1));
				System.out.println("STEP " + console.execute(new String[] { "getItemWebUrl", "alice/Favorites" }).trim());
				File back = new File(args[0], "back.bin");
				console.execute(new String[] { "download", "alice/Favorites/note.bin", back.getPath() });
				System.out.println("STEP same bytes " + Arrays.equals(DATA, Files.readAllBytes(back.toPath())));
				// the status server's /launch opens her folder's address, also in its protocol form, as Navigator.gotoUrl does
				ElementKey folder = ElementFacade.getInstance().fetchElement(new NamePath("alice/Favorites"), false).getKey();
				System.out.println("STEP launch opens " + folder.equals(new InstallConfig("files.example/alice/Favorites").getItem().getKey())
						+ " " + folder.equals(new InstallConfig("https://files.example/alice/Favorites").getItem().getKey()));
			} else if (job.equals("bobby-gone")) {
				console.execute(new String[] { "login", "bobby", "secret2" });
				AppContext.getSession().getSyncService().waitForCompletion();
				System.out.println("STEP " + console.execute(new String[] { "list", "alice/Favorites" }).trim());
				for (int i = 0; i < 100 && !friends().isEmpty(); i++) {
					Thread.sleep(100);
				}
				System.out.println("STEP friends " + friends());
			} else if (job.equals("bobby-last")) {
				// a member still, he no longer finds the folder she stopped sharing with the group, and leaves it
				console.execute(new String[] { "login", "bobby", "secret2" });
				AppContext.getSession().getSyncService().waitForCompletion();
				String climbs = "";
				// (the group's clearances come a moment after the sign-in, as in bobby-again)
				for (int i = 0; i < 30 && !climbs.endsWith("items"); i++, Thread.sleep(100)) {
					climbs = console.execute(new String[] { "list", "alice/Climbs" }).trim();
				}
				System.out.println("STEP " + climbs);
				GroupItem hikers = (GroupItem) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), "hikers", (byte) 6, 200, false)[0].getKey().getInnerKey()));
				awaitElement(hikers);
				hikers.leaveGroup(null, null);
				AppContext.getSession().getSyncService().waitForCompletion();
				for (int i = 0; i < 100 && hikers.isMember(); i++) {
					Thread.sleep(100);
				}
				System.out.println("STEP " + (hikers.isMember() ? "still a member" : "left"));
			} else if (job.equals("bobby-again")) {
				// he lists her shared folder and downloads its file
				console.execute(new String[] { "login", "bobby", "secret2" });
				AppContext.getSession().getSyncService().waitForCompletion();
				// first his side panel's node for her opens: its view lists the folder she shares
				for (int i = 0; i < 100 && friends().isEmpty(); i++) {
					Thread.sleep(100);
				}
				UserContainer alice = (UserContainer) ElementFacade.getRootFolder().getFriendItems().get(0);
				awaitElement(alice);
				List shared = alice.getItems(false)[0].getItems();
				for (int i = 0; i < 100 && shared.isEmpty(); i++, Thread.sleep(100)) {
					shared = alice.getItems(false)[0].getItems();
				}
				for (Object item : shared) {
					ContextItem folder = (ContextItem) ((AbstractItem2) item).loadItem();
					awaitElement(folder);
					System.out.println("STEP her node " + folder.getNameString());
				}
				String listing = console.execute(new String[] { "list", "alice/Favorites" }).trim();
				System.out.println("STEP " + listing.substring(listing.lastIndexOf('\n') + 1));
				File back = new File(args[0], "back.bin");
				console.execute(new String[] { "download", "alice/Favorites/note.bin", back.getPath() });
				System.out.println("STEP same bytes " + Arrays.equals(DATA, Files.readAllBytes(back.toPath())));
				// the GUI's notification refresher (its first pass 7 seconds on) tells him of her share
				SessionFacade notes = new SessionFacade(AppContext.getIdentity());
				for (int i = 0; i < 150 && notes.getItemCount() == 0; i++) {
					Thread.sleep(100);
				}
				System.out.println("STEP notifications " + notes.getItemCount());
				System.out.println("STEP friends " + friends());
				// he accepts her invitation to her group, as its notification does
				RelationMenuBuilder requests = new RelationMenuBuilder();
				for (int i = 0; i < 100 && requests.getPendingRequests().isEmpty(); i++) {
					Thread.sleep(100);
				}
				ChangeEvent invitation = (ChangeEvent) requests.getPendingRequests().iterator().next();
				RelationNotification notification = new RelationNotification(requests.getKeyFor(invitation), invitation);
				System.out.println("STEP invitation: " + notification.getRelationLabel());
				// he answers once the notification shows the group, which its key share unlocks
				// (KeyShareListener): an answer before it finds the group locked and is dropped
				awaitElement(notification.getRemoteItem());
				notification.respond(null, true, "thanks");
				AppContext.getSession().getSyncService().waitForCompletion();
				GroupItem hikers = (GroupItem) ElementFacade.getInstance().getNode(new KeyKey(
						ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUser(), "hikers", (byte) 6, 200, false)[0].getKey().getInnerKey()));
				for (int i = 0; i < 100 && !hikers.isMember(); i++) {
					Thread.sleep(100);
				}
				awaitElement(hikers);
				List<String> members = new ArrayList<String>();
				for (Object member : hikers.getAllMembers()) {
					members.add(String.valueOf(member));
				}
				Collections.sort(members, Collections.reverseOrder());
				System.out.println("STEP members " + members);
				// a member, he lists the folder she shares with the group (once the group's clearances
				// came) and downloads its file
				String climbs = "";
				for (int i = 0; i < 100 && !climbs.endsWith("items"); i++, Thread.sleep(100)) {
					climbs = console.execute(new String[] { "list", "alice/Climbs" }).trim();
				}
				System.out.println("STEP Climbs " + climbs.substring(climbs.lastIndexOf('\n') + 1));
				File trail = new File(args[0], "trail.bin");
				console.execute(new String[] { "download", "alice/Climbs/trail.bin", trail.getPath() });
				System.out.println("STEP same bytes " + Arrays.equals(DATA, Files.readAllBytes(trail.toPath())));
				// he posts to the group, as its comment editor does
				hikers.addComment("hello hikers");
				AppContext.getSession().getSyncService().waitForCompletion();
				System.out.println("STEP posted");
			} else {
				console.execute(new String[] { "login", "bobby", "secret2" });
				AppContext.getSession().getSyncService().waitForCompletion();
				RelationMenuBuilder requests = new RelationMenuBuilder();
				// the friends page (FriendsContext's delegate) lists the request first, as a row
				// its view draws (ViewFactory2 takes the invitable ones), not hidden by the family filter
				FriendsHomeContainer page = new FriendsHomeContainer(ElementFacade.getRootFolder());
				for (int i = 0; i < 100 && page.getItems(false)[0].getCliqueType() != ECliqueType.REQUESTS; i++) {
					Thread.sleep(100);
				}
				AbstractItem2 row = (AbstractItem2) page.getItems(false)[0].getItems().get(0);
				RelationNotification notification = (RelationNotification) row.getHandler();
				awaitElement(row.loadItem());
				System.out.println("STEP request: " + notification.getRelationLabel() + " " + notification.isInvitable() + " "
						+ FileFilter2.create(null, null, false, true).evaluate(row));
				notification.respond(null, true, "hi alice");
				// the server's answer tells both want the friendship: the request is no longer pending
				for (int i = 0; i < 100 && !requests.getPendingRequests().isEmpty(); i++) {
					Thread.sleep(100);
				}
				System.out.println("STEP " + (requests.getPendingRequests().isEmpty() ? "accepted" : "still pending"));
				System.out.println("STEP friends confirmed " + confirmedFriends());
				System.out.println("STEP groups found " + ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUserKey(), "hik", (byte) 6, 200, false).length);
			}
			System.out.println("END");
			System.exit(0);
		}
	}
}
