/*
 * Sprite whose image is decoded from an ImageSource's bytes. When a size limit is set, the image
 * is scaled down to fit a square of that size and keeps its aspect ratio. The constructor folds
 * source key, version and size into the inherited hash, and equals compares key and size on top of
 * the base check. Decoding failures are logged and replaced by the shared error image.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thumbnail loaded from an image source. Not an icon.
 */
public class ThumbnailImage extends Sprite {
    private static final Logger log = LoggerFactory.getLogger(ThumbnailImage.class);

    private ImageSource source;

    // -1 means: don't scale
    private int size;

    public ThumbnailImage(ImageSource source) {
        this(source, -1);
    }

    public ThumbnailImage(ImageSource source, int size) {
        assert source != null;
        this.source = source;
        this.size = size;
        // Shift binds tighter than XOR, so the version is shifted by 7 before mixing. The version
        // takes part in the hash but not in equals.
        hash ^= source.getKey().hashCode() ^ source.getVersion() << 7 ^ size;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if (result) {
            ThumbnailImage x = (ThumbnailImage) obj;
            result = x.source.getKey().equals(source.getKey())
                     && x.size == size;
        }
        return result;
    }

    @Override
    protected Image createImage() {
        byte[] data = source.getData();
        try {
            Image img = ImageLoader2.load(data);
            if (size >= 0) {
                Rectangle bounds = img.getBounds();
                if (bounds.height > size
                    || bounds.width > size) {
                    Image oldimg = img;
                    // The larger ratio wins so that both sides fit: a 400x200 image with size 100
                    // gets factor 4 and becomes 100x50. The 1-pixel floor stops a thin side from
                    // scaling to zero.
                    float factor = Math.max(bounds.height / (float) size, bounds.width / (float) size);
                    factor = Math.max(factor, 1);
                    img = new Image(img.getDevice(), img.getImageData()
                                    .scaledTo(Math.max(1, (int) (bounds.width / factor)), Math.max(1, (int) (bounds.height / factor))));
                    // The unscaled image is disposed once the scaled copy exists, since SWT images
                    // hold native resources.
                    oldimg.dispose();
                }
            }
            return img;
        } catch (ClassFormatError e) {
            log.error("Invalid image data: " + ByteFormat.toHexDump(data), e);
            return ImageLoader2.getErrorImage();
        } catch (NullPointerException e) {
            log.error("Null image data for " + source + ", " + data, e);
            return ImageLoader2.getErrorImage();
        } catch (SWTException e) {
            log.error("Could not load thumbnail for " + source, e);
            return ImageLoader2.getErrorImage();
        }
    }

    /**
     * @return false
     */
    @Override
    public boolean isIcon() {
        return false;
    }
}
