/*
 * Dialog parameters tied to a local file, whose openTarget passes the file's absolute path to the
 * IconCache service and does nothing when no file was given.
 */
package com.lanladex.obfuscated;

import java.io.File;

public class SessionContext extends DialogParams {
    private File file;

    public SessionContext(File fileIn, String relativePathIn, String absolutePathIn) {
        super(relativePathIn, absolutePathIn);
        this.file = fileIn;
    }

    @Override
    public void openTarget() {
        if (file != null) {
            IconCache iconCache = FacadeApplication.getService(IconCache.class);
            iconCache.loadImage(FacadeApplication.getDisplay(), file.getAbsolutePath());
        }
    }
}
