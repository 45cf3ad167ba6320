/*
 * Named item labelled getAverageDownloadSpeed that only keeps the ContextMenuBuilder it was given.
 */
package com.lanladex.obfuscated;

final class AverageDownloadSpeedAction extends NamedItem {
    final ContextMenuBuilder speedSource;

    AverageDownloadSpeedAction(ContextMenuBuilder speedSource) {
        super("getAverageDownloadSpeed");
        this.speedSource = speedSource;
    }
}
