package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the application again in a new process: the same Java runtime, VM options, class path
 * and main class, with the given arguments, in the current working directory.
 */
public class ApplicationRestarter {
	private static final Logger log = LoggerFactory.getLogger(ApplicationRestarter.class);

	private ApplicationRestarter() {
	}

	public static void restart(IApplicationInfo info, String[] args) throws IOException {
		String command = System.getProperty("sun.java.command");
		if (command == null || command.trim().length() == 0) {
			throw new IOException("cannot restart: the main class is unknown");
		}
		// sun.java.command is the main class (or jar) followed by the original arguments
		String main = command.trim().split(" ")[0];
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		if (main.endsWith(".jar")) {
			cmd.add("-jar");
		} else {
			cmd.add("-cp");
			cmd.add(System.getProperty("java.class.path"));
		}
		cmd.add(main);
		cmd.addAll(Arrays.asList(args));
		log.info("restarting: {}", cmd);
		ProcessBuilder builder = new ProcessBuilder(cmd);
		builder.inheritIO();
		builder.start();
	}
}
