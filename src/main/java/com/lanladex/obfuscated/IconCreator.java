/*
 * Dialog model for making icons from a picture loaded from a file or from an SWT Image. Loading
 * keeps the original image and a grayscale thumbnail and builds an ImageScaler. generate renders
 * 192, 96 and 16 pixel square JPEGs around a point at a scale, then disposes the scaler. When
 * autoSave is set, it writes the JPEGs under a name that is not yet taken. Because resize disposes
 * the scaler, every generate or regenerate needs a loadFile or setImage first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.FeedbackException;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;

public class IconCreator extends AbstractDialog {

    /**
     * Lives from a load until the next resize or disposeScaler.
     */
    ImageScaler  scaler;

    private byte[] largeJpeg;
    private byte[] mediumJpeg;
    private byte[] tinyJpeg;
    /**
     * centerX, centerY and scale are set by setCenter and replayed by regenerate; before any
     * setCenter they are 0, 0 and 1.0.
     */
    int centerX;
    int centerY;
    double scale = 1d;
    private String base;
    /**
     * The base name plus any numeric suffix used by the last writeFiles call.
     */
    private String saved;
    private String tag;
    private byte type;
    private DialogDescription iconInfo;
    private SettingsStore storage;
    private Image originalImage;
    private Image thumbnail;
    /**
     * When true, each generate also writes the files to disk.
     */
    private boolean autoSave = true;

    public IconCreator(SettingsStore storage, byte type) {
        super(null);
        this.type = type;
        iconInfo = new DialogDescription(LocalizedMessages.getString("CreateIconFacade.11"),
                LocalizedMessages.getString("CreateIconFacade.12"));
        this.storage = storage;

    }

    public void setAutoSave(boolean b) {
        this.autoSave = b;
    }

    @Override
    public FeedbackModel createDialogInfo() {
        return new IconPresenter(this);
    }

    public void loadFile(String path) throws FeedbackException {
        try {
            // the LocalFileSource constructor throws FileNotFoundException undeclared; this lets it be caught
            if (false) {
                throw (FileNotFoundException) null;
            }
            File file = new File(path);
            base = file.getName();
            originalImage = new Image(FacadeApplication.getDisplay(), path);
            // The thumbnail is a grayscale copy of the original made with SWT.IMAGE_GRAY.
            thumbnail = new Image(FacadeApplication.getDisplay(), originalImage, SWT.IMAGE_GRAY);

            LocalFileSource f = new LocalFileSource(file);
            try {
                scaler = ImageScaler.create(f, false);
                if (tag != null) {
                    scaler.setTag(tag);
                }
                scaler.read();
                ((ViewLifecycle) getListener()).refreshContent();

            } finally {
                // The file source is disposed even when creating or reading the scaler fails; the
                // scaler itself stays in the field.
                f.dispose();
            }
        } catch (OutOfMemoryError e) {
            throw new FeedbackException(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new FeedbackException(e);
        } catch (CannotReadImageException e) {
            throw new FeedbackException(e);
        } catch (SWTException e) {
            throw new FeedbackException(e);

        } catch (FileNotFoundException e) {
            throw new FeedbackException(e);
        }

    }

    public void setImage(Image image) throws CannotReadImageException, FeedbackException {

        // An image given in memory has no file name, so a localized default becomes the base name.
        base = LocalizedMessages.getString("CreateIconFacade.0");

        BufferedImage handler = ImageLoader2.convert(image.getImageData());
        scaler = ImageScaler.create(handler, false);
        if (tag != null) {
            scaler.setTag(tag);
        }
        // IMAGE_COPY makes an independent copy, so the caller may dispose its own image.
        originalImage = new Image(FacadeApplication.getDisplay(), image, SWT.IMAGE_COPY);
        thumbnail = new Image(FacadeApplication.getDisplay(), originalImage, SWT.IMAGE_GRAY);
        ((ViewLifecycle) getListener()).refreshContent();
    }

    public void generate(int x, int y, double size) throws CannotReadImageException, IOException {
        // generate always asks for the tiny icon as well.
        resize(x, y, size, true);
        if (autoSave) {
            writeFiles();
        }

    }

    public void setCenter(int x, int y, double scale) {
        this.centerX = x;
        this.centerY = y;
        this.scale = scale;

    }

    protected void resize(int x, int y, double size, boolean tiny) throws CannotReadImageException {
        int l = (int) (size * scaler.getSize());
        int center = 0;
        if (l > 192) {
            center = 0;
        }
        // The large icon uses doubled coordinates and scale, so x=50, y=40, size=1.5 renders a
        // 192x192 image from (100, 80) at 3.0.
        largeJpeg = scaler.renderJpeg((int) (2.0 * x), (int) (2.0 * y) + center, 192, 192, size * 2.0);

        mediumJpeg = scaler.renderJpeg(x, y, 96, 96, size);
        if (tiny) {
            double factor = 1 / 6d;
            // A factor of one sixth with int truncation gives, for x=50 and size=1.5, a 16x16
            // image from x 8 at scale 0.25.
            tinyJpeg = scaler.renderJpeg((int) (factor * x), (int) (factor * y), 16, 16, (size * factor));
        }
        // The scaler is released here, so a later resize needs a fresh load.
        disposeScaler();
    }

    public byte[][] getIconData() {
        // Returns null unless all three icons exist; the tiny one exists only after a resize with
        // tiny set.
        if (largeJpeg == null || mediumJpeg == null || tinyJpeg == null) {
            return null;
        } else {
            byte[][] files = new byte[3][];
            files[0] = largeJpeg;
            files[1] = mediumJpeg;
            files[2] = tinyJpeg;
            return files;
        }
    }

    private void writeFiles() throws IOException {
        // The tiny icon is optional, so only the large and medium ones are required.
        if (mediumJpeg == null || largeJpeg == null) {
            throw new IOException("Could not create resized image");
        }

        String directory = storage.getLocaleText(type);
        String append = "";
        int i = 0;
        File dir = new File(directory);
        dir.mkdirs();
        boolean exists = true;
        // Tries base, then base_0, base_1 and so on, until none of the three files exists for the
        // candidate name.
        while (exists) {
            exists = filesExist(directory + File.separator + base + append);
            if (exists) {
                append = "_" + Integer.toString(i++);
            }
        }
        saved = base + append;
        File medium0 = new File(directory + File.separator + base + append + "_large.jpg");
        medium0.createNewFile();
        DataOutputStream s = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(medium0)));
        // The finally block closes the stream even if the write fails.
        try {
            s.write(largeJpeg);
        } finally {
            s.close();
        }
        File medium = new File(directory + File.separator + base + append + "_medium.jpg");
        medium.createNewFile();
        s = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(medium)));
        try {
            s.write(mediumJpeg);
        } finally {
            s.close();
        }

        if (tinyJpeg != null) {
            File tiny = new File(directory + File.separator + base + append + "_tiny.jpg");
            tiny.createNewFile();
            s = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tiny)));
            try {
                s.write(tinyJpeg);
            } finally {
                s.close();
            }

        }

    }

    /**
     * The argument is a full path prefix; the name counts as taken if any one of the three files
     * exists.
     */
    private boolean filesExist(String append) {
        File medium = new File(append + "_large.jpg");
        boolean large = medium.exists();
        medium = new File(append + "_medium.jpg");
        boolean medium0 = medium.exists();
        medium = new File(append + "_tiny.jpg");
        boolean tiny = medium.exists();

        if (large || medium0 || tiny) {
            return true;
        }
        return false;
    }

    public void regenerate() throws FeedbackException {
        try {
            // Uses the last setCenter values, and wraps IO and decoding failures for the dialog.
            generate(centerX, centerY, scale);
        } catch (IOException io) {
            throw new FeedbackException(io);
        } catch (CannotReadImageException cr) {
            throw new FeedbackException(cr);
        }

    }

    @Override
    public void disposeImages() {
        super.disposeImages();
        disposeScaler();
        // Each image is set to null after disposal, so a repeated call disposes nothing twice.
        if (originalImage != null) {
            originalImage.dispose();
            originalImage = null;
        }
        if (thumbnail != null) {
            thumbnail.dispose();
            thumbnail = null;
        }
    }

    @Override
    public DialogDescription getHeader() {
        return iconInfo;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("CreateIconFacade.13");
    }

    public String getSavedName() {
        return saved;
    }

    public void disposeScaler() {
        if (scaler != null) {
            scaler.dispose();
            scaler = null;
            System.gc();
        }
    }

    public Image getOriginalImage() {
        return originalImage;
    }

    public Image getThumbnail() {
        return thumbnail;

    }

}
