package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.model.item.util.EDeleteType;
import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The jobs of the GUI's file and edit menus on the account's own files, run through the folder
 * items the account view shows (no screen needed), against the stand-in: the favourites folder
 * takes no files, a file's thumbnail shows, a changed file's older version is listed (opening it
 * asks for a purchase), a new folder is made (the dialog refuses a name that exists and an empty
 * name), a file is renamed (not to a name that exists), a file deleted into the trash leaves its
 * folder's listing and shows in the trash, is restored from there, and the emptied trash holds
 * nothing; the content's status for opening is had, a file is cut and pasted into another
 * folder and back, and copied; another machine, signed in before, then lists the folder as it is.
 */
public class AccountFilesJobsTest {

	@Rule
	public final TestRule output = TradingStorageTest.Machine.OUTPUT;

	@Test(timeout = 240000)
	public void renameTrashRestoreAndEmptyTheTrash() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		List<String> steps = new ArrayList<String>();
		Process client = start("first");
		Process other = null;
		try {
			// the other machine signs in to the account once it holds Docs, before the jobs run
			BlockingQueue<String> first = lines(client);
			readSteps(first, steps, "READY");
			other = start("other");
			BlockingQueue<String> second = lines(other);
			readSteps(second, steps, "SIGNED");
			go(client);
			readSteps(first, steps, "END");
			go(other);
			readSteps(second, steps, "END");
		} finally {
			client.destroyForcibly().waitFor();
			if (other != null) {
				other.destroyForcibly().waitFor();
			}
			server.stop();
		}
		assertEquals("[favourites FAVORITES, accessible true, versions 1 pro false, new folder [Projects, a.txt, b.txt] "
				+ "CreateSynchronizationDialog.LanladexFolderExisting, [Projects] CreateSynchronizationDialog.LanladexFolderEmpty, "
				+ "renamed [Projects, b.txt, r.txt], trashed [Projects, b.txt] [r.txt], restored [Projects, b.txt, r.txt] [], "
				+ "emptied [Projects, r.txt] [], downloadable true, pasted [Projects] [r.txt], up and copied [Projects, r.txt] [r.txt], "
				+ "other machine [2 items, Projects/, r.txt 2 B]]", steps.toString());
	}

	private static Process start(String machine) throws Exception {
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dlanladex.testflag=1",
				"-cp", System.getProperty("java.class.path"), Client.class.getName(),
				Files.createTempDirectory("standin").toString(), machine).redirectErrorStream(true).start();
	}

	/** The process's output lines, read as they come (a full pipe would stall the client). */
	private static BlockingQueue<String> lines(final Process client) {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
					String line;
					while ((line = TradingStorageTest.Machine.keep(out.readLine())) != null) {
						lines.add(line);
					}
				} catch (IOException e) {
					// the process ended
				}
				lines.add("END");
			}
		});
		reader.setDaemon(true);
		reader.start();
		return lines;
	}

	private static void readSteps(BlockingQueue<String> lines, List<String> steps, String until) throws Exception {
		String line;
		while (!(line = lines.take()).equals(until)) {
			if (line.startsWith("STEP ")) {
				steps.add(line.substring(5));
			}
		}
	}

	private static void go(Process client) throws Exception {
		client.getOutputStream().write('\n');
		client.getOutputStream().flush();
	}

	public static class Client {
		public static void main(final String[] args) throws Exception {
			CommandRegistry console = StandInSignInTest.startConsole(args[0]);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			if (args[1].equals("other")) {
				// a second machine, signed in before the first one's jobs, lists their result
				console.execute(new String[] { "login", "alice", "secret1" });
				AppContext.getSession().getSyncService().waitForCompletion();
				String listing = console.execute(new String[] { "list", "alice/Docs" });
				System.out.println("SIGNED");
				in.readLine();
				for (int i = 0; i < 60 && (listing.contains("b.txt") || !listing.contains("r.txt")); i++) {
					Thread.sleep(1000);
					listing = console.execute(new String[] { "list", "alice/Docs" });
				}
				String[] lines = listing.trim().replace('\t', ' ').split("\n");
				Arrays.sort(lines);
				System.out.println("STEP other machine " + Arrays.toString(lines));
				System.out.println("END");
				System.exit(0);
			}
			new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
			File docs = new File(args[0], "Docs");
			docs.mkdir();
			Files.write(new File(docs, "a.txt").toPath(), "a".getBytes());
			Files.write(new File(docs, "b.txt").toPath(), "b".getBytes());
			console.execute(new String[] { "login", "alice", "secret1" });
			console.execute(new String[] { "upload", docs.getPath(), "alice" });
			AppContext.getSession().getSyncService().waitForCompletion();
			System.out.println("READY");
			in.readLine();
			UserContainer account = ElementFacade.getAccountSettings();
			// the account view's write scope of the favourites folder, which the transactions check
			System.out.println("STEP favourites " + account.getRootNode().getWriteAccessScope());
			ContextItem folder = (ContextItem) ElementFacade.getInstance().fetchElement(new NamePath("alice/Docs"), false);
			folder.ensureReady(20000);
			// its thumbnail and details show (IconProvider, EditDetailsDialog)
			System.out.println("STEP accessible " + child(folder, "a.txt").isAccessible());
			// a changed a.txt uploaded: the Versions submenu (FileVersionsMenu) lists the older one,
			// which opens for a pro account only (OpenPreviousVersionAction)
			Files.write(new File(docs, "a.txt").toPath(), "aa".getBytes());
			console.execute(new String[] { "upload", new File(docs, "a.txt").getPath(), "alice/Docs" });
			AppContext.getSession().getSyncService().waitForCompletion();
			System.out.println("STEP versions " + ((FilePreview) child(folder, "a.txt")).getVersionCount() + " pro "
					+ ElementFacade.getAccountSettings().hasContent());
			// File -> New folder; its dialog refuses a name that exists and an empty name
			folder.createChildFolder("Projects");
			settle(folder, false, "Projects", true);
			System.out.println("STEP new folder " + names(folder.listChildren(false, false)) + " "
					+ FolderCreateRequest.validateFolderName(folder, "Projects").getMessage() + " "
					+ FolderCreateRequest.validateFolderName(folder, "").getMessage());
			// Edit details (F2): the row's setProperties links the item under its new name; a name
			// another child has is refused (Message107), the name stays
			new WrappedItem(child(folder, "a.txt")).setProperties(FileName.intern("r.txt"));
			AppContext.getSession().getSyncService().waitForCompletion();
			settle(folder, false, "r.txt", true);
			new WrappedItem(child(folder, "r.txt")).setProperties(FileName.intern("b.txt"));
			AppContext.getSession().getSyncService().waitForCompletion();
			System.out.println("STEP renamed " + names(folder.listChildren(false, false)));
			// File -> Delete: into the trash
			folder.deleteItems(new NoOpProgressListener(), true, Collections.singletonList(new WrappedItem(child(folder, "r.txt"))))
					.awaitExecution();
			RecycleBinItem trash = account.loadSpecialElement();
			trash.ensureReady(20000);
			settle(folder, false, "r.txt", false);
			settle(trash, true, "r.txt", true);
			System.out.println("STEP trashed " + names(folder.listChildren(false, false)) + " " + names(trash.listChildren(true, false)));
			// Restore: back into its folder
			AbstractItem2 trashed = (AbstractItem2) trash.listChildren(true, false).get(0);
			if (trashed.loadItem().isTrashed()) {
				trashed.loadItem().getHandler().moveChildren(true, trashed);
			}
			AppContext.getSession().getSyncService().waitForCompletion();
			settle(folder, false, "r.txt", true);
			System.out.println("STEP restored " + names(folder.listChildren(false, false)) + " " + names(trash.listChildren(true, false)));
			// Empty trash
			folder.deleteItems(new NoOpProgressListener(), true, Collections.singletonList(new WrappedItem(child(folder, "b.txt"))))
					.awaitExecution();
			settle(trash, true, "b.txt", true);
			trash.deleteItemsWith(null, EDeleteType.REMOVE_FROM_BIN, ServerClock.currentServerMillis(), true, trash.getChildren(true))
					.awaitExecution();
			settle(trash, true, "b.txt", false);
			System.out.println("STEP emptied " + names(folder.listChildren(false, false)) + " " + names(trash.listChildren(true, false)));
			// File -> Open waits for the content's status from the LIST server (76 -> 77) before
			// it opens the file from the drive (FileViewer)
			System.out.println("STEP downloadable " + ((FilePreview) child(folder, "r.txt")).getOrCreateContent().awaitDownloadable(true));
			// Edit -> Cut r.txt, Projects shown, Edit -> Paste (PasteAction: the shown folder takes
			// the cut), moved as its drop moves it (DropTask); back up into Docs; Copy, Paste into Projects
			ContextItem projects = (ContextItem) child(folder, "Projects");
			projects.ensureReady(20000);
			paste(projects, EDropType.MOVE, folder, "r.txt");
			String down = names(folder.listChildren(false, false)) + " " + names(projects.listChildren(false, false));
			paste(folder, EDropType.MOVE, projects, "r.txt");
			paste(projects, EDropType.COPY, folder, "r.txt");
			System.out.println("STEP pasted " + down + ", up and copied " + names(folder.listChildren(false, false)) + " "
					+ names(projects.listChildren(false, false)));
			System.out.println("END");
			System.exit(0);
		}

		private static AbstractItem child(ContextItem folder, String name) throws Exception {
			for (Object item : folder.listChildren(true, false)) {
				AbstractItem loaded = ((AbstractItem2) item).loadItem();
				loaded.waitUntilReady(20000);
				if (loaded.getElementName().getName().equals(name)) {
					return loaded;
				}
			}
			return null;
		}

		private static void paste(ContextItem shown, EDropType type, ContextItem from, String name) throws Exception {
			for (Object item : from.listChildren(true, false)) {
				if (((AbstractItem2) item).getNameString().equals(name)
						&& (type == EDropType.COPY || new PasteAction().takesCut((AbstractItem2) item, null))) {
					shown.dropItems(new DefaultConflictResolver(), type, new NoOpProgressListener(), new AbstractItem2[] { (AbstractItem2) item });
				}
			}
			settle(shown, false, name, true);
			settle(from, false, name, type == EDropType.COPY);
		}

		/**
		 * The view takes a transaction's events on the event thread, after the transaction: wait for them as a user does,
		 * until the folder lists the item (by its own name) and it shows where it is (deleted in the trash, not elsewhere),
		 * or no longer lists it. Each item takes its own event: the trash may list an item not yet shown as deleted.
		 */
		private static void settle(ContextItem folder, boolean all, String name, boolean listed) throws Exception {
			for (int i = 0; i < 100 && !shown(folder, all, name, listed); i++) {
				Thread.sleep(200);
			}
		}

		private static boolean shown(ContextItem folder, boolean all, String name, boolean listed) throws Exception {
			for (Object item : folder.listChildren(all, false)) {
				if (((AbstractItem2) item).getNameString().equals(name)) {
					return listed && ((AbstractItem2) item).loadItem().isTrashed() == folder instanceof RecycleBinItem;
				}
			}
			return !listed;
		}

		private static List<String> names(List items) throws Exception {
			List<String> names = new ArrayList<String>();
			for (Object item : items) {
				names.add(((AbstractItem2) item).getNameString());
			}
			Collections.sort(names);
			return names;
		}
	}
}
