package com.lanladex.obfuscated;

/**
 * Command of the pager's next button.
 */
class TaskCommand implements ConsoleCommand {
    final PagerComposite owner;

    TaskCommand(PagerComposite pager) {
        this.owner = pager;
    }

    public void execute() {
        owner.source.clear();
    }

    public String getCommandName() {
        return owner.source.getHint();
    }
}
