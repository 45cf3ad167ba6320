/*
 * Opens a path either by running a command line or by handing the path and a program id to
 * ShellLauncher. The first constructor takes the command directly. The second resolves the display
 * name, and the command when commands are used, through ShellLauncher. send picks the route from
 * useCommand. equals and hashCode use key alone, so two openers with the same key are equal.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * opens a file with an application
 */
public class FileOpener implements MessageChannel {
	static final Logger log = LoggerFactory.getLogger(FileOpener.class);

	private String progId;
	private String key;
	private String displayName;

	private String command;
	private boolean useCommand;

	/**
	 * The command also serves as the key, and the name serves as both the program id and the
	 * display name.
	 */
	public FileOpener(String command, String name) {
		this.command = command;
		this.key = command;
		this.progId = name;
		this.displayName = name;
		useCommand = true;
	}

	public FileOpener(String progId, String key, boolean useCommand) {
		assert progId != null && progId.length() > 0;
		this.progId = progId;
		this.useCommand = useCommand;
		this.key = key;
		this.displayName = ShellLauncher.resolve(4,
				progId, this.useCommand);
		// Without useCommand, command stays null and send goes through ShellLauncher.launch
		// instead.
		if (this.useCommand) {
			this.command = ShellLauncher.resolve(1,
					progId, true);
		}
	}

	public void send(String message) throws IOException {
		if (useCommand) {
			log.debug("Opening " + message + " with command: " + command);
			// If no command was resolved, send only logs.
			if (command != null) {
				// substitute the path for %1, otherwise append it as an argument
				Runtime.getRuntime().exec(buildArguments(command, message));
			}
		} else {
			log.debug("Opening " + message + " with progId: " + progId);
			ShellLauncher.launch(message, progId);
		}
	}

	/**
	 * Splits the command line on unquoted whitespace and drops the quote characters. It then
	 * replaces every %1 with the path, or appends the path as the last argument if no %1 was
	 * found. For example, "my app" /o "%1" with f.txt gives [my app, /o, f.txt], and app -x gives
	 * [app, -x, f.txt].
	 */
	private static String[] buildArguments(String commandLine, String path) {
		List args = new ArrayList();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		boolean inToken = false;
		for (int i = 0; i < commandLine.length(); i++) {
			char ch = commandLine.charAt(i);
			if (ch == '"') {
				quoted = !quoted;
				// A quote alone starts a token, so a pair of empty quotes yields an empty
				// argument.
				inToken = true;
			} else if (Character.isWhitespace(ch) && !quoted) {
				if (inToken) {
					args.add(current.toString());
					current.setLength(0);
					inToken = false;
				}
			} else {
				current.append(ch);
				inToken = true;
			}
		}
		if (inToken) {
			args.add(current.toString());
		}
		boolean substituted = false;
		for (int i = 0; i < args.size(); i++) {
			String arg = (String) args.get(i);
			if (arg.indexOf("%1") >= 0) {
				args.set(i, arg.replace("%1", path));
				substituted = true;
			}
		}
		if (!substituted) {
			args.add(path);
		}
		return (String[]) args.toArray(new String[args.size()]);
	}

	public String getIdentifier() {
		return displayName;
	}

	@Override
	public String toString() {
		return progId;
	}

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (o instanceof FileOpener) {
			FileOpener opener = (FileOpener) o;
			result = key.equals(opener.key);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
