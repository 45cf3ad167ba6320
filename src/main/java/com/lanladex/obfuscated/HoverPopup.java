/*
 * Base for hover popups that show a file preview for a control. Its constructor registers one
 * TooltipListener for the control's dispose, key-down, mouse-down and focus-out events, and
 * subclasses supply the item, anchor offset and gap. placeShell sizes the popup and keeps it
 * within one monitor's work area, and buildDetailText joins extra info into one line. showItemInfo
 * either schedules an asynchronous image load or shows a placeholder and waits on the item's
 * listeners, and refreshLabel posts an ImageLoadTask to the UI thread.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public abstract class HoverPopup {
    private static final int defaultStyle;

    static {
        ItemFlagsProvider itemFlagsProvider = FacadeApplication.getService(ItemFlagsProvider.class);
        // Computed once when the class loads, so later mode changes do not alter the default style
        // of new popups.
        defaultStyle = (itemFlagsProvider.getMode() == 2) ? 16777220 : 32;
    }

    protected abstract FilePreview getItem();

    protected abstract Point getAnchorOffset();

    protected abstract int getGap();

    public HoverPopup(Control control) {
        this(control, defaultStyle);
    }

    public HoverPopup(Control control, int style) {
        TooltipListener listener = new TooltipListener(this, control, style);
        control.addListener(SWT.Dispose, listener);
        control.addListener(SWT.KeyDown, listener);
        control.addListener(SWT.MouseDown, listener);
        control.addListener(SWT.FocusOut, listener);
    }

    final void placeShell(Shell shell, Control source, Point offset, int shift) {
        // -1 is SWT.DEFAULT, so this asks for the shell's preferred size.
        Point size = shell.computeSize(-1, -1, true);
        // The whole display's bounds are used when no monitor's work area contains the source
        // shell's top-left corner.
        Rectangle screen = shell.getDisplay().getBounds();
        // use the client area of the monitor that shows the source's shell
        Monitor[] monitors = source.getShell().getDisplay().getMonitors();
        for (Monitor monitor : monitors) {
            Rectangle clientRect = monitor.getBounds().intersection(monitor.getClientArea());
            if (clientRect.contains(source.getShell().getBounds().x, source.getShell().getBounds().y)) {
                screen = clientRect;
                break;
            }
        }
        Point srcAbsolute = source.toDisplay(0, 0);
        int x = srcAbsolute.x + offset.x;
        int y = srcAbsolute.y + offset.y;
        // The bottom edge is kept 5 pixels inside the work area; a popup taller than the area is
        // then centred vertically instead.
        if (y + size.y > screen.y + screen.height - 5) {
            y = screen.y + screen.height - 5 - size.y;
        }
        if (size.y > screen.height) {
            y = screen.y + screen.height / 2 - size.y / 2;
        }
        // Example: anchor at y 720, height 200, area bottom 800 gives y = 595; since that lies
        // above 720, x moves right by shift so the popup sits beside the anchor.
        if (y < srcAbsolute.y + offset.y) {
            x = srcAbsolute.x + offset.x + shift;
        }
        if (x + size.x > screen.x + screen.width - 5) {
            x = screen.x + screen.width - 5 - size.x;
        }
        if (size.x > screen.width) {
            x = screen.x + screen.width / 2 - size.x / 2;
        }
        shell.setBounds(x, y, size.x, size.y);
    }

    final String buildDetailText(Extras descriptor) {
        StringBuffer sb = new StringBuffer();
        if (descriptor != null) {
            Collection<InfoItem> infoList = descriptor.getExtraList(true);
            if (!infoList.isEmpty()) {
                for (InfoItem item : infoList) {
                    if (item.getValue() != null) {
                        // Each entry gets a leading ", " that is trimmed below; non-breaking
                        // spaces keep a name and value from wrapping apart. Entries with a null
                        // value are skipped.
                        sb.append(", ");
                        sb.append(item.getName().replaceAll(" ", "\u00a0"));
                        sb.append(":");
                        sb.append("\u00a0");
                        sb.append(item.getValue().replaceAll(" ", "\u00a0"));
                    }
                }
            }
        }
        String text = sb.toString();
        // Drops the first ", "; text that stays empty is returned as is.
        if (text.length() > 2) {
            text = text.substring(2);
        }
        return text;
    }

    final void showItemInfo(Label label, FilePreview element, Control source,
                             Point offset, int shift) {
        try {
            // Only accessible items with type code 0 are loaded; the item is marked loading before
            // the job is scheduled, and any other item has its label disposed.
            if (element.isAccessible() && element.getTypeCode() == 0) {
                Extras sdi = element.getStorageInfo();
                element.markLoading(0);
                TaskScheduler.instance.scheduleJittered(0L, 20,
                        new AsyncImageLoader(this, element, label, sdi, source, offset,
                                shift));
            } else {
                label.dispose();
            }
        } catch (ItemEmptyException x) {
            // For an empty item a 192 placeholder image is shown, DisposeForwarder is given the
            // image and tied to the label's disposal, and a LabelUpdater waits as a pending
            // listener on the item.
            CountedImage empty = new EmptyThumbnail(192).load();
            label.setImage(empty.getImage());
            label.addDisposeListener(new DisposeForwarder(this, empty));
            LabelUpdater updater = new LabelUpdater(this, element, label, source, offset, shift);
            element.getListeners().addPending(updater);
        }
    }

    final void refreshLabel(Label label, FilePreview element) {
        if (!label.isDisposed()) {
            // asyncExec runs the task later on the UI thread, so the label may be disposed by the
            // time it runs.
            label.getDisplay().asyncExec(new ImageLoadTask(this, label, element));
        }
    }
}
