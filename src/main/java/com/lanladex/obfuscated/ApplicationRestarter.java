package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Starts the client again in a new process, with the same Java runtime, options and class path and
 * the same start options (the lanladex.* system properties and the -key options, not the command
 * words); the new process starts the client once this one has ended.
 */
public class ApplicationRestarter {

	private ApplicationRestarter() {
	}

	/**
	 * Returns once the new process is started; it runs in the working directory of this one.
	 */
	public static void restart(IApplicationInfo info, String[] args) throws IOException {
		File java = new File(new File(System.getProperty("java.home"), "bin"), "java");
		List<String> command = new ArrayList<String>();
		command.add(java.getAbsolutePath());
		for (String option : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (!option.startsWith("-Dlanladex.")) {
				command.add(option);
			}
		}
		// the start options may also come as system properties, as Maven's exec:java sets them
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("lanladex.")) {
				command.add("-D" + key + "=" + System.getProperty(key));
			}
		}
		command.add("-cp");
		command.add(classPath());
		command.add(ApplicationRestarter.class.getName());
		command.add(String.valueOf(ProcessHandle.current().pid()));
		Map commands = CommandRegistry.getInstance().commands;
		for (int i = 0; i < args.length; i++) {
			// a command word and the words it takes are not run again (a restart would restart again)
			if (args[i].startsWith("-") && !commands.containsKey(args[i])) {
				command.add(args[i]);
				if (i + 1 < args.length && !args[i + 1].startsWith("-") && !commands.containsKey(args[i + 1])) {
					command.add(args[++i]);
				}
			}
		}
		new ProcessBuilder(command).inheritIO().start();
	}

	/** The class path this class came from: Maven's exec:java loads it apart from java.class.path. */
	@SneakyThrows
	private static String classPath() {
		ClassLoader loader = ApplicationRestarter.class.getClassLoader();
		if (!(loader instanceof URLClassLoader)) {
			return System.getProperty("java.class.path");
		}
		StringBuilder path = new StringBuilder();
		for (URL url : ((URLClassLoader) loader).getURLs()) {
			path.append(path.length() == 0 ? "" : File.pathSeparator).append(new File(url.toURI()).getPath());
		}
		return path.toString();
	}

	/**
	 * The restarted process: waits until the process given first (the one restarting) has ended,
	 * so that its locks and ports are free, then starts the client with the other arguments.
	 */
	public static void main(String[] args) {
		ProcessHandle.of(Long.parseLong(args[0])).ifPresent(old -> old.onExit().join());
		BaseLauncher.main(Arrays.copyOfRange(args, 1, args.length));
	}
}
