/*
 * Builds a menu for a CommandSet owner: initItems appends seven actions to the inherited item
 * list. Each action is constructed with this builder, whose protected owner field holds the
 * CommandSet passed in.
 */
package com.lanladex.obfuscated;

public class ContextMenuBuilder extends ItemRegistry {
    protected final CommandSet owner;

    public ContextMenuBuilder(CommandSet mv) {
        owner = mv;
    }

    @Override
    protected void initItems() {
        // Items are added in menu display order.
        getItems().add(new RequestDownloadOperation(this));
        getItems().add(new ListDownloadsAction(this));
        getItems().add(new CancelDownloadAction(this));
        getItems().add(new DownloadStatusItem(this));
        getItems().add(new RequestBytesCommand(this));
        getItems().add(new AverageDownloadSpeedAction(this));
        getItems().add(new DownloadStatusRequest(this));
    }
}
