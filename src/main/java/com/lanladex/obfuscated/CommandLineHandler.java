/*
 * Builds and runs the command-line interface: a handler fills the shared CommandRegistry singleton
 * with named command objects, most of them given a back-reference to the handler so they can print
 * through it and call its trading and storage helpers. It then passes the argument array to the
 * registry to run. start calls the three registration steps in a fixed order before dispatching.
 * The integer level field records how far registration has got, so each step runs at most once.
 * Output goes to the System.out stream captured when the handler is made, and notifications can be
 * silenced through an application property.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.PrintStream;

public class CommandLineHandler {

    /**
     * Application info queried by printNotification; only its suppressCommandlineNotifications
     * property is read here.
     */
    IApplicationInfo info;

    /**
     * Registry singleton from CommandRegistry.getInstance(); every command registered by this
     * handler lands in it.
     */
    private final CommandRegistry commandDispatcher;

    /**
     * Captured once at construction, so a later System.setOut does not redirect this handler's own
     * output.
     */
    private final PrintStream out = System.out;

    /**
     * Sets level to -2, the only value at which registerCommands does anything, and registers
     * printStackTraces straight away, so that one command exists even before start runs.
     */
    public CommandLineHandler(IApplicationInfo initInfo) {

        this.info = initInfo;
        level = -2;

        commandDispatcher = CommandRegistry.getInstance();
        commandDispatcher.registerCommand("printStackTraces", new ThreadDumpCommand(this));
    }

    /**
     * Registration order matters: each step only runs while level is below its own threshold (-1,
     * 1, 2) and then raises level, so running a later step first makes the earlier ones skip. For
     * example, calling registerShellCommands first sets level to 2, after which registerCommands
     * (needs < -1) and registerCoreCommands (needs < 1) do nothing.
     */
    public void start(AppContext2 context, String[] commands) {

        // No additional commands are passed here, so only the built-in ones are added.
        registerCommands(context);

        registerCoreCommands();
        registerShellCommands();

        dispatch(commands);

        // The usage text is printed after the commands run, and only when the verbose flag is off.
        if (!AppFlags.verbose)
        	printUsage();
    }

    /**
     * Hands the whole argument array and this handler's output stream to the registry; parsing and
     * lookup happen there.
     */
    public void dispatch(String[] commands) {
        commandDispatcher.runCommands(out, commands);
    }

    public void printUsage() {
        out.println("Lanladex Commandline ");
        out.println("Once Lanladex is running, you can send commands to it by calling");
        out.println("it again with the desired command as argument (e.g. './lanladex logout)'");
        out.println("The commands will be passed on to the first instance.");
        out.println("Execute './lanladex help' for a list of available commands.");

    }

    /**
     * Adds the caller's extra commands first, then the built-in ones, handing the context to the
     * commands that take it (status server, port, bind address, rates). Guarded by level < -1, so
     * after the first call sets level to -1, further calls are ignored, extra commands included.
     */
    public void registerCommands(AppContext2 context, NamedItem... additionalCommands) {
        if (level < -1) {
            for (NamedItem command : additionalCommands) {
                commandDispatcher.addCommand(command);
            }
            // Two registration styles are mixed: addCommand takes an item that carries its own
            // name, while registerCommand names the command explicitly.
            commandDispatcher.addCommand((new CommandLineItem(this, "version")));
            commandDispatcher.addCommand((new CommandLineItem(this, "getLanladexTime")));
            commandDispatcher.addCommand((new CommandLineItem(this, "checkOnlineStatus")));
            commandDispatcher.addCommand((new CommandLineItem(this, "hello")));
            commandDispatcher.addCommand((new NamedLabelHolder(this, "testTcp")));
            commandDispatcher.registerCommand("shutdown", new ShutdownCommand(this));
            commandDispatcher.registerCommand("enableStatusServer",new EnableStatusServerCommand(this,context));
            commandDispatcher.registerCommand("disableStatusServer",new StatusServerDisableCommand(this,context));
            commandDispatcher.addCommand(new SetPortCommand(this,"setPort", context));
            commandDispatcher.addCommand(new RegisterEventChannelCommand(this, "registerEventChannel"));
            commandDispatcher.addCommand(new CommandLineItem(this, "issueTestEvent"));
            commandDispatcher.addCommand(new SetBindAddressCommand(this, "setBindAddress", context));
            commandDispatcher.addCommand(new GetStackTracesCommand(this, "getStackTraces"));
            commandDispatcher.addCommand(new NamedContract(this, "setProxy"));
            commandDispatcher.addCommand(new CommandLineItem(this, "setLowResource"));
            commandDispatcher.addCommand(new NamedOperation(this, "isLowResource"));

            commandDispatcher.registerCommand("setOutrate", new SetOutRateCommand(this, context));
            commandDispatcher.registerCommand("setInrate", new SetInrateCommand(this, context));
            commandDispatcher.registerCommand("benchmark", new BenchmarkCommand(this));

            level = -1;
        }
    }

    public void registerCoreCommands() {
        if (level < 1) {
            // One CommandSet is shared by all the helpers below; each wraps it and registers its
            // commands on the dispatcher.
            CommandSet commandSet = new CommandSet();
            TabRegistry tabRegistry = new TabRegistry(commandSet);
            tabRegistry.register(commandDispatcher);
            ConfigCommands configCommands = new ConfigCommands(commandSet);
            configCommands.register(commandDispatcher);
            ContextMenuBuilder contextMenuBuilder = new ContextMenuBuilder(commandSet);
            contextMenuBuilder.register(commandDispatcher);
            MainServices mainServices = new MainServices(commandSet);
            mainServices.register(commandDispatcher);
            ItemDescriptor itemDescriptor = new ItemDescriptor(commandSet);
            itemDescriptor.register(commandDispatcher);
            MainTabsFacade mainTabsFacade = new MainTabsFacade(commandSet);
            mainTabsFacade.register(commandDispatcher);

            ItemActionList itemActionList = new ItemActionList(commandSet);
            itemActionList.register(commandDispatcher);

            level = 1;

        }
    }

    public void registerShellCommands() {
        // Runs while level < 2, so it still works after the other two steps and then blocks any
        // repeat.
        if (level < 2) {
            commandDispatcher.addCommand(new CommandLineItem(this, "command-out"));
            commandDispatcher.addCommand(new ExitCommand(this, "exit"));
            commandDispatcher.registerCommand("restart", new RestartCommand(this));
            commandDispatcher.registerCommand("list", new ListCommand(this));
            commandDispatcher.registerCommand("download", new DownloadCommand(this));
            commandDispatcher.registerCommand("upload", new UploadCommand(this));
            commandDispatcher.registerCommand("feedback", new FeedbackCommand(this));
            commandDispatcher.registerCommand("showPaths", new PathInfoCommand(this));
            commandDispatcher.registerCommand("setTempPath", new SetTempPathCommand(this));
            commandDispatcher.registerCommand("setCacheSize", new SetCacheSizeCommand2(this));
            commandDispatcher.registerCommand("setDataPath", new SetDataPathCommand(this));
            commandDispatcher.registerCommand("undoSetDataPath", new UndoSetDataPathCommand(this));

            commandDispatcher.registerCommand("setRestartOnUpdate", new RestartOnUpdateCommand(this));
            commandDispatcher.registerCommand("ping", new PingCommand(this));

            commandDispatcher.registerCommand("login", new LoginCommand2(this));
            commandDispatcher.registerCommand("logout", new LogoutCommand(this));
            commandDispatcher.registerCommand("startTrading", new DumpAction(this));
            commandDispatcher.registerCommand("trade", new PrintCommand(this));
            commandDispatcher.registerCommand("setTradingLimit", new SetTradingLimitCommand(this));
            commandDispatcher.registerCommand("stopTrading", new NotEarningCommand(this));
            commandDispatcher.registerCommand("tradeStats", new StorageStatusCommand(this));
            commandDispatcher.registerCommand("showQuota", new ShowQuotaCommand(this));
            commandDispatcher.registerCommand("connectionInfo", new NetworkInfoCommand(this));
            commandDispatcher.registerCommand("connectionCheck", new PrintCommand2(this));
            commandDispatcher.registerCommand("showSettings", new ShowSettingsCommand(this));
            commandDispatcher.registerCommand("showStatus", new ShowStatusCommand(this));

            level = 2;

        }
    }

    /**
     * Prints a note, enables trading for the key of the account settings, then asks the current
     * frontend to refresh its trading state; the success line is printed only if all of that
     * returns normally.
     */
    void startTrading(PrintStream out) {
        try {

            out.println("[To start or stop trading, you must be logged in. But once it is set up,");
            out.println("you don't need to be logged in any more to earn storage.]");

            ElementKey accountSettingsKey = ElementFacade.getAccountSettings().getKey();
            DataApplication.getCurrentFrontend().getTradingService().enableTrading(accountSettingsKey);
            DataApplication.getCurrentFrontend().updateTrading();
            out.println("Trading started. This computer is now earning storage for you.");
        }
        catch (ItemEmptyException iee) {
            // Item, connection and interrupt failures are reported as a single Problem line rather
            // than thrown.
            printError(out, iee);
        }
        catch (ConnectionException iee) {
            printError(out, iee);
        }
        catch (InterruptedException e) {
            printError(out, e);
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Saves the settings with the new limit first, then refreshes trading only when the
     * application state reports a storage node.
     */
    void setStorageLimit(long limit) {
        SettingsHolder.getInstance().getConfig().getSessionInfo().setLimit(limit);
        SettingsHolder.getInstance().save();
        if (AppState.getInstance().isStorageNode()) {
            DataApplication.getCurrentFrontend().updateTrading();
        }
    }

    /**
     * Falls back to the exception's simple class name when it has no message; for example, a
     * ConnectionException with a null message prints "Problem: ConnectionException".
     */
    public void printError(PrintStream commandLineOut,Throwable cause){
        String message = cause.getMessage();
        if(message == null){
            message = cause.getClass().getSimpleName();
        }
        commandLineOut.println("Problem: " + message);
    }

    /**
     * Prints a fixed message, then the offending source text on its own line.
     */
    public void printInvalidInput(PrintStream commandLineOut, NumberFormatException e, String source){
        commandLineOut.println("Problem: " + "invalid input string.");
        commandLineOut.println(source);
    }

    public void printLine(String message) {
        out.println(message);
    }

    public void printNotification(String title, String message) {
        // Any non-null value of this property suppresses the output.
        if(info.getProperty("suppressCommandlineNotifications") == null){
            out.println(title + "\n" + message);

        }
    }

	/**
	 * Registration progress: -2 after construction, -1 after registerCommands, 1 after
	 * registerCoreCommands, 2 after registerShellCommands.
	 */
	int level;
}
