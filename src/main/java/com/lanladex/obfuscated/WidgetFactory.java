package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory that provides convenience methods to create various types of SWT widgets.
 */
public class WidgetFactory {

    private static final Logger log = LoggerFactory.getLogger(WidgetFactory.class);

    /**
     * Create a label that expands both vertically and horizontally and spans the width of the current column layout.
     * 
     * @param parent the parent of the new control
     * @param grabVertical <code>true</code> if the label should expand vertically
     * @return the created label
     * @throws ClassCastException if the layout of the specified parent is not a <code>GridLayout</code>
     */
    public static Label createFillLabel(Composite parent, boolean grabVertical) {

        return createSpanningLabel(parent, grabVertical, ((GridLayout) parent.getLayout()).numColumns);
    }

    /**
     * Create a label that expands both vertically and horizontally and spans a certain number of columns.
     * 
     * @param parent the parent of the new control
     * @param grabVertical <code>true</code> if the label should expand vertically
     * @param hspan the number of columns to span
     * @return the created label
     */
    public static Label createSpanningLabel(Composite parent, boolean grabVertical, int hspan) {

        Label result = createPlainLabel(parent, SWT.NONE);
        result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, grabVertical, hspan, 1));
        return result;
    }

    /**
     * Create a vertically expanding and horizontally filling label with a certain height.
     * 
     * @param parent the parent of the new label
     * @param grabVertical <code>true</code> if the label should grow vertically
     * @param heightHint the preferred height of the label
     * @return the created label
     */
    public static Label createTallLabel(Composite parent, boolean grabVertical, int heightHint) {

        Label result = createFillLabel(parent, grabVertical);
        ((GridData) result.getLayoutData()).heightHint = heightHint;
        return result;
    }

    /**
     * Create a group that is horizontally filled.
     * 
     * @param parent the parent of the new group
     * @param text the displayed group label
     * @return the created group
     */
    public static Group createGroup(Composite parent, String text) {

        Group result = new Group(parent, SWT.SHADOW_ETCHED_IN);
        result.setText(text);
        result.setLayout(new GridLayout());
        result.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        return result;
    }

    /**
     * Create a text field of a certain {@link SWT} style with default font.
     * 
     * @param parent the parent of the new text field
     * @param option the text field style
     * @return the created text field
     */
    public static Text createText(Composite parent, int option) {

        // The three flags are read once per call, so a field keeps the behaviour of the moment it
        // was created.
        byte mode = FacadeApplication.getService(ItemFlagsProvider.class).getMode();
        boolean readOnly = FacadeApplication.getService(ItemFlagsProvider.class).isReadOnly();
        boolean locked = FacadeApplication.getService(ItemFlagsProvider.class).isLocked();

        // The variable is true when the caller asked for SWT.READ_ONLY, so "editable" means the
        // read-only style was requested.
        boolean editable = (option & SWT.READ_ONLY) == SWT.READ_ONLY;
        boolean readOnlyEditable = readOnly && editable;
        // XOR clears READ_ONLY only because the check above proved the bit is set; the border plus
        // the copy-only key filter below replace it.
        if (readOnlyEditable) { // drop the read-only style in favour of a border and a key filter
            option = (option ^ SWT.READ_ONLY) | SWT.BORDER;
        }
        Text result = new Text(parent, option);
        // In mode 2 a requested read-only field blends into the parent only when it has no border;
        // in mode 1 it always blends in.
        if (mode == 2 && editable && (option & SWT.BORDER) != SWT.BORDER
                || mode == 1 && editable)
            result.setBackground(parent.getBackground());
        if (locked)
            result.addKeyListener(new SelectAllKeyAdapter(result));
        if (readOnlyEditable) {
            result.addKeyListener(new CopyOnlyKeyFilter());
        }
        result.setFont(FontCache.getInstance().getSystemFont());
        return result;
    }

    /**
     * Create a text field with a distinct label.
     * 
     * @param parent the parent of the new text field
     * @param label the field label
     * @return the created text field
     */
    public static Text createLabeledText(Composite parent, String label) {

        return createLabeledTextValue(parent, label, ""); //$NON-NLS-1$
    }

    /**
     * Create a text field with a distinct label and a default field value.
     * 
     * @param parent the parent of the new text field
     * @param label the field label
     * @param value the field value
     * @return the created text field
     */
    public static Text createLabeledTextValue(Composite parent, String label, String value) {

        return createLabeledTextSpan(parent, label, value, 3, SWT.NONE);
    }

    /**
     * Create a text field with a distinct label, a default field value using a certain style and columns using a grid
     * layout.
     * 
     * @param parent the parent of the new text field
     * @param label the field label
     * @param value the default field value
     * @param columns the number of columns the text field spans
     * @param style the text field style
     * @return the created text field
     */
    public static Text createLabeledTextSpan(Composite parent, String label, String value, int columns, int style) {

        createFormLabel(parent, label);
        return createTextField(parent, value, columns, style);
    }

    public static Label createLabeledLabel(Composite parent, String text, String value, int options) {

        createFormLabel(parent, text);
        return createLabelWithOptions(parent, value, options, 1, true);
    }

    /**
     * Create a bordered text field with a default field value using a certain style within a grid layout.
     * 
     * @param parent the parent of the new text field
     * @param value the field value
     * @param columns the span of columns the text field spans
     * @param style the field style
     * @return the created text field
     */
    public static Text createTextField(Composite parent, String value, int columns, int style) {

        // XOR with SWT.BORDER adds the border unless the caller already passed it, in which case
        // the border is removed.
        Text result = createText(parent, SWT.BORDER ^ style);
        if (value != null) {
            result.setText(value);
        }
        result.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));
        return result;
    }

    /**
     * Create a date and time widget with a certain SWT style and default font.
     * 
     * @param parent the parent of the new DateTime widget
     * @param style the widget style
     * @return the created DateTime widget
     */
    public static DateTime createDateTime(Composite parent, int style) {

        DateTime dateTime = new DateTime(parent, style);
        dateTime.setFont(FontCache.getInstance().getSystemFont());
        return dateTime;
    }

    /**
     * Create a link with a default font and a certain SWT style.
     * 
     * @param parent the parent of the new text field
     * @param style the link style
     * @return the created link
     */
    public static Link createLink(Composite parent, int style) {

        Link link = new Link(parent, style);
        link.setFont(FontCache.getInstance().getSystemFont());
        return link;
    }

    /**
     * Create a link with default style within a grid layout.
     * 
     * @param parent the parent of the new link
     * @param text the text shown by this link
     * @return the created link
     */
    public static Link createLinkWithText(Composite parent, String text) {

        return createLinkAligned(parent, text, SWT.NONE);
    }

    /**
     * Create a link of a certain style within a grid layout.
     * 
     * @param parent the parent of the new link
     * @param text the text shown by this link
     * @param style the link style
     * @return the created link
     */
    public static Link createLinkAligned(Composite parent, String text, int style) {

        Link result = createLink(parent, style);
        result.setText(text);
        result.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        return result;
    }

    /**
     * Create a label without any layout data.
     * 
     * @param parent the parent of the new label
     * @param style the label style
     * @return the created label
     */
    public static Label createPlainLabel(Composite parent, int style) {

        Label label = new Label(parent, style);
        label.setFont(FontCache.getInstance().getSystemFont());
        return label;
    }

    /**
     * Create a horizontally filling CLabel with the default font.
     * 
     * @param parent the parent of the new label
     * @param text label text
     * @return the created label
     */
    public static CLabel createCLabel(Composite parent, String text) {

        CLabel label = new CLabel(parent, SWT.NONE);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        label.setFont(FontCache.getInstance().getSystemFont());
        label.setText(text);
        return label;
    }

    public static String escapeMnemonic(String text) {

        return text.replace("&", "&&"); //$NON-NLS-1$//$NON-NLS-2$
    }

    /**
     * Create a distinct label that is aligned within a grid layout.
     * 
     * @param parent the parent of the new label
     * @param label the label
     * @return the created label
     */
    public static Label createFormLabel(Composite parent, String label) {

        return createFormLabelAligned(parent, label, SWT.NONE);
    }

    /**
     * Create a distinct label of a certain style that is aligned within a grid layout.
     * 
     * @param parent the parent of the new label
     * @param label the label
     * @param style the label style
     * @return the created label
     */
    public static Label createFormLabelAligned(Composite parent, String label, int style) {

        Label result = createPlainLabel(parent, style);
        result.setText(escapeMnemonic(label));
        result.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        return result;
    }

    /**
     * Create a label within a grid layout with a fixed displayed image.
     * 
     * @param parent the parent of the new label
     * @param image the label image
     * @return the created label
     */
    public static Label createImageLabel(Composite parent, Image image) {

        Label label = createPlainLabel(parent, SWT.NONE);
        label.setImage(image);
        label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        return label;
    }

    /**
     * Create a label within a grid layout aligned to the end of its cell.
     * 
     * @param parent the parent of the new label
     * @param text the label text
     * @param span the control column span
     * @param grab <code>true</code> if the control should expand horizontally
     * @return the created label
     */
    public static Label createLabelWithFlags(Composite parent, String text, int span, boolean grab) {

        return createLabelWithOptions(parent, text, SWT.END, span, grab);
    }

    /**
     * Create a label, optionally using a bold font.
     * 
     * @param parent the parent of the new label
     * @param text the label text
     * @param heavy <code>true</code> if the label should have a bold font
     * @return the created label
     */
    public static Label createEmphasisLabel(Composite parent, String text, boolean heavy) {

        Label result = createPlainLabel(parent, SWT.NONE);
        result.setText(text);
        if (heavy) {
            result.setFont(FontCache.getInstance().getBoldFont());
        }
        return result;
    }

    /**
     * Create a label that wraps if the specified text is too long.
     * 
     * @param parent the parent of the new label
     * @param text the label text
     * @return the created label
     */
    public static Label createWrappingLabel(Composite parent, String text) {

        Label result = createPlainLabel(parent, SWT.WRAP);
        result.setText(text);
        result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return result;
    }

    /**
     * Create a label within grid layout with a certain horizontal alignment.
     * 
     * @param parent the parent of the new label
     * @param text the label text
     * @param flags the horizontal alignment
     * @param span the control column span
     * @param grab <code>true</code> if the control should expand horizontally
     * @return the created label
     */
    public static Label createLabelWithOptions(Composite parent, String text, int flags, int span, boolean grab) {

        Label result = createPlainLabel(parent, SWT.NONE);
        result.setText(text);
        result.setLayoutData(new GridData(flags, SWT.CENTER, grab, false, span, 1));
        return result;
    }

    public static Label createEmptyLabel(Composite parent) {

        return new Label(parent, SWT.NONE);
    }

    public static void createSpacerLabel(Composite parent, int column, int span) {

        Label dummyRow = new Label(parent, SWT.NONE);
        dummyRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, column, span));
    }

    /**
     * Create a table using the default font.
     * 
     * @param parent the parent of the new table
     * @param style the table style
     * @return the created table
     */
    public static Table createTable(Composite parent, int style) {

        Table table = new Table(parent, style);
        table.setFont(FontCache.getInstance().getSystemFont());
        return table;
    }

    /**
     * Create a tree using the default font.
     * 
     * @param parent the parent of the new tree
     * @param style the tree style
     * @return the created tree
     */
    public static Tree createTree(Composite parent, int style) {

        Tree tree = new Tree(parent, style);
        tree.setFont(FontCache.getInstance().getSystemFont());
        return tree;
    }

    /**
     * Create a new button of a certain style using the default font.
     * 
     * @param parent the parent of the new button
     * @param text the button text
     * @param style the button style
     * @return the created button
     */
    public static Button createNamedButton(Composite parent, String text, int style) {

        Button button = createButton(parent, style);
        button.setText(text);
        sizeButtonToText(button);
        return button;
    }

    /**
     * Create a button with a certain SWT style and default font.
     * 
     * @param parent the parent of the new button
     * @param style the button style
     * @return the created button
     */
    public static Button createStyledButton(Composite parent, int style) {

        Button result = new Button(parent, style);
        result.setFont(FontCache.getInstance().getSystemFont());
        return result;
    }

    /**
     * Create a button with a certain SWT style using default font and layout data.
     * 
     * @param parent the parent of the new button
     * @param options the button style
     * @return the created button
     */
    public static Button createButton(Composite parent, int options) {

        Button button = new Button(parent, options);
        button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        button.setFont(FontCache.getInstance().getSystemFont());
        return button;
    }

    /**
     * Create an action button within a grid layout.
     * 
     * @param parent the parent of the new button
     * @param text the button text
     * @param listener the selection listener
     * @return the created button
     */
    public static Button createActionButton(Composite parent, String text, SelectionAdapter listener) {

        return createAlignedActionButton(parent, text, SWT.END, listener);
    }

    /**
     * Create an action button with a certain horizontal alignment within a grid layout.
     * 
     * @param parent the parent of the new button
     * @param text the button text
     * @param horizontalAlignment the horizontal alignment
     * @param listener the selection listener
     * @return the created button
     */
    public static Button createAlignedActionButton(Composite parent, String text, int horizontalAlignment,
            SelectionListener listener) {

        Button button = createButton(parent, SWT.PUSH);
        ((GridData) button.getLayoutData()).horizontalAlignment = horizontalAlignment;
        button.setText(text);
        sizeButtonToText(button);
        button.addSelectionListener(listener);
        return button;
    }

    public static void sizeButtonToText(Button button) {

        // Passing -1 for both hints asks SWT for the preferred size; the width hint never drops
        // below 76 pixels, so short captions still get a usable button.
        Point size = button.computeSize(-1, -1, true);
        ((GridData) button.getLayoutData()).widthHint = Math.max(76, size.x);
    }

    public static GridLayout createGridLayout(int numcols, int padding) {

        GridLayout result;

        result = new GridLayout(numcols, false);
        result.horizontalSpacing = padding;
        result.verticalSpacing = padding;
        result.marginHeight = padding;
        result.marginWidth = padding;
        return result;
    }

    /**
     * Creates a status dialog.
     * 
     * @param shell the parent shell
     * @param icon the dialog icon
     * @param message the dialog message
     * @return the created status dialog
     */
    public static StatusDialog createStatusDialog(Shell shell, Sprite icon, String message) {

        return new StatusDialog(shell, icon, message);
    }

    /**
     * Set system cursor to {@link SWT#CURSOR_WAIT}
     * 
     * @param shell the shell
     */
    public static void showWaitCursor(Shell shell) {

        shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }

    /**
     * Reset system cursor
     * 
     * @param shell the shell
     */
    public static void clearWaitCursor(Shell shell) {

        if (!shell.isDisposed())
            shell.setCursor(null);
    }

    public static Combo createLabeledCombo(Composite parent, String label, String[] items, int select, int span,
            int style) {

        createFormLabel(parent, label);
        return createComboWithItems(parent, items, select, span, style);
    }

    public static Combo createCombo(Composite parent, int style) {

        Combo combo = new Combo(parent, style);
        combo.setFont(FontCache.getInstance().getSystemFont());
        return combo;
    }

    /**
     * Create a combo box using a certain style that spans certain column number filling horizontal space.
     * 
     * @param parent the parent of the new combo box
     * @param items the box items
     * @param select the selected item index
     * @param span the number of columns to span
     * @param style the box style
     * @return the created combo box
     */
    public static Combo createComboWithItems(Composite parent, String[] items, int select, int span, int style) {

        Combo combo = createCombo(parent, style);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        combo.setItems(items);
        combo.select(select);

        return combo;
    }

    /**
     * Create a {@link GridComposite} within a parent.
     * 
     * @param parent the parent of the new composite
     * @return the created composite
     */
    public static Composite createPaddedComposite(Composite parent, int flags, boolean grab, int padding) {

        return new GridComposite(parent, flags, grab, padding);
    }

    /**
     * Create a {@link GridComposite} within a parent.
     * 
     * @param parent the parent of the new composite
     * @return the created composite
     */
    public static Composite createPaddedCompositeSpan(Composite parent, int flags, boolean grabVertical, int columns,
            int padding) {

        return new GridComposite(parent, flags, grabVertical, columns, padding);
    }

    /**
     * Create a horizontal separator line within a grid layout spanning maximum width.
     * 
     * @param parent the parent of the new separator
     * @return the created separator
     */
    public static Label createFullWidthSeparator(Composite parent) {

        Label separator = createPlainLabel(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
        layoutData.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
        separator.setLayoutData(layoutData);
        return separator;
    }

    /**
     * Create a checkbox within a grid layout.
     * 
     * @param parent the parent of the new check box
     * @param selection <code>true</code> if the box should be selected
     * @param text the check box label
     * @param colSpan the number of columns it should span
     * @return the created check box
     */
    public static Button createCheckButton(Composite parent, boolean selection, String text, int colSpan) {

        Button button = createButton(parent, SWT.CHECK | SWT.LEFT);
        ((GridData) button.getLayoutData()).horizontalSpan = colSpan;
        ((GridData) button.getLayoutData()).horizontalAlignment = SWT.FILL;
        if (text != null) {
            button.setText(text);
        }
        button.setSelection(selection);
        return button;
    }

    public static LinkComposite createCaptionWidget(Composite parent, int colspan, boolean growv) {

        LinkComposite caption = new LinkComposite(parent, SWT.NONE);
        caption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, growv, colspan, 1));
        return caption;
    }

    public static LinkComposite createCaptionWidgetWithText(Composite parent, String text, int colspan, boolean growv) {

        LinkComposite caption = createCaptionWidget(parent, colspan, growv);
        caption.setText(text);
        return caption;
    }

    /**
     * Center a certain control relative to a parent composite.
     * 
     * @param parent the control whose location is used
     * @param child the control that should be centered
     */
    public static void centerOn(Composite parent, Composite child) {

        centerOnWithOffset(parent, child, 0);
    }

    /**
     * Center a certain control relative to a parent composite with a certain y offset.
     * 
     * @param parent the control whose location is used
     * @param rel the control that should be centered
     * @param yoffs the vertical offset
     */
    public static void centerOnWithOffset(Composite parent, Composite rel, int yoffs) {

        if (parent == null) {
            return;
        }
        Rectangle workarea = rel.getMonitor().getClientArea();
        Rectangle bounds = parent.getBounds();
        // Growing the height by yoffs moves the center point down by yoffs / 2, e.g. an offset of
        // 40 shifts the child 20 pixels lower.
        bounds.height += yoffs;
        int x1 = bounds.x + (bounds.width / 2);
        int y1 = bounds.y + (bounds.height / 2);
        Point size = rel.getSize();
        int x0 = x1 - (size.x / 2);
        int y0 = y1 - (size.y / 2);
        // Keeps the centered control 10 pixels inside the monitor's client area when centering
        // would push it off screen.
        rel.setLocation(clampToArea(workarea, new Point(x0, y0), size, 10));
    }

    /**
     * Ensure that a component is kept within a bounding area if possible
     * 
     * @param bounds the area the component should be kept in
     * @param position the component's position
     * @param size the component's size
     * @param overlap the margin kept from the bounds' borders when the position is corrected
     * @return the position that brings the component within the boundaries as close as possible
     */
    public static Point clampToArea(Rectangle bounds, Point position, Point size, int overlap) {

        int clampedX = position.x;
        int clampedY = position.y;
        // Each axis is corrected twice: a control larger than the area ends up aligned to the far
        // edge minus the overlap, so it may still start before bounds.x.
        if (clampedX < bounds.x) {
            clampedX = bounds.x + overlap;
        }
        if ((clampedX + size.x) > (bounds.x + bounds.width)) {
            clampedX = bounds.x + bounds.width - size.x - overlap;
        }
        if (clampedY < bounds.y) {
            clampedY = bounds.y + overlap;
        }
        if ((clampedY + size.y) > (bounds.y + bounds.height)) {
            clampedY = bounds.y + bounds.height - size.y - overlap;
        }
        return new Point(clampedX, clampedY);
    }

    /**
     * Center a shell on its parent or its own monitor.
     * 
     * @param shell the shell that should be centered
     */
    public static void centerShell(Shell shell) {

        Point shellSize = shell.getSize();
        // Center the control
        if (shell.getParent() == null) {
            Rectangle workarea;
            workarea = shell.getMonitor().getClientArea();
            // Negative origins, as on monitors left of or above the primary one, are cut off,
            // which also shrinks the usable width or height.
            if (workarea.x < 0) {
                workarea.width += workarea.x;
                workarea.x = 0;
            }
            if (workarea.y < 0) {
                workarea.height += workarea.y;
                workarea.y = 0;
            }
            // limit very wide or portrait work areas to a 4:3 region
            if (workarea.width >= 2 * workarea.height || workarea.height > workarea.width) {
                // For example, a 3840x1080 area becomes 1440x1080, and a portrait 1080x1920 area
                // becomes 1080x810; the shell is then centered in that region, counted from the
                // area's origin.
                workarea.width = Math.min(workarea.width, workarea.height * 4 / 3);
                workarea.height = Math.min(workarea.height, workarea.width * 3 / 4);
            }
            int ydiff = (workarea.height - shellSize.y) / 2;
            int xdiff = (workarea.width - shellSize.x) / 2;
            shell.setLocation(workarea.x + xdiff, workarea.y + ydiff);
        } else {
            centerOn(shell.getParent(), shell);
        }
    }

    /**
     * Run the UI thread until a certain shell is disposed.
     * 
     * @param shell the shell to be watched
     */
    public static void runUntilDisposed(Shell shell) {

        while (!shell.isDisposed()) {
            // Sleeping only when no event was dispatched keeps the loop from spinning while it
            // waits for the shell to be disposed.
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
    }

    /**
     * Adapt a {@link Font} for comfortable GUI usage.
     * 
     * @param ctrl the component whose font will be used
     * @param style the font style
     * @param size the font size
     * @return the derived font
     */
    public static Font deriveFont(Control ctrl, int style, int size) {

        return FontCache.deriveFont(ctrl.getFont(), style, size);
    }

    /**
     * Shows a contextual menu.
     * 
     * @param items the menu items
     */
    public static void showContextMenu(MenuAction[] items) {

        showContextMenuWithDefault(items, -1);
    }

    /**
     * Shows a contextual menu.
     * 
     * @param items the menu items
     * @param index the index of the item to be marked default
     */
    public static void showContextMenuWithDefault(MenuAction[] items, int index) {

        // A null or empty array shows nothing.
        if (items != null && items.length > 0) {
            // The menu style follows the first item only: checked items give a check menu with no
            // default item, anything else gives a push menu.
            if (items[0] instanceof CheckedItemAction) {
                PopupMenu popupMenu = new PopupMenu(items, SWT.CHECK);
                popupMenu.show();
            } else {
                PopupMenu popupMenu = new PopupMenu(items, SWT.PUSH);
                // An index of -1 or any index outside the array leaves the menu without a default
                // item.
                if (index > -1 && index < items.length) {
                    Menu menu = popupMenu.getMenu();
                    menu.setDefaultItem(menu.getItem(index));
                }
                popupMenu.show();
            }
        }
    }

    /**
     * Shows a notification tip in the system tray, or hands title and message to the application in mode 1.
     * 
     * @param display The display that owns the tray
     * @param n the notification with title and message
     */
    public static void showNotification(Display display, MessageInfo n) {

        byte mode = FacadeApplication.getService(ItemFlagsProvider.class).getMode();
        // In mode 1 no tray tip appears; title and message are passed to logActivity instead.
        if (mode == 1) {
            FacadeApplication.getInstance().logActivity(n.getTitle(), n.getMessage());
        } else {
            new NotificationTip(display.getSystemTray(), n).show();
        }
    }

    /**
     * Add a small arrow marker to an UI component that triggers an action when clicked.
     * 
     * @param control the control that should be modified
     * @param tip the composite the marker label is created in
     * @param action the action to be performed when the marker is clicked
     * @param screenTitle the tooltip text of the marker
     * @param context the context passed to the marker listeners
     * @param remove flag passed to the marker listeners
     * @param dir the marker direction
     */
    public static void attachHelpMarker(Control control, Composite tip, MenuAction action, String screenTitle,
            VisibilityAware context, boolean remove, int dir) {

        // The region sets the clickable, visible outline of the label to an 8x31 arrow that points
        // in the direction given by dir.
        final Label label = new Label(tip, SWT.NONE);
        final Region r = new Region();
        if ((dir & SWT.LEFT) == SWT.LEFT) {
            r.add(new int[] { 7, 0, 0, 14, 0, 16, 7, 30 });
        } else {
            r.add(new int[] { 0, 0, 7, 14, 7, 16, 0, 30 });
        }
        label.setRegion(r);
        label.setToolTipText(screenTitle);
        final Image image = new Image(label.getDisplay(), 8, 31);
        GC imgGc = new GC(image);
        drawArrowIcon(imgGc, 0, 0, dir);
        imgGc.dispose();
        label.setImage(image);
        // Image and region are native resources; they are disposed together with the label.
        label.addDisposeListener(new DisposeResources(image, r));
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
        // Excluding the label from the grid layout lets the listener position it next to the
        // control without disturbing the other cells; moveAbove(null) puts it at the top of the
        // z-order.
        layoutData.exclude = true;
        label.setLayoutData(layoutData);
        label.moveAbove(null);
        control.addControlListener(new AttachedLabelUpdater(context, remove, action, label, control, dir));
        label.addMouseListener(new VisibleClickListener(context, remove, action));
    }

    /**
     * Add a small arrow marker to an UI component within the component's parent.
     * 
     * @param control the control that should be modified
     * @param action the action to be performed when the marker is clicked
     * @param screenTitle the tooltip text of the marker
     * @param context the context passed to the marker listeners
     * @param remove flag passed to the marker listeners
     * @param dir the marker direction
     */
    public static void attachHelpMarkerToParent(Control control, MenuAction action, String screenTitle,
            VisibilityAware context, boolean remove, int dir) {

        WidgetFactory.attachHelpMarker(control, control.getParent(), action, screenTitle, context, remove, dir);
    }

    /**
     * Draw a one line arrow icon via a GC.
     * 
     * @param imgGc the GC that should be used for drawing
     * @param x the x offset of the arrow to be drawn
     * @param y the y offset of the arrow to be drawn
     * @param dir the arrow direction
     */
    public static void drawArrowIcon(GC imgGc, int x, int y, int dir) {

        // UP and DOWN are tested before LEFT; any direction matching none of them draws the
        // right-pointing arrow.
        Color oldBackground = imgGc.getBackground();
        Color oldForeground = imgGc.getForeground();
        LineAttributes oldLineAttributes = imgGc.getLineAttributes();
        int oldAntialias = imgGc.getAntialias();

        imgGc.setBackground(imgGc.getDevice().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        imgGc.setForeground(imgGc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // Antialiasing and line attributes can throw on platforms without advanced graphics;
        // drawing then goes on with plain lines.
        try {
            imgGc.setAntialias(SWT.ON);
            imgGc.setLineAttributes(new LineAttributes((float) 1.4));
        } catch (SWTException e1) {

            // the platform may not support antialiasing
        }
        if ((dir & SWT.UP) == SWT.UP) {
            int y0 = y + 8;
            int y1 = y + 1;
            imgGc.fillPolygon(new int[] { x + 0, y0, x + 14, y1, x + 16, y1, x + 29, y0 });
            imgGc.drawLine(x + 1, y0, x + 14, y1);
            imgGc.drawLine(x + 14, y1, x + 16, y1);
            imgGc.drawLine(x + 16, y1, x + 29, y0);
        } else if ((dir & SWT.DOWN) == SWT.DOWN) {
            int y0 = y + 0;
            int y1 = y + 6;
            imgGc.fillPolygon(new int[] { x + 0, y + 0, x + 14, y1, x + 16, y1, x + 29, y + 0 });
            imgGc.drawLine(x + 1, y0, x + 14, y1);
            imgGc.drawLine(x + 14, y1, x + 16, y1);
            imgGc.drawLine(x + 16, y1, x + 29, y0);
        } else if ((dir & SWT.LEFT) == SWT.LEFT) {
            int x0 = x + 7;
            int x1 = x + 0;
            imgGc.fillPolygon(new int[] { x0, y + 1, x1, y + 14, x1, y + 16, x0, y + 29 });
            imgGc.drawLine(x0, y + 1, x1, y + 14);
            imgGc.drawLine(x1, y + 14, x1, y + 16);
            imgGc.drawLine(x1, y + 15, x0, y + 29);
        } else {
            int x0 = x + 0;
            int x1 = x + 6;
            imgGc.fillPolygon(new int[] { x0, y + 0, x1, y + 14, x1, y + 16, x0, y + 29 });
            imgGc.drawLine(x0, y + 1, x1, y + 14);
            imgGc.drawLine(x1, y + 14, x1, y + 16);
            imgGc.drawLine(x1, y + 15, x0, y + 29);
        }
        // The old GC state is restored so the caller's later drawing is not affected.
        try {
            imgGc.setAntialias(oldAntialias);
            imgGc.setLineAttributes(oldLineAttributes);
        } catch (SWTException e) {

            // the platform may not support antialiasing
        }
        imgGc.setBackground(oldBackground);
        imgGc.setForeground(oldForeground);
    }

    public static Text createTextDialog(Shell shell, String title) {

        // PRIMARY_MODAL blocks input to the parent shell while the dialog is open; the method
        // returns as soon as the dialog opens, without waiting for it to close.
        final Shell dialog = new Shell(shell, SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.BORDER | SWT.PRIMARY_MODAL);
        dialog.setLayout(new FillLayout());
        Composite parent = new Composite(dialog, SWT.NONE);
        parent.setLayout(new GridLayout(1, true));

        Text text = createText(parent, SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
        createAlignedActionButton(parent, DialogMessages.getOk(), SWT.END, new CloseOnSelectListener(dialog));
        // The span of 2 is larger than the layout's single column.
        GridData dataLocale = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        dataLocale.minimumHeight = 150;
        dataLocale.minimumWidth = 400;
        text.setLayoutData(dataLocale);
        dialog.setText(title);
        dialog.pack();
        centerOn(shell, dialog);
        dialog.open();
        return text;
    }

    private static Point keepOnMonitor(Shell shell, Point target) {

        Monitor[] ms = shell.getDisplay().getMonitors();
        // The target counts as on screen only if an 80x80 square at that point fits fully in one
        // monitor's usable area.
        Rectangle uL = new Rectangle(target.x, target.y, 80, 80);
        for (Monitor monitor : ms) {
            Rectangle availableArea = monitor.getClientArea().intersection(monitor.getBounds());
            Rectangle intersect = availableArea.intersection(uL);
            if (intersect.equals(uL)) {
                return target;
            }
        }
        Point newTarget;
        if (ms.length > 0) {
            Rectangle availableArea = ms[0].getClientArea().intersection(ms[0].getBounds());
            // Otherwise the shell is moved to a point a tenth of the way into the first monitor,
            // for example (192, 108) on a 1920x1080 area at the origin.
            newTarget = new Point(availableArea.x + availableArea.width / 10, availableArea.y + availableArea.height
                    / 10);
        } else {
            // no monitors, fall back to the origin
            newTarget = new Point(0, 0);
        }
        return newTarget;
    }

    /**
     * Resets location and size of a shell to a certain value pair
     * 
     * @param leftSheet the shell to be modified
     * @param location the new location
     * @param size the new size
     */
    public static void restoreShellBounds(Shell leftSheet, Point location, Point size) {

        // A maximized shell is left alone so restoring saved bounds does not undo the maximized
        // state.
        if (leftSheet.getMaximized())
            return;
        Rectangle bounds = leftSheet.getDisplay().getClientArea();
        Point newLocation = keepOnMonitor(leftSheet, location);
        if (!bounds.contains(newLocation)) {
            log.error("Location " + newLocation + " is not on display " + bounds + ", " + leftSheet);
        }
        leftSheet.setLocation(newLocation);
        // The size is capped to reach no further than the display's right and bottom edges, but
        // never made smaller than the shell's minimum size; the caller's size object is changed in
        // place.
        size.x = Math.max(leftSheet.getMinimumSize().x, Math.min(size.x, bounds.width - (newLocation.x - bounds.x)));
        size.y = Math.max(leftSheet.getMinimumSize().y, Math.min(size.y, bounds.height - (newLocation.y - bounds.y)));
        leftSheet.setSize(size);

    }

    public static void growShellToFit(Shell shell) {

        Point oldSize = shell.getSize();
        Point bestSize = shell.computeSize(-1, -1);
        // The shell only grows to its preferred size and never shrinks, so sizes set by the user
        // stay in place.
        if (bestSize.x > oldSize.x || bestSize.y > oldSize.y) {
            shell.setSize(Math.max(bestSize.x, oldSize.x), Math.max(bestSize.y, oldSize.y));
        }
    }
}
