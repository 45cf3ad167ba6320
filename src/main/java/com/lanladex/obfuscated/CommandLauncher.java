package com.lanladex.obfuscated;

/**
 * Runs a command from the user interface: the command is registered with the registry, run there
 * and what it printed is shown in a log window over the active shell.
 */
class CommandLauncher {

	private final PrintingCommand command;

	CommandLauncher(PrintingCommand command) {
		this.command = command;
	}

	public void launch(CommandRegistry registry) {
		registry.addCommand(command);
		String output = registry.execute(new String[] { command.getName() });
		new LogWindow(FacadeApplication.getDisplay().getActiveShell(), command.getName()).setText(output);
	}
}
