/*
 * Base for actions on a selected item: it checks the entry's write access and turns file paths,
 * dropped items, pasted text and pasted images into inserts or scheduled tasks. Subclasses supply
 * the entry, its write scope and downloading. Long operations show a progress dialog over the
 * host's parent control and pass the dialog to a task scheduled on TaskScheduler. The paste
 * methods wrap lower-level failures in FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.AlreadyHereDownloadException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;

public abstract class ItemActions {
    private EventSink2 host;
    private Object item;

    public ItemActions(EventSink2 host, Object item) {
        assert item != null;

        assert host != null;

        this.host = host;
        this.item = item;
    }

    public EventSink2 getHost() {
        return this.host;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    /**
     * Returns false when the entry lacks ADD_LINKS; otherwise every item's entry must be visible
     * to the entry's container, so an empty array yields true.
     */
    public boolean canAddLinks(ViewFileItem[] items) throws ItemEmptyException {
        if(!this.getAccessScope().can(EWriteAccessType.ADD_LINKS)) {
            return false;
        } else {
            AbstractElementItem targetNode = this.getEntry().getContainer();
            ViewFileItem[] candidates = items;
            int count = items.length;

            for(int index = 0; index < count; ++index) {
                ViewFileItem itemToAdd = candidates[index];
                if(!targetNode.isVisibleTo(itemToAdd.getEntry())) {
                    return false;
                }
            }

            return true;
        }
    }

    public abstract EWriteAccessScope getWriteScope() throws ItemEmptyException;

    public final EWriteAccessScope getAccessScope() throws ItemEmptyException {
        // Subclasses' getWriteScope is consulted only when the entry is a ContextItem; any other
        // entry gets NONE.
        return this.getEntry() instanceof ContextItem?this.getWriteScope():EWriteAccessScope.NONE;
    }

    public abstract AbstractItem getEntry() throws ItemEmptyException;

    public void viewFiles(String[] files) throws StreamException, ItemEmptyException {
        // Paths already inside the Lanladex drive are rejected by checking only the first path; an
        // empty array throws.
        if(FacadeApplication.getStatusModel().isLanladexPath(files[0])) {
            throw new StreamException(files[0]);
        } else {
            // The dialog is set to determinate before it is shown, and the same dialog and parent
            // control go to the upload task, which is scheduled with zero start delay.
            String msg = LocalizedMessages.getString("ViewItem.0", this.getEntry().getPath().toString());
            DialogParams task = new DialogParams(LocalizedMessages.getString("ViewItem.1"), msg);
            task.setIndeterminate(false);
            Control parentControl = this.getParentControl();
            FacadeApplication.getMainWindow().showDialog(parentControl, task);
            FilesUploadTask task1 = new FilesUploadTask(this, files, task, parentControl);
            TaskScheduler.instance.scheduleJittered(0L, 2000, task1);
        }
    }

    /**
     * Free space is 0 when the holder is not a UserQuota or the entry is empty, so then only a
     * total size of 0 passes.
     */
    boolean hasSpaceFor(String[] paths) {
        return this.getFreeSpace() >= this.sizeOf(paths);
    }

    long sizeOf(String[] paths) {
        File[] files = new File[paths.length];

        for(int i = 0; i < files.length; ++i) {
            files[i] = new File(paths[i]);
        }

        // The one-element arrays act as out-parameters for sumSizes; only the size total is
        // returned.
        long[] fileCount = new long[1];
        long[] totalSize = new long[1];
        FileUtil.sumSizes(files, fileCount, totalSize);
        return totalSize[0];
    }

    long getFreeSpace() {
        try {
            Holder quota = this.getEntry().getContainer().getRenderer().getHolder();
            return quota instanceof UserQuota?((UserQuota)quota).getFreeSpace():0L;
        } catch (ItemEmptyException e) {
            return 0L;
        }
    }

    public void dropPaths(String[] paths, EDropType type) throws ItemEmptyException, IOException {
        FileSystemIntegration pc = FacadeApplication.getStatusModel().getService();
        // Without a FileSystemIntegration the drop does nothing.
        if(pc != null) {
            AbstractItem2[] items = new AbstractItem2[paths.length];

            for(int i = 0; i < items.length; ++i) {
                AbstractItem item;
                try {
                    // Each path is converted to a Lanladex path and fetched; one failed or null
                    // fetch aborts the whole drop before dropItems runs.
                    item = ElementFacade.getInstance().fetchElement(pc.convertToLanladexPath(paths[i]), true);
                } catch (TaskFailedException e) {
                    throw new ItemEmptyException(e);
                }
                if(item == null) {
                    throw new ItemEmptyException();
                }

                items[i] = new WrappedItem(item);
            }

            this.dropItems(items, type);
        }

    }

    public void dropItems(AbstractItem2[] items, EDropType type) throws ItemEmptyException {
        // A one-element array so the dialog, created only in the COPY branch, can be shared with
        // DropTask; for other drop types its element stays null.
        DialogParams[] task = new DialogParams[1];
        // For COPY, items whose key is of type GROUP_E are split off and dropped as LINK instead;
        // e.g. five items with two groups give a LINK drop of two and a copy of three. The
        // recursive LINK call never splits again.
        if(type == EDropType.COPY) {
            int filteredItemCount = 0;
            AbstractItem2[] candidates = items;
            int count = items.length;

            for(int index = 0; index < count; ++index) {
                AbstractItem2 candidate = candidates[index];
                if(candidate.computeKey().isOfTypes(ElementTypeCodes.GROUP_E)) {
                    ++filteredItemCount;
                }
            }

            if(filteredItemCount > 0) {
                AbstractItem2[] filteredItems = new AbstractItem2[filteredItemCount];
                AbstractItem2[] otherItems = new AbstractItem2[items.length - filteredItemCount];
                int i = 0;
                int j = 0;
                AbstractItem2[] allItems = items;
                int total = items.length;

                for(int index = 0; index < total; ++index) {
                    AbstractItem2 item = allItems[index];
                    if(item.computeKey().isOfTypes(ElementTypeCodes.GROUP_E)) {
                        filteredItems[i++] = item;
                    } else {
                        otherItems[j++] = item;
                    }
                }

                this.dropItems(filteredItems, EDropType.LINK);
                items = otherItems;
            }

            // The copy dialog is shown only when non-group items remain.
            if(items.length > 0) {
                String description = LocalizedMessages.getString("ViewItem.task", type.getVerb(), Integer.valueOf(items.length), this.getEntry().getPath().toString());
                task[0] = new DialogParams(type.getVerb() + "...", description);
                FacadeApplication.getMainWindow().showDialog(this.getParentControl(), task[0]);
            }
        }

        // When nothing is left (e.g. a COPY of groups only), no DropTask is scheduled.
        if(items.length > 0) {
            AbstractItem2[] droppedItems = items;
            int count = items.length;

            for(int index = 0; index < count; ++index) {
                AbstractItem2 dropped = droppedItems[index];
                assert !dropped.getKey().isOfType((byte)1);
            }

            DropTask dropTask = new DropTask(this, task, items, type);
            TaskScheduler.instance.scheduleJittered(0L, 2000, dropTask);
        }

    }

    public Object getSelectedItem() {
        return this.item;
    }

    public abstract void download(ViewController controller, TaskProgressListener listener, long size) throws FeedbackException, AlreadyHereDownloadException;

    public String getAccessDescription(EWriteAccessType accessType) throws ItemEmptyException {
        // An absent entry yields the generic ViewItem.17 message instead of an entry-specific
        // description.
        return this.getEntry() == null?LocalizedMessages.getString("ViewItem.17"):this.getEntry().getAccessDescription(accessType);
    }

    public Control getParentControl() {
        return this.getHost().getMainFacade().getView().getControl();
    }

    public void pasteImage(ImageData nativeImage) throws FeedbackException {
        try {
            // insertItem throws QuotaExceededException and IOException undeclared; this lets them be caught
            if (false) {
                throw (QuotaExceededException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            // Unlike the file actions, this checks getWriteScope directly, then separately
            // requires the entry to be a ContextItem.
            if(!this.getWriteScope().can(EWriteAccessType.ADD_FILES)) {
                throw new FeedbackException();
            } else if(!(this.getEntry() instanceof ContextItem)) {
                throw new FeedbackException();
            } else {
                ContextItem targetFolder = (ContextItem)this.getEntry();
                // The pasted image is converted, scaled, encoded and inserted as a .jpg named from
                // the localized new-image string.
                ImageScaler scaledImage = ImageScaler.create(ImageLoader2.convert(nativeImage), false);
                targetFolder.insertItem(new NamedFileData(LocalizedMessages.getString("ViewItem.NewImage") + ".jpg", scaledImage.encode(true)), new InsertSupportTask(this.getParentControl(), false));
            }
        } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
        } catch (CannotReadImageException e) {
            throw new FeedbackException(e);
        } catch (IOException e) {
            throw new FeedbackException(e);
        } catch (QuotaExceededException e) {
            throw new FeedbackException(e);
        }
    }

    public void paste(String data) throws FeedbackException {
        try {
            // insertLink throws QuotaExceededException undeclared; this lets it be caught
            if (false) {
                throw (QuotaExceededException) null;
            }
            if(!this.getWriteScope().can(EWriteAccessType.ADD_FILES)) {
                throw new FeedbackException(LocalizedMessages.getString("Error.EditPasteAction.paste.error", data) + "\n" + this.getAccessDescription(EWriteAccessType.ADD_FILES));
            } else if(!(this.getEntry() instanceof ContextItem)) {
                throw new FeedbackException(LocalizedMessages.getString("Error.EditPasteAction.paste.error", data));
            } else {
                ContextItem targetFolder = (ContextItem)this.getEntry();
                // Data parsing as URLs is downloaded on a background thread with a progress
                // maximum of 100 per URL (3 URLs give 300); otherwise a list of existing files is
                // uploaded, and any other text is inserted as a link.
                URL[] urls = InstallConfig.parseUrls(data);
                if(urls == null) {
                    String[] fileNamesFromText = parseFileList(data);
                    if(fileNamesFromText == null) {
                        targetFolder.insertLink(data, new InsertSupportTask(this.getParentControl(), false));
                    } else {
                        this.viewFiles(fileNamesFromText);
                    }
                } else {
                    DialogParams task = new DialogParams(LocalizedMessages.getString("EditPasteAction.8"), LocalizedMessages.getString("EditPasteAction.9"));
                    FacadeApplication.getMainWindow().showDialog(this.getParentControl(), task);
                    task.setMax(urls.length * 100);
                    (new UrlDownloadThread2(this, task, urls, targetFolder)).start();
                }

            }
        } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
        } catch (QuotaExceededException e) {
            throw new FeedbackException(e);
        } catch (IOException e) {
            throw new FeedbackException(e);
        }
    }

    private String[] parseFileList(String data) {
        // Tokens split on newline, carriage return and tab, so spaces stay inside names; e.g.
        // "a.txt\nmissing" returns null if missing does not exist.
        StringTokenizer tok = new StringTokenizer(data, "\n\r\t");
        String[] fileNames = new String[tok.countTokens()];
        // Text with no tokens returns null, so paste falls through to inserting a link.
        if(fileNames.length == 0) {
            return null;
        }

        for(int i = 0; i < fileNames.length; ++i) {
            String fileName = tok.nextToken();
            if(!(new File(fileName)).exists()) {
                return null;
            }

            fileNames[i] = fileName;
        }

        return fileNames;
    }
}
