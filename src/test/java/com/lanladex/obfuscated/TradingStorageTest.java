package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.standin.StandInServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * Console commands against the stand-in servers (started here), each machine a client process of
 * its own: the trading machine's storage node takes fragments of another account's uploads, serves
 * them to a third machine's download, and its account earns storage; the connection commands.
 */
public class TradingStorageTest {

	@Rule
	public final TestRule output = Machine.OUTPUT;

	/** One stand-in for both tests: its UDP servers stay bound while the JVM runs. */
	private static StandInServer server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// test mode, as the clients run: the stand-in's UDP servers stay on this machine
		System.setProperty("lanladex.testflag", "1");
		server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		server.stop();
	}

	@Test(timeout = 420000)
	public void tradingMachineStoresOthersFragmentsAndItsAccountEarns() throws Exception {
		File dir = Files.createTempDirectory("trading").toFile();
		byte[][] data = new byte[3][2500000];
		for (int i = 0; i < 3; i++) {
			new Random(i).nextBytes(data[i]);
			Files.write(new File(dir, "f" + i).toPath(), data[i]);
		}
		Machine t = new Machine(new File(dir, "T"));
		Machine u = new Machine(new File(dir, "U"));
		Machine w = new Machine(new File(dir, "W"));
		try {
			assertEquals("created", t.ask("create tommy secret1"));
			assertEquals("created", u.ask("create umaia secret2"));
			assertEquals("Logged in as tommy", t.ask("login tommy secret1"));
			t.ask("setOutrate 4000");
			assertEquals("Problem: invalid input string. / Usage: setTradingLimit AMOUNT_IN_GB (max. 100 GB)", t.ask("setTradingLimit abc"));
			assertEquals("Max storage set to 5 GB", t.ask("setTradingLimit 5"));
			assertTrue(t.ask("startTrading").endsWith("Trading started. This computer is now earning storage for you."));
			// the storage node is open, and its status tick tells the stand-in it takes fragments
			assertEquals("Trading: active (1 account) / Trading limit: 5 GB / Stored: 0 B", t.ask("await Stored: 0 B|trade"));
			Thread.sleep(31000);
			assertEquals("Logged in as umaia", u.ask("login umaia secret2"));
			u.ask("setOutrate 4000");
			for (int i = 0; i < 2; i++) {
				assertEquals("Uploaded " + new File(dir, "f" + i) + " into /umaia/Favorites", u.ask("upload " + new File(dir, "f" + i) + " umaia/Favorites"));
			}
			// a fifth of the fragments go to the trading machine, the others to the fragment store
			for (int s = 0; s < 120 && server.getFragments().keys().size() < 200; s++) {
				Thread.sleep(1000);
			}
			Thread.sleep(5000);
			String stored = t.ask("trade");
			assertTrue(stored, stored.matches(".* / Stored: 1\\.[1-3] MB"));
			assertEquals("Logged in as umaia", w.ask("login umaia secret2"));
			int served = t.count.get();
			File back = new File(dir, "back");
			w.ask("await Downloading|download umaia/Favorites/f0 " + back);
			for (int s = 0; s < 120 && !(back.length() == data[0].length && Arrays.equals(data[0], Files.readAllBytes(back.toPath()))); s++) {
				Thread.sleep(1000);
			}
			assertArrayEquals(data[0], Files.readAllBytes(back.toPath()));
			assertTrue("fragments from the trading machine", t.count.get() > served);
			// the quota comes with the sign-in: once a tick told what the machine holds, a new
			// sign-in has the storage earned
			String earned = t.ask("await Earned storage: 100 MB|logout login tommy secret1 tradeStats");
			assertTrue(earned, earned.endsWith("Earned storage: 100 MB"));
			String quota = t.ask("showQuota");
			assertTrue(quota, quota.startsWith("Total space: 1.1 GB"));
			// storage given meanwhile comes with the signed-in session's refresh (IDENTITY 40)
			server.getState().giveEarned("tommy", 100L << 20);
			assertEquals("refreshed", t.ask("refresh"));
			earned = t.ask("tradeStats");
			assertTrue(earned, earned.endsWith("Earned storage: 200 MB"));
			assertEquals("Trading stopped. This computer no longer earns storage for you.", t.ask("stopTrading"));
			assertEquals("Trading: inactive (0 accounts) / Trading limit: 5 GB / Stored: -", t.ask("trade"));
			int held = server.getFragments().keys().size();
			u.ask("upload " + new File(dir, "f2") + " umaia/Favorites");
			for (int s = 0; s < 120 && server.getFragments().keys().size() < held + 125; s++) {
				Thread.sleep(1000);
			}
			assertEquals("the whole upload goes to the store", held + 125, server.getFragments().keys().size(), 1);
		} finally {
			t.end();
			u.end();
			w.end();
		}
	}

	@Test(timeout = 120000)
	public void connectionCommandsShowThePortListenedOn() throws Exception {
		Machine m = new Machine(Files.createTempDirectory("connection").toFile());
		try {
			String info = m.ask("connectionInfo");
			String port = info.substring("Listening on Port (UDP): ".length(), info.indexOf(" / "));
			assertTrue(info, info.contains(" / External address: localhost/127.0.0.1:" + port + " (global) / "));
			assertEquals("localhost/127.0.0.1:" + port + " (global)", m.ask("connectionCheck"));
		} finally {
			m.end();
		}
	}

	@Test(timeout = 120000)
	public void anAccountIsCreatedWithAssertionsOn() throws Exception {
		Machine m = new Machine(Files.createTempDirectory("assertions").toFile(), "-ea");
		try {
			assertEquals("created", m.ask("create vicky secret1"));
			assertEquals("Logged in as vicky", m.ask("login vicky secret1"));
			assertEquals("Favorites/ / 1 items", m.ask("list vicky"));
		} finally {
			m.end();
		}
	}

	/**
	 * A client process run by Console: each line sent is answered by a STEP line, the lines it
	 * logs for a fragment sent on a peer's request counted.
	 */
	static class Machine {
		/** A failure's message carries the last output lines of each machine its test started. */
		static final TestRule OUTPUT = (test, description) -> new Statement() {
			public void evaluate() throws Throwable {
				started.clear();
				synchronized (others) {
					others.clear();
				}
				try {
					test.evaluate();
				} catch (Throwable e) {
					String output = "";
					for (Machine machine : started) {
						synchronized (machine.last) {
							output += "\n--- the last output of " + machine.base + ":\n" + String.join("\n", machine.last);
						}
					}
					synchronized (others) {
						output += others.isEmpty() ? "" : "\n--- the last output of the clients:\n" + String.join("\n", others);
					}
					throw new AssertionError(e + output, e);
				}
			}
		};
		static final List<Machine> started = new ArrayList<Machine>();
		/** The last output lines of the clients a test reads itself (keep). */
		static final ArrayDeque<String> others = new ArrayDeque<String>();
		final File base;
		final ArrayDeque<String> last = new ArrayDeque<String>();
		final Process process;
		final PrintStream in;
		final BlockingQueue<String> steps = new LinkedBlockingQueue<String>();
		final AtomicInteger count = new AtomicInteger();

		Machine(File base) throws Exception {
			this(base, "-da");
		}

		Machine(File base, String assertions) throws Exception {
			this.base = base;
			started.add(this);
			process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), assertions, "-Dlanladex.testflag=1",
					"-cp", System.getProperty("java.class.path"), Console.class.getName(), base.getPath()).redirectErrorStream(true).start();
			in = new PrintStream(process.getOutputStream(), true);
			Thread reader = new Thread() {
				public void run() {
					try {
						BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
						for (String line; (line = out.readLine()) != null;) {
							keep(last, line);
							if (line.startsWith("STEP ")) {
								steps.add(line.substring(5));
							} else if (line.contains("Got get request for fragment")) {
								count.incrementAndGet();
							}
						}
					} catch (Exception e) {
						// the process ended
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		}

		/** A client's output line, kept among the last lines a failure shows. */
		static String keep(String line) {
			return keep(others, line);
		}

		private static String keep(ArrayDeque<String> last, String line) {
			synchronized (last) {
				if (line != null) {
					last.add(line);
				}
				if (last.size() > 150) {
					last.remove();
				}
			}
			return line;
		}

		String ask(String line) throws Exception {
			in.println(line);
			String step = steps.poll(150, TimeUnit.SECONDS);
			assertTrue("no answer to " + line, step != null);
			return step;
		}

		void end() throws Exception {
			process.destroyForcibly().waitFor();
		}
	}

	/**
	 * The client's console start; then each line read is a command, its output answered on one
	 * line ("create NAME PASSWORD" makes the account; "syncfolder DIR [1]" adds a sync (backup) folder;
	 * "take FOLDER DIR" syncs an online folder of the account into a local one; "refresh" runs the
	 * session's quota refresh; "await
	 * TEXT|COMMANDS" runs the commands, one line of words, until the last one's output holds the
	 * text).
	 */
	public static class Console {
		public static void main(final String[] args) throws Exception {
			CommandRegistry console = StandInSignInTest.startConsole(args[0]);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				String[] words = line.split(" ");
				String answer = "";
				if (words[0].equals("create")) {
					new CreateAccountFacade(null).createAccount(words[2], "client", words[1], words[1] + "@example.org", words[1], "L");
					answer = "created";
				} else if (words[0].equals("syncfolder")) {
					// as the add-sync-folder item adds the folder it was given (FileSynchronizationAction)
					File folder = new File(words[1]);
					byte type = words.length > 2 ? Byte.parseByte(words[2]) : 2;
					ElementFacade.getAccountSettings().createChild(new SafeFileName(folder.getName()), 0L, 0L, null).createUpload(folder, type);
					answer = "added";
				} else if (words[0].equals("take")) {
					// as the offer of new sync folders (BackupFoldersSynchronizer) and the sync-folder item take one
					try {
						((ShareableItem) ElementFacade.getInstance().fetchElement(new NamePath(words[1]), false)).createUpload(new File(words[2]), (byte) 2);
						answer = "taken";
					} catch (TransactionExecutionException e) {
						answer = e.getMessage();
					}
				} else if (words[0].equals("refresh")) {
					// the session's quota refresh (PeriodicRefresher), run now and awaited
					try {
						AppContext.getIdentity().getSessionManager().getWorkspace();
						answer = "refreshed";
					} catch (Exception e) {
						answer = e.toString();
					}
				} else if (words[0].equals("await")) {
					String text = line.substring(6, line.indexOf('|'));
					String[] commands = line.substring(line.indexOf('|') + 1).split(" (?=logout|login|tradeStats|list)");
					for (int i = 0; i < 60 && !answer.contains(text); i++) {
						Thread.sleep(i == 0 ? 0 : 2000);
						for (int c = 0; c < commands.length; c++) {
							// the quota a sign-in brings is applied up to 2 s after it (MachineConnector)
							Thread.sleep(c > 0 && commands[c].equals("tradeStats") && commands[c - 1].startsWith("login") ? 3000 : 0);
							answer = run(console, commands[c]);
						}
					}
				} else {
					answer = run(console, line);
				}
				System.out.println("STEP " + answer);
			}
		}

		private static String run(CommandRegistry console, String command) {
			return console.execute(command.split(" ")).trim().replace("\r", "").replace("\n", " / ");
		}
	}
}
