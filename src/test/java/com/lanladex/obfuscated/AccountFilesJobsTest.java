package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.service.model.item.util.EDeleteType;
import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The jobs of the GUI's file and edit menus on the account's own files, run through the folder
 * items the account view shows (no screen needed), against the stand-in: the favourites folder
 * takes no files, a file's thumbnail shows, a file is renamed, a file deleted into the trash
 * leaves its folder's listing and shows in the trash, is restored from there, and the emptied
 * trash holds nothing.
 */
public class AccountFilesJobsTest {

	@Test(timeout = 180000)
	public void renameTrashRestoreAndEmptyTheTrash() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File base = Files.createTempDirectory("standin").toFile();
		List<String> steps = new ArrayList<String>();
		try {
			Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), Client.class.getName(),
					base.getPath()).redirectErrorStream(true).start();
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
			}
		} finally {
			server.stop();
		}
		assertEquals("[favourites FAVORITES, accessible true, renamed [b.txt, r.txt], trashed [b.txt] [r.txt], "
				+ "restored [b.txt, r.txt] [], emptied [r.txt] []]", steps.toString());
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
			new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
			File docs = new File(args[0], "Docs");
			docs.mkdir();
			Files.write(new File(docs, "a.txt").toPath(), "a".getBytes());
			Files.write(new File(docs, "b.txt").toPath(), "b".getBytes());
			console.execute(new String[] { "login", "alice", "secret1" });
			console.execute(new String[] { "upload", docs.getPath(), "alice" });
			AppContext.getSession().getSyncService().waitForCompletion();
			UserContainer account = ElementFacade.getAccountSettings();
			// the account view's write scope of the favourites folder, which the transactions check
			System.out.println("STEP favourites " + account.getRootNode().getWriteAccessScope());
			ContextItem folder = (ContextItem) ElementFacade.getInstance().fetchElement(new NamePath("alice/Docs"), false);
			folder.ensureReady(20000);
			// its thumbnail and details show (IconProvider, EditDetailsDialog)
			System.out.println("STEP accessible " + child(folder, "a.txt").isAccessible());
			// Edit details (F2): the row's setProperties links the item under its new name
			new WrappedItem(child(folder, "a.txt")).setProperties(FileName.intern("r.txt"));
			AppContext.getSession().getSyncService().waitForCompletion();
			System.out.println("STEP renamed " + names(folder.listChildren(false, false)));
			// File -> Delete: into the trash
			folder.deleteItems(new NoOpProgressListener(), true, Collections.singletonList(new WrappedItem(child(folder, "r.txt"))))
					.awaitExecution();
			RecycleBinItem trash = account.loadSpecialElement();
			trash.ensureReady(20000);
			System.out.println("STEP trashed " + names(folder.listChildren(false, false)) + " " + names(trash.listChildren(true, false)));
			// Restore: back into its folder
			AbstractItem2 trashed = (AbstractItem2) trash.listChildren(true, false).get(0);
			if (trashed.loadItem().isDeleted2()) {
				trashed.loadItem().getHandler().moveChildren(true, trashed);
			}
			AppContext.getSession().getSyncService().waitForCompletion();
			System.out.println("STEP restored " + names(folder.listChildren(false, false)) + " " + names(trash.listChildren(true, false)));
			// Empty trash
			folder.deleteItems(new NoOpProgressListener(), true, Collections.singletonList(new WrappedItem(child(folder, "b.txt"))))
					.awaitExecution();
			trash.deleteItemsWith(null, EDeleteType.REMOVE_FROM_BIN, ServerClock.currentServerMillis(), true, trash.getChildren(true))
					.awaitExecution();
			System.out.println("STEP emptied " + names(folder.listChildren(false, false)) + " " + names(trash.listChildren(true, false)));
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
