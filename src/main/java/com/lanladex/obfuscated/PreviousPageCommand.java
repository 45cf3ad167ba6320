package com.lanladex.obfuscated;

/**
 * Command of the pager's previous button.
 */
class PreviousPageCommand implements ConsoleCommand {
    final PagerComposite owner;

    PreviousPageCommand(PagerComposite pager) {
        this.owner = pager;
    }

    public void execute() {
        owner.source.reset();
    }

    public String getCommandName() {
        return owner.source.getLabel();
    }
}
