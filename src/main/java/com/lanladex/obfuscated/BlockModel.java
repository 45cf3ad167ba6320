/*
 * Mirrors a file's download progress as a grid of per-fragment block colorizers and supplies the
 * palette colors used to draw them. The constructor builds one colorizer per fragment and, when
 * the first part has a block scheduler, subscribes to its buffer so cell changes arrive through
 * onCellChanged. Each change sets a dirty flag that callers poll and clear with takeChanges.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;

import java.util.Collection;

import org.eclipse.swt.graphics.Color;

public class BlockModel implements GridChangeListener {
    private DownloadContext source;
    private BlockStateColorizer[] blocks;
    private BlockBuffer listener;
    private boolean hasChanges = false;
    private ColorPalette palette;

    
    public BlockModel(ColorPalette colors, KeyKey key, DownloadContext source) throws ContentUnavailableDownloadException {
        this.palette = colors;
        this.source = source;
        FileState fileState = source.getFileState(false, key);
        
        // build the cell states
        if (fileState != null) {
            this.blocks = new BlockStateColorizer[fileState.getSize()];
            // Entries stay null unless the buffer fills them, and each colorizer receives its
            // fragment's entry, null included.
            BitVector[] validity = new BitVector[blocks.length];
            
            DownloadJob downloadJob = (DownloadJob) source.getFirstPart();
            if (downloadJob != null) {
                BlockAssembler m = downloadJob.getBlockScheduler();
                if (m != null) {
                    listener = m.getBuffer();
                    listener.setListener(this);
                    listener.fillBlocks(validity);
                }
            }

            for (short fragNo = 0; fragNo < fileState.getSize(); fragNo++) {
                blocks[fragNo] = new BlockStateColorizer(this,  fileState.getFragment(fragNo), validity[fragNo]);
            }
        } else {
            // Without file state the array is empty, so onCellChanged and setSource ignore every
            // fragment number.
            blocks = new BlockStateColorizer[0];
        }
        // Starts dirty so the first takeChanges call returns true even before any cell changes.
        hasChanges = true;
    }
    
    /**
     * Reads and clears the dirty flag in one step: two calls with no change between them give
     * true, then false.
     */
    public boolean takeChanges() {
        boolean result = hasChanges;
        hasChanges = false;
        return result;
    }

    public void onCellChanged(int cell, int bit, boolean set) {
        // A cell past blocks (a model built without file state) or a null entry drops the change
        // without marking the model dirty.
        if (cell < blocks.length && blocks[cell] != null) {
            blocks[cell].markBlock(bit, set);
            hasChanges = true;
        }
    }
    
    public Color getDefaultColor() {
        return palette.lightBlue;
    }

    /**
     * Null fragments and fragments that already have a storage node get the default color; others
     * get a palette color picked by their key's mini key.
     */
    public Color getAvailableColor(FragmentTupel frag) {
        if (frag == null || frag.hasStorageNode()) {
            return getDefaultColor();
        }
        return palette.getRandomColor(frag.getKey().getMiniKey());
    }
    
    public Color getBlockColor() {
        return palette.grey;
    }
    
    public Color getHighlightColor() {
        return palette.lightRed;
    }
    
    public Color getBorderColor() {
        return palette.red;
    }
    
    public Color getTextColor() {
        return palette.pink;
    }

    public BlockStateColorizer[] getBlocks() {
        return blocks;
    }

    /**
     * The count comes from the context's record, not from the blocks array, and is 0 when there is
     * no record.
     */
    public int getBlockCount() {
        BlockStore2 record = source.getRecordOrNull();
        return record == null ? 0 : record.getBlockCount();
    }

    /**
     * Highlights each block that has a transfer in the job's requester and skips fragment numbers
     * beyond the array. It then attaches this model to the job's block buffer and marks the model
     * changed.
     */
    public void setSource(DownloadJob downloadJob) {
        if (downloadJob.getFragmentRequester() != null) {
            for (AbstractTransferJob job : (Collection<AbstractTransferJob>) downloadJob.getFragmentRequester().getAllTransfers()) {
                FragmentTupel frag = job.getFragment();
                if (frag.getNumber() < blocks.length) {
                    blocks[frag.getNumber()].setHighlight(job);
                }
            }
        }
        if (downloadJob.getBlockScheduler() != null) {
            downloadJob.getBlockScheduler().getBuffer().setListener(this);
        }
        hasChanges = true;
    }
    
}
