/*
 * Summarizes a folder: two member counts taken straight from its key sets, and a share count found
 * by walking the tree under its owner. The constructor starts the walk. collectFolder recurses
 * through subfolders and passes each opened share file to considerCandidate, which keeps up to
 * three files with the highest scores and their paths. An ElementException escaping the walk
 * resets the share count to zero.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.MultipleElementException;

import java.util.ArrayList;

public class FolderSummary {
    public int subfolderCount;
    public int fileCount;
    public int shareCount;
    /**
     * Parallel arrays of three slots each: a slot is free while its path is null, and
     * bestScores[i] is the score of bestPaths[i].
     */
    private NamePath[] bestPaths = new NamePath[3];
    private int[] bestScores = new int['\003'];

    public FolderSummary(FolderElement folder) {
        this.subfolderCount = folder.getMemberKeys().size();
        this.fileCount = folder.getAllMemberKeys().size();

        try {
            collectFolder(folder.getOwner());
        } catch (ElementException e) {
            // Any shares counted before the failure are dropped rather than left as a partial
            // total.
            this.shareCount = 0;
        }
    }

    private void collectFolder(FolderNode folder) throws ElementException {
        boolean isPublic;
        try {
            // unlock throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            folder.unlock();
            isPublic = folder.isPublic();
        } catch (ElementException e) {
            // A folder that cannot be unlocked is treated as not public, so its shares are counted
            // by key only and are never opened or scored.
            isPublic = false;
        }

        if (isPublic) {
            ArrayList<Element2> shares = null;
            try {
                // openElements throws MultipleElementException undeclared; this lets it be caught
                if (false) {
                    throw (MultipleElementException) null;
                }
                shares = (ArrayList<Element2>) folder.getKeySet().openElements(folder.getEntryStore(), folder, folder.getKey(), (byte) 18);
            } catch (MultipleElementException e) {
                // When opening fails, the list the exception carries is used instead, so the walk
                // goes on with whatever that list holds.
                shares = (ArrayList<Element2>) e.getResult();
            }
            for (Element2 element : shares) {
                this.shareCount += 1;
                considerCandidate((FileElement) element);
            }
        } else {
            // In a folder that is not public, shares are counted from their keys alone and none
            // becomes a candidate.
            this.shareCount += folder.getKeySet().getKeys((byte) 18).size();
        }

        ArrayList<Element2> subfolders = null;
        try {
            // openElements throws MultipleElementException undeclared; this lets it be caught
            if (false) {
                throw (MultipleElementException) null;
            }
            subfolders = (ArrayList<Element2>) folder.getKeySet().openElements(folder.getEntryStore(), folder, folder.getKey(), (byte) 15);
        } catch (MultipleElementException e) {
            subfolders = (ArrayList<Element2>) e.getResult();
        }
        // Recursion depth follows the depth of the folder tree.
        for (Element2 element : subfolders)
            collectFolder((FolderNode) element);
    }

    private void considerCandidate(FileElement file) {
        for (int i = 0; i < this.bestPaths.length; i++) {
            ItemCounters cacheInfo = file.getCacheInfo().getHeader();

            // Flags weigh five times the version: flags 2 and version 3 score 13, which beats
            // flags 1 and version 7 at 12.
            int score = 5 * cacheInfo.getFlags() + cacheInfo.getVersion();
            // A slot is taken when it is empty or its score is strictly lower. The first such slot
            // gets the file, so a tie keeps the earlier file. With scores 10, 8 and 6, a new 9
            // skips slot 0 and replaces the 8 in slot 1; the 8 is lost, not shifted down.
            if ((this.bestPaths[i] != null) && (this.bestScores[i] >= score)) {
                continue;
            }
            try {
                // getPath throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                this.bestPaths[i] = file.getPath();
                this.bestScores[i] = score;
                // If getPath fails, the loop tries the next slot and calls getPath again.
                break;
            } catch (ElementException e) {
            }
        }
    }
}
