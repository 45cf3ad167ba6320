package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.standin.StandInServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The console started in test mode against the stand-in servers (started here, at the test-mode
 * proxy address): a first start registers the machine, and a sign-in with a name no account has
 * is refused by the identity server's answer.
 */
public class StandInSignInTest {

	@Test(timeout = 120000)
	public void firstStartRegistersTheMachineAndAnUnknownNameIsRefused() throws Exception {
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File base = Files.createTempDirectory("standin").toFile();
		// the client runs in a process of its own: its start fills the program's singletons
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dlanladex.testflag=1", "-cp", System.getProperty("java.class.path"), BaseLauncher.class.getName(),
				"-basepath", base.getPath(), "-nogui", "login", "nobody", "secret1").redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("Problem:") && !line.startsWith("Logged in")) {
				// the start's log
			}
			assertEquals("Problem: Error.Logor.1", line);
		} finally {
			client.destroyForcibly().waitFor();
			server.stop();
		}
	}
}
