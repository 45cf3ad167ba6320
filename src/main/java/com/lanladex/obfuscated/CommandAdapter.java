/*
 * Console command whose name is the owner panel's source hint and whose execution clears that
 * source.
 */
package com.lanladex.obfuscated;

class CommandAdapter implements ConsoleCommand {

    final PagerComposite owner;

    CommandAdapter(PagerComposite slidePanel) {
        this.owner = slidePanel;
    }

    public void execute() {
        owner.source.clear();
    }

    public String getCommandName() {
        return owner.source.getHint();
    }
}
