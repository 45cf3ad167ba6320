package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

// The block summary of a download that DownloadDetailsFacade refreshes and BlockBarComposite paints: one colour per block, an outline on the block the reader is at.
public class BlockColorProvider {
    private final ColorPalette palette;
    private final FileContent content;
    private final DownloadContext source;
    private DownloadJob job;
    private BitVector stored;
    private int blockCount;
    private int cursorBlock = -1;

    public BlockColorProvider(ColorPalette palette, FileContent content, DownloadContext source) {
        this.palette = palette;
        this.content = content;
        this.source = source;
        refresh();
    }

    /**
     * The job whose assembler tells which blocks are complete but not yet stored.
     */
    public void setSelection(DownloadJob job) {
        this.job = job;
    }

    /**
     * Takes a snapshot of the stored blocks and of the reader's position, which the paint reads.
     */
    public void refresh() {
        BlockStore2 store = source.getRecordOrNull();
        if (store == null) {
            stored = null;
            blockCount = 0;
            cursorBlock = -1;
            return;
        }
        stored = store.getBlockMap();
        blockCount = store.getBlockCount();
        int readEnd = content.getLastReadEnd();
        cursorBlock = readEnd < 0 ? -1 : readEnd / store.getBlockSize();
    }

    public int getBlockCount() {
        return blockCount;
    }

    /**
     * Stored blocks are dark blue, blocks the assembler has complete but not stored yet light
     * blue, missing ones grey.
     */
    public Color getColor(int block) {
        if (stored != null && stored.isSet(block)) {
            return palette.darkBlue;
        }
        BlockAssembler assembler = job == null ? null : job.getBlockScheduler();
        if (assembler != null && assembler.isBlockSet(block)) {
            return palette.lightBlue;
        }
        return palette.grey;
    }

    /**
     * Only the block holding the last byte read gets an outline.
     */
    public Color getCursorColor(int block) {
        return block == cursorBlock ? palette.red : null;
    }
}
