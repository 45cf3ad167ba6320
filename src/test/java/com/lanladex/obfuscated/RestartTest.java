package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.standin.Exchange;
import com.lanladex.standin.IdentityServer;
import com.lanladex.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/**
 * The console's restart, against the stand-in: a start with the command word restart ends and
 * starts one new process with the same start options and test mode, but not the command, once the
 * old one has ended; it signs in to the remembered account (as the first start did).
 */
public class RestartTest {

	@Test(timeout = 120000)
	public void restartStartsOneNewProcessWithTheStartOptionsSignedIn() throws Exception {
		// the time of the last sign-in
		final AtomicLong signedIn = new AtomicLong();
		StandInServer server = new StandInServer();
		server.register(EServerType.IDENTITY, new IdentityServer() {
			public void handle(Exchange exchange) throws Exception {
				// 92 follows each sign-in
				if (exchange.getRequest() instanceof ElementKeyListMessage) {
					signedIn.set(System.currentTimeMillis());
				}
				super.handle(exchange);
			}
		});
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File base = Files.createTempDirectory("restart").toFile();
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		String classPath = System.getProperty("java.class.path");
		ProcessHandle restarted = null;
		try {
			new ProcessBuilder(java, "-Dlanladex.testflag=1", "-cp", classPath, Remember.class.getName(), base.getPath())
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start().waitFor();
			// the new process writes where the old one did (a pipe is closed once its process has ended)
			File log = new File(base, "console.txt");
			Process first = new ProcessBuilder(java, "-Dlanladex.testflag=1", "-cp", classPath, BaseLauncher.class.getName(),
					"-basepath", base.getPath(), "-nogui", "restart").redirectErrorStream(true).redirectOutput(log).start();
			final AtomicLong ended = new AtomicLong(Long.MAX_VALUE);
			first.onExit().thenRun(() -> ended.set(System.currentTimeMillis()));
			while (restarted == null) {
				restarted = first.descendants().findFirst().orElse(null);
				Thread.sleep(50);
			}
			while (new String(Files.readAllBytes(log.toPath())).split("Lanladex Commandline").length < 3) {
				Thread.sleep(200);
			}
			// the new process started the client once the old one had ended, and signed in after that
			assertFalse(first.isAlive());
			for (int i = 0; i < 300 && signedIn.get() <= ended.get(); i++) {
				Thread.sleep(100);
			}
			assertTrue(signedIn.get() > ended.get());
			List<String> command = Arrays.asList(restarted.info().arguments().get());
			assertEquals(command.toString(), "-Dlanladex.testflag=1", command.get(command.indexOf("-cp") - 1));
			assertEquals(Arrays.asList("-basepath", base.getPath(), "-nogui"), command.subList(command.size() - 3, command.size()));
			assertFalse(restarted.descendants().findFirst().isPresent());
		} finally {
			if (restarted != null) {
				restarted.descendants().forEach(ProcessHandle::destroyForcibly);
				restarted.destroyForcibly();
				restarted.onExit().join();
			}
			server.stop();
		}
	}

	/** A first start: a new account is created and signed in to, remembered as the GUI's sign-in remembers it. */
	public static class Remember {
		public static void main(final String[] args) throws Exception {
			Thread start = new Thread(() -> BaseLauncher.main(new String[] { "-basepath", args[0], "-nogui" }));
			start.setDaemon(true);
			start.start();
			while (CommandRegistry.getInstance().execute(new String[] { "logout" }) == null) {
				Thread.sleep(200);
			}
			new CreateAccountFacade(null).createAccount("secret1", "client", "alice", "alice@example.org", "Alice", "L");
			new LoginManager().login(null, "alice", "secret1", true, true);
			System.exit(0);
		}
	}
}
