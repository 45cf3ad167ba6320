package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// The walker ExportThread.run hands its ItemTreeWalker: writes the files that match the export's version (as its CountingItemVisitor counts them) below the output folder, folders mirrored, on the export's pool when parallel (DownloadTask calls exportKey); downloadedFile is the last file written, which onComplete gets.
class ExportTask extends BaseTask {

    final ExportThread exporter;
    private final File root;
    private final Map<ElementKey, File> folders = new HashMap<ElementKey, File>();
    private final Map<KeyKey, FilePreview> files = new HashMap<KeyKey, FilePreview>();
    volatile File downloadedFile;

    ExportTask(ExportThread exporter, File root) {
        this.exporter = exporter;
        this.root = root;
    }

    @Override
    public TraversalResult onEvent(AbstractItem item) {
        if (exporter.callback.isFinished()) {
            return TraversalResult.STOP;
        }
        try {
            if (item instanceof FilePreview) {
                FilePreview file = (FilePreview) item;
                // The same filter as the counting worker: only allowed keys, when a set is given.
                if ((exporter.ignored == null || exporter.ignored.contains(file.getKey())) && matches(file)) {
                    File target = new File(folderOf(file), file.getElementName().sanitized().getName());
                    synchronized (files) {
                        files.put(file.getFullKey(), file);
                    }
                    if (exporter.parallel) {
                        exporter.futures.add(exporter.executor.submit(new DownloadTask(this, file.getFullKey(), target)));
                    } else {
                        exportKey(file.getFullKey(), target);
                    }
                }
                return TraversalResult.CONTINUE;
            }
            if (item instanceof ContextItem) {
                if (!matches(item)) {
                    return TraversalResult.DONT_GO_DEEPER;
                }
                File dir = new File(folderOf(item), item.getElementName().sanitized().getName());
                dir.mkdirs();
                folders.put(item.getKey(), dir);
            }
        } catch (ItemEmptyException e) {
            // An item that is not there is left out, as the counting worker leaves it out.
        }
        return TraversalResult.CONTINUE;
    }

    private boolean matches(AbstractItem item) throws ItemEmptyException {
        return item.isInRange(new long[] { exporter.sizeLimit }) || (exporter.keepExtension && item.isTrashed());
    }

    private File folderOf(AbstractItem item) {
        File dir = folders.get(item.getParentKey());
        return dir == null ? root : dir;
    }

    @Override
    public int getTimeLeft() {
        return Integer.MAX_VALUE;
    }

    /**
     * Writes one file's content of the export's version; an existing target is resolved by the
     * export (a copy name, or null to skip it).
     */
    void exportKey(KeyKey elementKey, File targetFile) {
        FilePreview file;
        synchronized (files) {
            file = files.get(elementKey);
        }
        try {
            File target = targetFile.exists() ? exporter.resolveOutputFile(targetFile) : targetFile;
            if (target == null) {
                return;
            }
            File written = file.getContentAt(exporter.sizeLimit).saveAs(target, true, exporter.callback, true);
            exporter.results.add(written);
            downloadedFile = written;
            exporter.onItemWritten(file, written);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            exporter.onItemError(file, e);
        }
    }
}
