/*
 * Shows an image in an SWT composite that can be panned and zoomed. The constructor builds the
 * canvas, cursors and grey background, and registers resize, mouse, paint and dispose listeners
 * that read this object's package-visible fields. offsetX and offsetY place the view inside the
 * image scaled by zoom; setImage and setZoom reset them and report them, with the zoom, to the
 * IconCreator through setCenter. The panel frees its images, cursors and colour in dispose.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DragPanel
{

    static final Logger log = LoggerFactory.getLogger(DragPanel.class);
    Composite canvas;
    private IconCreator listener;
    Image image = null;
    Image previewImage = null;
    double zoom;
    int offsetX;
    int offsetY;
    int scrollWidth;
    int scrollHeight;
    int lastMouseX;
    int lastMouseY;
    boolean grabbing;
    Cursor grabCursor;
    Cursor grabbingCursor;
    final int paddingSize;
    private Image grabCursorImage;
    private Image grabbingCursorImage;
    private Color background;

    public DragPanel(Composite parent, IconCreator listener, int paddingSize)
    {
        zoom = 1D;
        offsetX = 0;
        offsetY = 0;
        grabbing = false;
        grabCursorImage = ImageLoader2.load("grab.png");
        grabbingCursorImage = ImageLoader2.load("grabbing.png");
        this.paddingSize = paddingSize;
        this.listener = listener;
        canvas = new Composite(parent, 0x20000000);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        canvas.setLayoutData(layoutData);
        background = new Color(parent.getDisplay(), 128, 128, 128);
        canvas.setBackground(background);
        grabCursor = new Cursor(canvas.getDisplay(), grabCursorImage.getImageData(), 0, 0);
        grabbingCursor = new Cursor(canvas.getDisplay(), grabbingCursorImage.getImageData(), 0, 0);
        canvas.addControlListener(new LayoutResizeListener(this, listener));
        if(isInitialized())
            canvas.setCursor(grabCursor);
        canvas.addMouseListener(new DragMouseListener(this));
        canvas.addMouseMoveListener(new PanMouseListener(this, listener));
        canvas.addPaintListener(new MagnifierPaintListener(this, paddingSize));
        canvas.addDisposeListener(new DisposeForwarder2(this));
    }

    boolean isInitialized()
    {
        if(image != null)
            return true;
        else
            return false;
    }

    public void setImage(Image image, Image previewImage, double zoom)
    {
        // The panel takes ownership of the passed images and disposes the previous pair first, so
        // a caller must not reuse images it handed over earlier.
        disposeImages();
        this.image = image;
        this.previewImage = previewImage;
        this.zoom = zoom;
        Rectangle bounds = image.getBounds();
        // Centres a 96-pixel window on the unscaled image: a 296-pixel-wide image gives offsetX
        // 100, and images 96 wide or less start at 0.
        offsetX = Math.max(0, (bounds.width - 96) / 2);
        offsetY = Math.max(0, (bounds.height - 96) / 2);
        redrawCanvas();
        listener.setCenter(offsetX, offsetY, zoom);
    }

    void redrawCanvas()
    {
        if(image != null)
            canvas.redraw();
    }

    /**
     * After a resize: keeps the offset inside the scaled image as panning does, and redraws the
     * view around the canvas's new centre.
     */
    void updateLayout()
    {
        int boundX = (int)Math.round(image.getBounds().width * zoom) - paddingSize;
        int boundY = (int)Math.round(image.getBounds().height * zoom) - paddingSize;
        // Clamps into the span between 0 and boundX whatever its sign: a scaled width of 300 with
        // padding 96 gives a bound of 204, so 250 becomes 204; a negative bound keeps the offset
        // between it and 0.
        offsetX = Math.max(Math.min(0, boundX), Math.min(Math.max(0, boundX), offsetX));
        offsetY = Math.max(Math.min(0, boundY), Math.min(Math.max(0, boundY), offsetY));
        canvas.redraw();
    }

    public void setZoom(double newZoom)
    {
        double oldZoom = zoom;
        zoom = newZoom;
        int width;
        int height;
        // Raises the zoom until both sides round to at least one pixel, looping because fixing the
        // width can still leave the height at zero: a 400 by 100 image at 0.001 first becomes
        // 0.0025, then 0.01.
        do
        {
            width = (int)Math.round(image.getBounds().width * newZoom);
            height = (int)Math.round(image.getBounds().height * newZoom);
            if(width < 1)
                zoom = newZoom = 1D / (double)image.getBounds().width;
            else
            if(height < 1)
                zoom = newZoom = 1D / (double)image.getBounds().height;
        } while(width < 1 || height < 1);

        assert width >= 1;
        assert height >= 1;
        // Scales the offset about the point 48 pixels into the view so that point stays put:
        // offset 100 going from zoom 1 to 2 gives 2 times 148 minus 48, which is 248.
        offsetX = (int)Math.round((zoom / oldZoom) * (double)(offsetX + 48) - 48D);
        offsetY = (int)Math.round((zoom / oldZoom) * (double)(offsetY + 48) - 48D);
        if(offsetX + paddingSize > width)
            offsetX = width - paddingSize;
        if(offsetY + paddingSize > height)
            offsetY = height - paddingSize;
        // The zero floor is applied last, so it wins when the scaled image is smaller than
        // paddingSize.
        if(offsetX < 0)
            offsetX = 0;
        if(offsetY < 0)
            offsetY = 0;
        canvas.redraw();
        listener.setCenter(offsetX, offsetY, newZoom);
    }

    public void dispose()
    {
        grabCursorImage.dispose();
        grabbingCursorImage.dispose();
        grabbingCursor.dispose();
        grabCursor.dispose();
        background.dispose();
        disposeImages();
    }

    private void disposeImages()
    {
        if(image != null)
            image.dispose();
        if(previewImage != null)
            previewImage.dispose();
    }

    public Composite getCanvas()
    {
        return canvas;
    }
}
