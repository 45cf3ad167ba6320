package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the client again in a new process, with the same Java runtime, class path and arguments.
 */
public class ApplicationRestarter {

	private ApplicationRestarter() {
	}

	/**
	 * Returns once the new process is started; it runs in the installation folder of the client.
	 */
	public static void restart(IApplicationInfo info, String[] args) throws IOException {
		File java = new File(new File(System.getProperty("java.home"), "bin"), "java");
		List<String> command = new ArrayList<String>();
		command.add(java.getAbsolutePath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(BaseLauncher.class.getName());
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command);
		File base = info.getBasePath();
		if (base != null && base.isDirectory()) {
			builder.directory(base);
		}
		builder.inheritIO();
		builder.start();
	}
}
