/*
 * Console command that asks the details panel's controller to open the link named "owner".
 */
package com.lanladex.obfuscated;

class OwnerCommand implements ConsoleCommand {

    OwnerCommand(DetailsController controller) {
        owner = controller;
    }

    public String getCommandName() {
        return "";
    }

    public void execute() {
        owner.getDetailsPanel().controller.openLink("owner");
    }

    final DetailsController owner;
}
