/*
 * Shows browser items as a virtual SWT table with one column per item property, with an invitation
 * panel above it and a message panel below it. collectRows builds the row list from the
 * controller's detail groups, and null entries in that list stand for group separators. Because
 * the table is virtual, row content is requested through SWT's SetData event, and the fill methods
 * write cell text, images and row data keys such as file, group, status and image. Column layout
 * lives in columnOrder and in maps keyed by EProperty. Columns are created lazily from
 * columnDefinitions, and their order is saved to the dialog settings unless verbose mode is on.
 * Row handlers are acquired on each reload and released on the next reload or on disposal, which
 * also disposes the icon fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.facade.EProperty;
import com.lanladex.common.facade.ESort;
import com.lanladex.common.facade.EView;
import com.lanladex.facade.browser.items.items.EFilterState;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsView extends Composite implements ItemView, DisposeListener {
	
	/**
	 * Evaluated once when the class loads. In compact mode the icon columns are one step wider,
	 * and empty icon cells get no image instead of emptyIcon.
	 */
	private static final boolean compactMode = FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 0;
	
	private static final Logger log = LoggerFactory.getLogger(DetailsView.class);
	private final ActionBundler menuProvider;
	final Theme palette;
	final MainWindow mainFacade;
	Table table;
	final BrowserFacade controller;
	/**
	 * Holds Integer row indices. clearSelected re-clears only these rows, and reloadRows empties
	 * the set.
	 */
	final Set dirtyRows = new HashSet();
	/**
	 * Maps an ESort to the TableColumn that shows it. removeColumn drops a column's entry when the
	 * column goes, and updateSortIndicator reads it.
	 */
	final Map sortColumns = new HashMap();
	private Composite messageArea;
	private CountedImage favoriteIcon = IconProvider.getFavoritesIcon(true).load();
	private CountedImage notificationIcon = new ImageLoader3("perspective/notification_overlay.png").load();
	private CountedImage newsIcon = new ImageLoader3("misc/Fz_News.png").load();
	private CountedImage favoriteOffIcon = IconProvider.getFavoritesIcon(false).load();
	private CountedImage commentIcon = new ImageLoader3("misc/Fz_Comment.png").load();
	private CountedImage uploadIcon = new ImageLoader3("misc/upload.png").load();
	private CountedImage downloadIcon = new ImageLoader3("misc/download.png").load();
	CountedImage tickIcon = new ImageLoader3("misc/tick.png").load();
	private CountedImage restrictedIcon = new ImageLoader3("misc/18plus_tiny.png").load();
	private CountedImage emptyIcon = new ImageLoader3("misc/empty.png").load();
	CountedImage trashIcon = new ImageLoader3("trash/trash_tiny.png").load();
	CountedImage linkIcon = new ImageLoader3("link_tiny.png").load();
	/**
	 * Maps EProperty to a width in tenths of a pixel. applyColumnWidths divides by 10 before
	 * handing the value to SWT, and distributeWidth works in the same unit.
	 */
	final Map columnWidths = new HashMap();
	/**
	 * Minimum widths in the same tenth-pixel unit as columnWidths, applied through maxWidth.
	 */
	final Map columnMinWidths = new HashMap();
	/**
	 * Columns whose width distributeWidth and applyColumnWidths leave untouched.
	 */
	final Set fixedWidthColumns = new HashSet();
	/**
	 * Width of the widest of the up, down and waiting progress labels, measured in
	 * createColumnDefinitions. The upload and download columns are this value plus 10.
	 */
	int progressWidth;
	private Cursor linkCursor;

	/**
	 * One entry per table row. Each entry is an ItemEventHandler, or null for a separator row, so
	 * every reader must null-check.
	 */
	private List rows;
	private Composite groupArea;

	/**
	 * Properties in on-screen column order. syncColumns validates it, and syncColumns and
	 * readColumnOrder both save it.
	 */
	List columnOrder;

	final List defaultColumns = Collections.unmodifiableList(new ArrayList(Arrays.asList(new EProperty[] {
			EProperty.NAME, EProperty.SIZE, EProperty.TYPE, EProperty.FAVORITE, EProperty.UPLOAD, EProperty.DOWNLOAD
	})));
	/**
	 * The fixed column set used in verbose mode instead of the saved columns.
	 */
	private final List backupColumns = Collections.unmodifiableList(new ArrayList(Arrays.asList(new EProperty[] {
			EProperty.NAME, EProperty.SIZE, EProperty.TYPE, EProperty.INSERTION_DATE
	})));
	/**
	 * The only properties a saved column list may hold. OWNER has a definition but is not listed
	 * here, so a saved list containing it is replaced by defaultColumns.
	 */
	final Set allowedProperties = new HashSet(Arrays.asList(new EProperty[] {
			EProperty.NAME,
			EProperty.SIZE, 
			EProperty.TYPE, 
			EProperty.MODIFIED,
			EProperty.FAVORITE,
			EProperty.COMMENTS,
			EProperty.UPLOAD,
			EProperty.DOWNLOAD,
			EProperty.VIEWS,
			EProperty.NOTIFICATION,
			EProperty.RESTRICTED,
			EProperty.EXTRAS_APERTURE,
			EProperty.EXTRAS_EXPOSURE,
			EProperty.EXTRAS_ISO,
			EProperty.EXTRAS_FOCAL_LENGTH,
			EProperty.EXTRAS_MODEL,
			EProperty.EXTRAS_LENS,
			EProperty.EXTRAS_RESOLUTION,
			EProperty.EXTRAS_TAKEN,
			EProperty.EXTRAS_YEAR,
			EProperty.EXTRAS_ARTIST,
			EProperty.EXTRAS_ALBUM,
			EProperty.EXTRAS_GENRE,
			EProperty.INSERTION_DATE,
	}));

	/**
	 * Maps EProperty to the column's index in the table. An absent key means the column has not
	 * been created yet.
	 */
	final Map columnIndices = new HashMap();

	final Map columnDefinitions = new HashMap();
	/**
	 * loadedFrom and loadedTo bound the row window whose thumbnails were last kept.
	 * releaseOffscreenImages moves the window, and loadThumbnail compares loadedFrom with the
	 * current first visible row.
	 */
	private int loadedFrom = 0;
	private int loadedTo = 0;

	/**
	 * buildLayout runs only after the fields it relies on are set: the controller, the palette,
	 * the main facade, an empty rows list and columnOrder.
	 */
	public DetailsView(Composite parent, Theme palette, ActionBundler menuProvider, BrowserFacade controller) {
		super(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.setLayoutData(gd);
		this.controller = controller;
		this.palette = palette;
		this.menuProvider = menuProvider;
		this.mainFacade = controller.getMainFacade();
		this.rows = new ArrayList();
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 1;
		setLayout(layout);
		// Verbose mode always starts from backupColumns. Otherwise the saved list is used, and
		// syncColumns replaces it with the defaults if it is empty or invalid.
		if (AppFlags.verbose) {
			columnOrder = backupColumns;	
		} else {
			columnOrder = ClientSession2.getSearchResultsRoot().getDialogSettings().getSavedColumns();
		}
		buildLayout(this);
		addDisposeListener(this);
	}

	/**
	 * Builds one definition per property. Text columns are sized by measuring sample strings with
	 * a GC on the table, so the table must already exist; createTable calls this right after
	 * creating it.
	 */
	private void createColumnDefinitions() {
		columnDefinitions.put(EProperty.NAME, new TableColumnDefinition(this, EProperty.NAME, false, 280, LocalizedMessages
				.getString("DetailsView.Name"), null, null, -1, ESort.NAME)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.SIZE, new TableColumnDefinition(this, EProperty.SIZE, false, 100, LocalizedMessages
				.getString("DetailsView.Size"), null, null, SWT.RIGHT, ESort.SIZE)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.TYPE, new TableColumnDefinition(this,EProperty.TYPE, false, 120, LocalizedMessages
				.getString("DetailsView.Type"), null, null, -1, ESort.TYPE)); //$NON-NLS-1$
		GC gc = new GC(table);
		// Width is the larger of a formatted sample timestamp plus 10 and the header text, plus
		// 15. For example, a 90 px sample and a 60 px header give max(100, 60) + 15 = 115.
		int modifiedDateWidth = Math.max(gc.stringExtent(ByteFormat.formatDateOrTimeDefault(new Date(1671836400000l).getTime())).x + 10,
				gc.stringExtent(LocalizedMessages.getString("DetailsView.Modified")).x) + 15;
		
		columnDefinitions.put(EProperty.MODIFIED, new TableColumnDefinition(this, EProperty.MODIFIED, true, modifiedDateWidth, LocalizedMessages
				.getString("DetailsView.Modified"), null, null, -1, ESort.MODIFICATION_DATE)); //$NON-NLS-1$
		
		int insertionDateWidth = Math.max(gc.stringExtent(ByteFormat.formatFullDateTime(new Date(1671884520000l).getTime())).x + 10,
				gc.stringExtent(LocalizedMessages.getString(AppFlags.verbose ? "DetailsView.BackupDate" : "DetailsView.InsertionDate")).x) + 15;
		
		columnDefinitions.put(EProperty.INSERTION_DATE, new TableColumnDefinition(this, EProperty.INSERTION_DATE, true, insertionDateWidth, LocalizedMessages
				.getString(AppFlags.verbose ? "DetailsView.BackupDate" : "DetailsView.InsertionDate"), null, null, -1, ESort.INSERTION_DATE)); //$NON-NLS-1$
		
		// Icon columns are 3 * 5 + 16 = 31 px in compact mode and 2 * 5 + 16 = 26 px otherwise.
		columnDefinitions.put(EProperty.FAVORITE, new TableColumnDefinition(this, EProperty.FAVORITE, true, (compactMode ? 3 : 2) * 5 + 16, null, LocalizedMessages
				.getString("DetailsView.Favorite"), favoriteIcon.getImage(), -1, ESort.FAVORITE)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.NOTIFICATION, new TableColumnDefinition(this, EProperty.NOTIFICATION, true, (compactMode ? 3 : 2) * 5 + 16, null, LocalizedMessages
				.getString("DetailsView.News"), notificationIcon.getImage(), -1, ESort.NOTIFICATIONS)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.RESTRICTED, new TableColumnDefinition(this, EProperty.RESTRICTED, true, (compactMode ? 3 : 2) * 5 + 16, null, LocalizedMessages
				.getString("DetailsView.Restricted"), restrictedIcon.getImage(), -1, null)); //$NON-NLS-1$
		
		// Room for a three-digit count with 15 px padding, but never less than 28 px.
		int w = Math.max(gc.stringExtent("999").x + 15, 24+4); //$NON-NLS-1$
		columnDefinitions.put(EProperty.COMMENTS, new TableColumnDefinition(this, EProperty.COMMENTS, true, w, null, LocalizedMessages
				.getString("DetailsView.Comments"), commentIcon.getImage(), -1, ESort.COMMENTS)); //$NON-NLS-1$
		
		progressWidth = Math.max(Math.max(gc.stringExtent(LocalizedMessages
				.getString("DetailsView.UpProgress", 100)).x, //$NON-NLS-1$
				gc.stringExtent(LocalizedMessages.getString("DetailsView.DownProgress", 100)).x), //$NON-NLS-1$
				gc.stringExtent(LocalizedMessages.getString("DetailsView.UpWaiting")).x); //$NON-NLS-1$
		w = progressWidth + 10;
		columnDefinitions.put(EProperty.UPLOAD, new TableColumnDefinition(this, EProperty.UPLOAD, true, w, null, LocalizedMessages
				.getString("DetailsView.Upload"), uploadIcon.getImage(), -1, null)); //$NON-NLS-1$		
		
		columnDefinitions.put(EProperty.DOWNLOAD, new TableColumnDefinition(this, EProperty.DOWNLOAD, true, w, null, LocalizedMessages
				.getString("DetailsView.Download"), downloadIcon.getImage(), -1, null)); //$NON-NLS-1$		
		
		columnDefinitions.put(EProperty.VIEWS, new TableColumnDefinition(this, EProperty.VIEWS, true, 60, LocalizedMessages
				.getString("DetailsView.Views"), null, null, -1, ESort.VIEW)); //$NON-NLS-1$
		
		// Each extras column takes the wider of its localized header and a sample value or
		// minimum, plus 10.
		w = Math.max(gc.stringExtent(LocalizedMessages.getString("ImageExtras.5")).x, 60) + 10; //$NON-NLS-1$
		columnDefinitions.put(EProperty.EXTRAS_APERTURE, new TableColumnDefinition(this, EProperty.EXTRAS_APERTURE, true, w, LocalizedMessages
				.getString("ImageExtras.5"), null, null, -1, ESort.EXTRAS_APERTURE)); //$NON-NLS-1$
		
		w = Math.max(gc.stringExtent(LocalizedMessages.getString("ImageExtras.4")).x, Math.max(gc.stringExtent("1/10000 sec").x, 80)) + 10; //$NON-NLS-1$ //$NON-NLS-2$
		columnDefinitions.put(EProperty.EXTRAS_EXPOSURE, new TableColumnDefinition(this, EProperty.EXTRAS_EXPOSURE, true, w, LocalizedMessages
				.getString("ImageExtras.4"), null, null, -1, ESort.EXTRAS_EXPOSURE)); //$NON-NLS-1$
		
		w = Math.max(gc.stringExtent(LocalizedMessages.getString("ImageExtras.7")).x, Math.max(gc.stringExtent("102400").x, 40)) + 10; //$NON-NLS-1$ //$NON-NLS-2$
		columnDefinitions.put(EProperty.EXTRAS_ISO, new TableColumnDefinition(this, EProperty.EXTRAS_ISO, true, w, LocalizedMessages
				.getString("ImageExtras.7"), null, null, -1, ESort.EXTRAS_ISO)); //$NON-NLS-1$

		w = Math.max(gc.stringExtent(LocalizedMessages.getString("ImageExtras.6")).x, Math.max(gc.stringExtent("2000.0 mm").x, 60)) + 10; //$NON-NLS-1$ //$NON-NLS-2$
		columnDefinitions.put(EProperty.EXTRAS_FOCAL_LENGTH, new TableColumnDefinition(this, EProperty.EXTRAS_FOCAL_LENGTH, false, w, LocalizedMessages
				.getString("ImageExtras.6"), null, null, -1, ESort.EXTRAS_FOCAL_LENGTH)); //$NON-NLS-1$

		columnDefinitions.put(EProperty.EXTRAS_MODEL, new TableColumnDefinition(this, EProperty.EXTRAS_MODEL, false, 120, LocalizedMessages
				.getString("ImageExtras.3"), null, null, -1, ESort.EXTRAS_MODEL)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.EXTRAS_LENS, new TableColumnDefinition(this, EProperty.EXTRAS_LENS, false, 130, LocalizedMessages
				.getString("ImageExtras.9"), null, null, -1, ESort.EXTRAS_LENS)); //$NON-NLS-1$
		
		w = Math.max(gc.stringExtent(LocalizedMessages.getString("ImageExtras.0")).x, Math.max(gc.stringExtent("99999x99999").x, 80)) + 10; //$NON-NLS-1$ //$NON-NLS-2$
		columnDefinitions.put(EProperty.EXTRAS_RESOLUTION, new TableColumnDefinition(this, EProperty.EXTRAS_RESOLUTION, true, w, LocalizedMessages
				.getString("ImageExtras.0"), null, null, -1, ESort.EXTRAS_RESOLUTION)); //$NON-NLS-1$
		
		int takenDateWidth = Math.max(gc.stringExtent(ByteFormat.formatFullDateTime(new Date(1).getTime())).x,
				gc.stringExtent(LocalizedMessages.getString("ImageExtras.2")).x) + 15;
		columnDefinitions.put(EProperty.EXTRAS_TAKEN, new TableColumnDefinition(this, EProperty.EXTRAS_TAKEN, true, takenDateWidth, LocalizedMessages
				.getString("ImageExtras.2"), null, null, -1, ESort.EXTRAS_TAKEN)); //$NON-NLS-1$
		
		w = Math.max(gc.stringExtent(LocalizedMessages.getString("MusicExtras.4")).x, Math.max(gc.stringExtent("2000").x, 40)) + 10; //$NON-NLS-1$ //$NON-NLS-2$
		columnDefinitions.put(EProperty.EXTRAS_YEAR, new TableColumnDefinition(this, EProperty.EXTRAS_YEAR, true, 80, LocalizedMessages
				.getString("MusicExtras.4"), null, null, -1, ESort.EXTRAS_YEAR)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.EXTRAS_ARTIST, new TableColumnDefinition(this, EProperty.EXTRAS_ARTIST, false, 150, LocalizedMessages
				.getString("MusicExtras.2"), null, null, -1, ESort.EXTRAS_ARTIST)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.EXTRAS_ALBUM, new TableColumnDefinition(this, EProperty.EXTRAS_ALBUM, false, 180, LocalizedMessages
				.getString("MusicExtras.3"), null, null, -1, ESort.EXTRAS_ALBUM)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.EXTRAS_GENRE, new TableColumnDefinition(this, EProperty.EXTRAS_GENRE, false, 140, LocalizedMessages
				.getString("MusicExtras.5"), null, null, -1, ESort.EXTRAS_GENRE)); //$NON-NLS-1$
		
		columnDefinitions.put(EProperty.OWNER, new TableColumnDefinition(this, EProperty.OWNER, false, 70, LocalizedMessages
				.getString("DetailsView.Owner"), null, null, -1, null)); //$NON-NLS-1$
		// Releases the GC, which is used only for measuring.
		gc.dispose();	
	}

	/**
	 * GridLayout stacks the children in creation order: group area, then table, then message area.
	 * The message area and help marker exist only outside verbose mode.
	 */
	private void buildLayout(Composite parent) {
		createGroupArea(parent);
		createTable(parent);
		if (!AppFlags.verbose) {
			createMessageArea(parent);
			MenuAction toggleDetailsAction = new ToggleDetailsAction().initFacade(this.mainFacade, null);	
			WidgetFactory.attachHelpMarkerToParent(table, toggleDetailsAction, 
					toggleDetailsAction.getCommandName(), mainFacade.getListener(), false, SWT.LEFT);
		}
	}

	private void createGroupArea(Composite composite) {
		groupArea = new Composite(composite, SWT.NONE);
		groupArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		groupArea.setBackground(groupArea.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Children inherit the white background unless they set their own.
		groupArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout gl = new GridLayout();
		groupArea.setLayout(gl);
	}

	private void createMessageArea(Composite composite) {
		this.messageArea = new Composite(composite, SWT.NONE);
		this.messageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.messageArea.setBackground(messageArea.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		messageArea.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout gl = new GridLayout();
		messageArea.setLayout(gl);
		new MessageAreaListener(this, messageArea);
	}
	
	/**
	 * Adds a LinkCursorHandler only in mode 1. In other modes createTable sets up linkCursor and
	 * the mouse handlers instead.
	 */
	private void installHandler(Control ctrl) {
		if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
			new LinkCursorHandler(this, ctrl);
		}
	}

	/**
	 * Returns the larger of w and the column's recorded minimum. For example, a minimum of 300 and
	 * w of 250 return 300; with no minimum, w comes back unchanged.
	 */
	private int maxWidth(EProperty colId, int w) {
		int minw = w;
		if (columnMinWidths.get(colId) != null) {
			minw = Math.max((Integer) columnMinWidths.get(colId), w);
		}
		return minw;
	}

	/**
	 * Scales the non-fixed columns so that, together with the fixed ones, they fill c pixels. All
	 * values are in tenths, hence c * 10. For example, c = 500 with fixed columns totalling 1000
	 * leaves 4000; variable widths 2000 and 1000 (sum 3000) become 2666 and 1333, each then raised
	 * to its minimum if needed.
	 */
	final void distributeWidth(int c) {
		int fixedWidth = 0;
		int vari = 0;
		for (Iterator it = columnWidths.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			int w = (Integer) entry.getValue();
			if (fixedWidthColumns.contains(entry.getKey())) {
				fixedWidth += maxWidth((EProperty) entry.getKey(), w);
			} else {
				vari += maxWidth((EProperty) entry.getKey(), w);
			}
		}
		int varc = c * 10 - fixedWidth;
		for (Iterator it = columnWidths.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			if (!fixedWidthColumns.contains(entry.getKey())) {
				int w = (Integer) entry.getValue();
				int x = w * varc / vari;
				entry.setValue(maxWidth((EProperty) entry.getKey(), x));
			}
		}
	}

	/**
	 * Pushes only the non-fixed widths into SWT, converting tenths to pixels. Columns not in the
	 * table are skipped.
	 */
	final void applyColumnWidths() {
		for (Iterator it = columnWidths.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			if (!fixedWidthColumns.contains(entry.getKey())) {
				int idx = findColumnIndex((EProperty) entry.getKey());
				if (idx != -1) {
					table.getColumn(idx).setWidth((Integer) entry.getValue() / 10);
				}
			}
		}
	}

	/**
	 * Space left for columns: the parent's client width minus the table trim and the vertical
	 * scroll bar width.
	 */
	final int computeAvailableWidth() {
		Rectangle controlArea = table.getParent().getClientArea();
		Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		ScrollBar vscroll = table.getVerticalBar();
		int width = controlArea.width - table.computeTrim(0, 0, 0, 0).width - vscroll.getSize().x;
		if (size.y > controlArea.height + table.getHeaderHeight()) {
			width -= vscroll.getSize().x;
		}
		return width;
	}

	/**
	 * Reads the order the user left after dragging columns. Each visual position is mapped back to
	 * a property through the column's property data. A column without that data is matched by
	 * index in columnIndices, taking the first property not already used.
	 */
	final void readColumnOrder() {
		List cols = new ArrayList();
		outer: for (int idx : table.getColumnOrder()) {
			EProperty prop = (EProperty) table.getColumn(idx).getData("property");
			if (prop == null) {
				for (Iterator it = columnIndices.entrySet().iterator(); it.hasNext();) {
					Entry entry = (Entry) it.next();
					if ((Integer) entry.getValue() == idx && !cols.contains(entry.getKey())) {
						cols.add((EProperty) entry.getKey());
						continue outer;
					}
				}
			} else {
				cols.add(prop);
			}
		}
		// The new order replaces columnOrder and is saved to the dialog settings unless verbose
		// mode is on.
		columnOrder = cols;
		if (!AppFlags.verbose) {
			ClientSession2.getSearchResultsRoot().getDialogSettings()
					.saveColumns(columnOrder);			
		}
	}

	/**
	 * Returns the column index, creating the column on first use. addToTable must record the new
	 * index in columnIndices, because the index is read back from there.
	 */
	int columnIndexOf(EProperty property) {
		Integer col = (Integer) columnIndices.get(property);
		if (col == null) {
			((TableColumnDefinition) columnDefinitions.get(property)).addToTable(table);

			col = (Integer) columnIndices.get(property);
		}
		return col;
	}

	/**
	 * Unlike columnIndexOf, never creates a column; it returns -1 when the property has no column.
	 */
	int findColumnIndex(EProperty property) {
		Integer col = (Integer) columnIndices.get(property);
		if (col == null) {
			return -1;
		} else {
			return col;
		}
	}

	/**
	 * Disposes the column showing the property and drops its width, minimum, fixed flag and sort
	 * mapping. Disposing a table column shifts later columns left by one, so stored indices above
	 * the removed one are lowered. For example, with NAME 0, SIZE 1 and TYPE 2, removing SIZE
	 * makes TYPE 1.
	 */
	private void removeColumn(EProperty property) {
		int removed = -1;
		for (int idx = 0; idx < table.getColumnCount(); ++idx) {
			EProperty prop = (EProperty) table.getColumn(idx).getData("property");
			if (prop == property) {
				table.getColumn(idx).dispose();
				columnIndices.remove(prop);
				columnWidths.remove(prop);
				columnMinWidths.remove(prop);
				fixedWidthColumns.remove(prop);
				ESort order = ((TableColumnDefinition) columnDefinitions.get(prop)).sortOrder;
				if (order != null) {
					sortColumns.remove(order);
				}
				removed = idx;
			}
		}
		for (Iterator it = columnIndices.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			if ((Integer) entry.getValue() > removed) {
				entry.setValue((Integer) entry.getValue() - 1);
			}
		}
	}

	/**
	 * Returns false on the first duplicate or on any property outside allowedProperties. An empty
	 * list passes here, so syncColumns checks emptiness separately.
	 */
	private boolean isValidColumnList(List cols) {
		Set read = new HashSet();
		for (EProperty p : (List<EProperty>) cols) {
			if (read.contains(p)) {
				return false;
			}
			if (!allowedProperties.contains(p)) {
				return false;
			}
			read.add(p);
		}
		return true;
	}

	/**
	 * Makes the table's columns match columnOrder. An empty or invalid list is first reset to
	 * defaultColumns and cleared from the table. Then columns not in the order are removed,
	 * missing ones are created, and the table's visual order is set from their indices.
	 */
	final void syncColumns() {
		if (columnOrder.isEmpty() || !isValidColumnList(columnOrder)) {
			columnOrder = new ArrayList(defaultColumns);
			ClientSession2.getSearchResultsRoot().getDialogSettings()
					.saveColumns(columnOrder);
			table.clearAll();
		}
		List neworder = new ArrayList(columnOrder);
		// Iterates over a snapshot array from getColumns, so disposing columns inside the loop
		// does not disturb it.
		for (TableColumn column : table.getColumns()) {
			EProperty prop = (EProperty) column.getData("property");
			if (!neworder.contains(prop)) {
				removeColumn(prop);
			}
		}
		List indices = new ArrayList();
		for (EProperty prop : (List<EProperty>) neworder) {
			indices.add(columnIndexOf(prop));
		}
		int[] cols = new int[indices.size()];
		for (int idx = 0; idx < indices.size(); ++idx) {
			cols[idx] = (Integer) indices.get(idx);
		}
		// setColumnOrder takes, for each visual position, the creation index of the column shown
		// there.
		table.setColumnOrder(cols);
		columnOrder = neworder;
		if (!AppFlags.verbose) {
			ClientSession2.getSearchResultsRoot().getDialogSettings()
					.saveColumns(columnOrder);
		}
	}

	/**
	 * Returns null for a location outside the column range or when the lookup throws a
	 * NullPointerException.
	 */
	final EProperty propertyAt(int loc) {
		if (loc < 0 || loc >= table.getColumnCount()) {
			return null;
		}
		try {
			return (EProperty) table.getColumn(loc).getData("property");
		} catch (NullPointerException exc) {
			return null;
		}
	}

	/**
	 * Returns a thumbnail of at most 16x16 px for a file row, or null for group and separator
	 * rows. Results are cached under the row's image key. The first call after the visible window
	 * has moved frees thumbnails outside the window.
	 */
	Image loadThumbnail(TableItem row) {
		if (loadedFrom != firstVisibleRow()) {
			releaseOffscreenImages();
		}
		ItemEventHandler handler = (ItemEventHandler) row.getData("file");
		if (handler == null) {
			return null;
		}
		Image img = (Image) row.getData("image");
		if (img != null && !img.isDisposed()) {
			return img;
		}
		CountedImage czImage = null;
		Image swtImage = null;
		czImage = handler.getCache();
		if (czImage != null) {
			// Leaf items use the full-colour image; other items use the gray one.
			swtImage = handler.isLeaf() ? czImage.getImage() : czImage.getGrayImage();			
			float factor;
			if (swtImage != null) {
				Rectangle bounds = swtImage.getBounds();
				if (bounds.height > 16 || bounds.width > 16) {
					try {
						// The factor shrinks the larger side to 16 px while keeping the aspect
						// ratio. For example, 64x32 gives factor 4 and 16x8, and 20x10 gives
						// factor 1.25 and also 16x8. The Math.max(1, ...) keeps a side from
						// reaching 0 px, so 1600x10 becomes 16x1.
						factor = Math.max(
								Math.max(bounds.height / 16.0f, bounds.width / 16.0f), 1);
						swtImage = new Image(swtImage.getDevice(), swtImage
								.getImageData().scaledTo(
										Math.max(1, (int) (bounds.width / factor)),
										Math.max(1, (int) (bounds.height / factor))));
						// the scaled copy belongs to the row; it goes when replaced or with the row
						Image old = (Image) row.getData("scaled");
						if (old != null) {
							old.dispose();
						} else {
							// The dispose listener is added only when no scaled copy exists yet.
							// Later replacements reuse the same listener, which disposes whatever
							// copy is stored at that moment.
							row.addDisposeListener(new DisposeListener() {
								public void widgetDisposed(DisposeEvent e) {
									Image scaled = (Image) e.widget.getData("scaled");
									if (scaled != null) {
										scaled.dispose();
									}
								}
							});
						}
						row.setData("scaled", swtImage);
					} catch (Exception exc) {
						// If scaling fails, the row gets no thumbnail; null is also what the image
						// key caches.
						swtImage = null;
					}
				}
			}
		}
		row.setData("image", swtImage);
		return swtImage;
	}

	/**
	 * Keeps thumbnails only for about one screen of rows, starting at the first visible row. For
	 * example, a 420 px client area, a 20 px header and 20 px rows give 400 / 20 + 2 = 22 rows.
	 * Rows from the old loadedFrom up to the first visible row, and from the end of the new window
	 * up to the old loadedTo, have their cache cleared and their image key dropped.
	 */
	private void releaseOffscreenImages() {
		Rectangle rect = table.getClientArea();
		int h = table.getItemHeight();
		int offset = table.getHeaderHeight();
		int nRows = (rect.height - offset) / h + 2;
		int firstVisible = firstVisibleRow();
		for (int idx = loadedFrom; idx < firstVisible; ++idx) {
			ItemEventHandler handler = (ItemEventHandler) rows.get(idx);
			// Separator rows hold null in rows, so there is no handler to clear.
			if (handler != null) {
				handler.clearCache();
			}
			table.getItem(idx).setData("image", null);
		}
		int last = Math.min(loadedTo, rows.size() - 1);
		for (int idx = firstVisible + nRows; idx < last; ++idx) {
			ItemEventHandler handler = (ItemEventHandler) rows.get(idx);
			if (handler != null) {
				handler.clearCache();
			}
			table.getItem(idx).setData("image", null);
		}
		loadedFrom = firstVisible;
		loadedTo = firstVisible + nRows;
	}

	private int firstVisibleRow() {
		// One row above the top index, clamped to the row range. A top index of 0, or an empty
		// list, gives 0.
		return Math.max(Math.min(table.getTopIndex() - 1, rows.size() - 1), 0);
	}

	private void createTable(Composite parent) {
		// The table is virtual, so items start empty and their content is supplied when SWT fires
		// SetData.
		table = WidgetFactory.createTable(parent, SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setToolTipText(""); //$NON-NLS-1$
		// Must run before syncColumns, which creates columns from these definitions.
		createColumnDefinitions();
		parent.addControlListener(new TableResizeAdapter(this));
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		syncColumns();
		table.setHeaderVisible(true);
		Menu rootMenu = menuProvider.createContextMenu(getShell());
		final Menu headerMenu = new Menu(table.getShell(), SWT.POP_UP);
		table.addListener(SWT.MenuDetect, new ColumnHeaderMenuListener(this,
				headerMenu, rootMenu));
		table.addDisposeListener(new MenuDisposeListener(this, headerMenu, rootMenu));
		table.addSelectionListener(new FileSelectionListener(this));
		table.addListener(SWT.SetData, new TableRowPopulator(this));
		table.addListener(SWT.MeasureItem, new TableItemSizer(this));
		table.addListener(SWT.EraseItem, new GroupDetailListener(this));
		double lighter = 1.08;
		Color hoverBorder = table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		// The background darkens each channel of the widget background by 1.08; for example, 240
		// becomes 222.
		final Color hoverBackground = new Color(hoverBorder.getDevice(), (int)(hoverBorder.getRed()/lighter), (int)(hoverBorder.getGreen()/lighter), (int)(hoverBorder.getBlue()/lighter));
		double darker = 1.5;
		// shade moves each channel toward 255; for example, 240 with factor 1.5 becomes 245.
		final Color hoverForeground =
			new Color(hoverBorder.getDevice(), shade(hoverBorder.getRed(), darker), shade(hoverBorder.getGreen(), darker), shade(hoverBorder.getBlue(), darker));
		table.addDisposeListener(new ColorDisposeListener2(this, hoverBackground, hoverForeground));
		table.addListener(SWT.PaintItem, new TransferRowPainter(this, hoverForeground, hoverBackground, hoverBorder));
		table.addFocusListener(new ActiveFocusListener(this));
		table.addKeyListener(new KeyShortcutListener(this));
		table.addMouseListener(new FavoriteMouseListener(this));
		table.addMouseListener(new LinkMouseListener(this));
		if (!AppFlags.verbose) {
			new SelectedItemsProvider(this, table);
			new DropTargetHandler(this, table, false);
		}
		final Display display = getDisplay();
		// The hand cursor and the mouse-move and wheel handlers exist only outside mode 1; in mode
		// 1, installHandler is used instead.
		if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() != 1) {
			linkCursor = new Cursor(display, SWT.CURSOR_HAND);
			final CursorPointUpdater cursorPointUpdater = new CursorPointUpdater(this, display);
			table.addMouseWheelListener(new MouseWheelScrollHandler(this, display, cursorPointUpdater));
			table.addMouseMoveListener(new MouseMoveHandler(this));
		}
		
		table.addMouseListener(new TableMouseHandler(this));
		// Sets the item count from the first collected rows, after every listener is in place.
		reloadRows();
		new FileTableHitTester(this, table);
		if (!AppFlags.verbose) {
			new NameColumnPopupSupport(this, table);
		}
	}

	/**
	 * Shows the hand cursor over a row's link area or over the favourite cell of a file row.
	 * Otherwise it restores this composite's cursor. setCursor is called only when the cursor
	 * actually changes.
	 */
	void updateCursor(Point location) {
		TableItem item = table.getItem(location);
		if (item != null) {
			Rectangle r = (Rectangle) item.getData("link");
			// The stored link rectangle is relative to the NAME cell. A copy is offset by the cell
			// origin, so the stored rectangle is never changed.
			if (r != null) {
				// translate r into line coordinates
				int idx = findColumnIndex(EProperty.NAME);
				if (idx != -1) {
					Rectangle re = item.getBounds(idx);
					r = new Rectangle(r.x, r.y, r.width, r.height);
					r.x += re.x;
					r.y += re.y;
				}
			}
			if ((r != null && r.contains(location)) || (item.getData("file") != null && findColumnIndex(EProperty.FAVORITE) != -1 && item.getBounds(findColumnIndex(EProperty.FAVORITE)).contains(location))) {
				if (table.getCursor() != linkCursor) {
					table.setCursor(linkCursor);					
				}
				return;
			}
		}
		if (table.getCursor() != getCursor()) {
			table.setCursor(getCursor());			
		}
	}

	/**
	 * Moves c toward 255 by dividing its distance to white. For example, c = 0 with factor 1.5
	 * gives 255 - 170 = 85.
	 */
	private int shade(int c, double factor) {
		return 0xFF - (int)((0xFF - c)/factor);
	}

	/**
	 * Marks the row as a group row without a file or group, with a localized empty-group label in
	 * NAME and a blank SIZE cell.
	 */
	void fillEmptyGroup(TableItem tableItem) {
		int idx = findColumnIndex(EProperty.NAME);
		if (idx != -1) {
			tableItem.setText(idx, LocalizedMessages.getString("DetailsView.EmptyGroup")); //$NON-NLS-1$			
		}
		idx = findColumnIndex(EProperty.SIZE);
		if (idx != -1) {
			tableItem.setText(idx, ""); //$NON-NLS-1$			
		}
		tableItem.setData("isGroup", Boolean.TRUE); //$NON-NLS-1$
		tableItem.setData("file", null); //$NON-NLS-1$
		tableItem.setData("group", null); //$NON-NLS-1$
		tableItem.setData("status", null); //$NON-NLS-1$
	}

	/**
	 * Group rows show the group's title and count label. Their file key is cleared, so file-only
	 * behaviour such as thumbnails and the favourite cursor skips them.
	 */
	void fillGroupRow(TableItem row, NodeViewFactory group) {
		int idx = findColumnIndex(EProperty.NAME);
		if (idx != -1) {
			row.setText(idx, group.getGroupTitle());
		}
		idx = findColumnIndex(EProperty.SIZE);
		if (idx != -1) {
			row.setText(idx, group.getCountLabel());
		}
		row.setData("file", null); //$NON-NLS-1$
		row.setData("isGroup", Boolean.TRUE); //$NON-NLS-1$
		row.setData("group", group); //$NON-NLS-1$
		row.setData("status", null); //$NON-NLS-1$
	}

	/**
	 * Fills every column that currently exists and skips the rest. Because the row data keys are
	 * reset at the end, values left from what the row showed before do not survive, and the image
	 * key is emptied so loadThumbnail builds a new thumbnail.
	 */
	void fillItemRow(TableItem row, ItemEventHandler entry) {
		// Non-leaf items, and in verbose mode items with a status, use the palette colour; other
		// rows use the table default.
		if (!entry.isLeaf() || (AppFlags.verbose && entry.getStatusProvider().hasStatus())) {
			row.setForeground(palette.getForegroundColor());
		} else {
			row.setForeground(null);
		}
		int idx = -1;
		idx = findColumnIndex(EProperty.NAME);
		if (idx != -1) {
			row.setText(idx, entry.getName());
		}
		idx = findColumnIndex(EProperty.SIZE);
		if (idx != -1) {
			row.setText(idx, sizeText(entry));
		}
		idx = findColumnIndex(EProperty.TYPE);
		if (idx != -1) {
			row.setText(idx, typeText(entry));
		}
		idx = findColumnIndex(EProperty.MODIFIED);
		if (idx != -1) {
			row.setText(idx, modifiedDateText(entry));
		}
		idx = findColumnIndex(EProperty.INSERTION_DATE);
		if (idx != -1) {
			row.setText(idx, insertionDateText(entry));
		}
		idx = findColumnIndex(EProperty.COMMENTS);
		if (idx != -1) {
			row.setText(idx, commentCountText(entry));
		}
		idx = findColumnIndex(EProperty.VIEWS);
		if (idx != -1) {
			row.setText(idx, viewsText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_APERTURE);
		if (idx != -1) {
			row.setText(idx, apertureText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_EXPOSURE);
		if (idx != -1) {
			row.setText(idx, exposureText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_ISO);
		if (idx != -1) {
			row.setText(idx, isoText(entry));
		}			
		idx = findColumnIndex(EProperty.EXTRAS_MODEL);
		if (idx != -1) {
			row.setText(idx, modelText(entry));
		}			
		idx = findColumnIndex(EProperty.EXTRAS_FOCAL_LENGTH);
		if (idx != -1) {
			row.setText(idx, focalLengthText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_LENS);
		if (idx != -1) {
			row.setText(idx, lensText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_RESOLUTION);
		if (idx != -1) {
			row.setText(idx, resolutionText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_TAKEN);
		if (idx != -1) {
			row.setText(idx, takenText(entry));			
		}			
		idx = findColumnIndex(EProperty.EXTRAS_YEAR);
		if (idx != -1) {
			row.setText(idx, yearText(entry));
		}
		idx = findColumnIndex(EProperty.EXTRAS_ARTIST);
		if (idx != -1) {
			row.setText(idx, artistText(entry));
		}			
		idx = findColumnIndex(EProperty.EXTRAS_ALBUM);
		if (idx != -1) {
			row.setText(idx, albumText(entry));
		}	
		idx = findColumnIndex(EProperty.EXTRAS_GENRE);
		if (idx != -1) {
			row.setText(idx, genreText(entry));
		}				
		idx = findColumnIndex(EProperty.OWNER);
		if (idx != -1) {
			row.setText(idx, ownerText(entry));
		}
		idx = findColumnIndex(EProperty.FAVORITE);
		if (idx != -1) {
			row.setImage(idx, isFavorite(entry) ? favoriteIcon.getImage() : favoriteOffIcon.getImage());
		}
		idx = findColumnIndex(EProperty.NOTIFICATION);
		if (idx != -1) {
			// In compact mode an empty cell gets no image; otherwise it gets emptyIcon.
			row.setImage(idx, hasNotification(entry) ? newsIcon.getImage() : compactMode ? null : emptyIcon.getImage());
		}
		idx = findColumnIndex(EProperty.RESTRICTED);
		if (idx != -1) {
			row.setImage(idx, hasRestriction(entry) ? restrictedIcon.getImage() : compactMode ? null : emptyIcon.getImage());
		}

		row.setData("image", null);
		row.setData("file", entry);
		row.setData("isGroup", null);
		row.setData("group", null);
		row.setData("link", null);
		row.setData("status", entry.getStatusProvider());
	}

	
	private boolean hasRestriction(ItemEventHandler entry) {
		try {
			return entry.getEntry().isElementOwnedByMe();
		} catch (ItemEmptyException exc) {
			return false;
		}
	}

	/**
	 * Returns false when the user is not logged in or the entry is empty.
	 */
	private boolean hasNotification(ItemEventHandler entry) {
		try {
			// getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return entry.getSelectionHelper().hasNotifications();
		} catch (NotLoggedInModelException exc) {
			return false;
		} catch (ItemEmptyException exc) {
			return false;
		}
	}

	private boolean isFavorite(ItemEventHandler entry) {
		try {
			return entry.getEntry().isSubscribed();
		} catch (ItemEmptyException exc) {
			return false;
		}		
	}

	/**
	 * Blank for zero, a negative count, or an empty entry; for example, 3 gives "3" and 0 gives
	 * "".
	 */
	private String commentCountText(ItemEventHandler entry) {
		int count = -1;
		try {
			count = entry.getEntry().getCommentCount();
		} catch (ItemEmptyException exc) {
			count = -1;
		}
		return count > 0 ? Integer.toString(count) : ""; //$NON-NLS-1$
	}

	/**
	 * Returns "..." when the entry is not available yet, as every text helper below does.
	 */
	private String sizeText(ItemEventHandler entry) {
		try {
			AbstractItem node = entry.getEntry();
			if (node instanceof UserContainer) {
				return ""; //$NON-NLS-1$
			}
			if (node instanceof ContextItem) {
				// Folder counts show as a dash while the time machine is active and can
				// still move forward.
				if (controller.getTimeMachineFilter().isActive() && controller.getTimeMachineFilter().canMoveForward()) {
					return " - "; //$NON-NLS-1$					
				} else {
					return LocalizedMessages.getString("DetailsView.NofItems", node.getSize()); //$NON-NLS-1$					
				}
			} else {
				// Other nodes show the text getContentHashAt returns for the controller's last
				// update time.
				return node.getContentHashAt(controller
						.getLastUpdated());
			}
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	/**
	 * Chooses a type name by node kind, then appends the lowercase extension without its first
	 * character. For example, a dot extension ".JPG" adds " (jpg)" to the type name.
	 */
	private String typeText(ItemEventHandler entry) {
		String typeName = null;
		try {
			AbstractItem node = entry.getEntry();
			String extension = node.getElementName().getDotExtension();
			if (node instanceof GroupItem) {
				if (((GroupItem) node).isPublic()) {
					typeName = LocalizedMessages.getString("DetailsFacade.26");
				} else {
					typeName = LocalizedMessages.getString("DetailsFacade.27");
				}
			} else if (node instanceof UserContainer && controller.getSettings().getScope() == EScope.GROUPS_GROUP) {
				StringListSource source = entry.getSelectedItem().getHandler();
				String role = null;
				if (source instanceof MemberKeyInfo) {
					try {
						// getElementKey throws InterruptedException undeclared; this lets it be caught
						if (false) {
							throw (InterruptedException) null;
						}
						GroupItem group = (GroupItem) controller.getSettings().getCurrentContext().getDataItem();
						if (group.isConverted()) {
							GroupMember m = group.getMemberByKey(((MemberKeyInfo) source).getElementKey());
							if (m != null) {
								 role = m.getName();
							} else {
								log.error("@jordan nonexistent role. Group: " + controller.getSettings().getCurrentContext().getDataItem() +
										" - user: " + entry.getSelectedItem() + " - rolekey: " + ((MemberKeyInfo) source).getElementKey());								
							}
						}
					} catch (InterruptedException exc) {
					} catch (ItemEmptyException exc) {
					}
				}
				if (role != null) {
					typeName = LocalizedMessages.formatPattern("{0} ({1})", FileTypes.getTypeName((byte) 5), role);
				} else {
					typeName = FileTypes.getTypeName((byte) 5);
				}
			} else if (node instanceof ShareableItem && node.isReadOnlyAccess()) {
				typeName = LocalizedMessages
				.getString("DetailsView.BackupFolder"); //$NON-NLS-1$ 
			} else if (node instanceof ShareableItem && node.isSynchronized()) {
				typeName = LocalizedMessages
				.getString("DetailsView.SyncFolder"); //$NON-NLS-1$ 
			} else {
				typeName = FileTypes.getTypeName(node.getTypeCode());
			}
			if (extension.length() != 0) {
				typeName = typeName + " ("
				+ (extension.substring(1).toLowerCase()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
		return typeName;
	}

	private String modifiedDateText(ItemEventHandler entry) {
		try {
			return ByteFormat.formatDateOrTimeDefault(entry.getEntry()
					.getRevisionFor(controller.getLastUpdated()));			
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String insertionDateText(ItemEventHandler entry) {
		AbstractItem node;
		try {
			node = entry.getEntry();
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
		// Only FilePreview nodes have an insertion date; other nodes give an empty cell.
		if (node instanceof FilePreview) {
			// A second ItemEmptyException can come from getRevisionOffset; it also produces the
			// placeholder.
			try {
				return ByteFormat.formatFullDateTime(((FilePreview) node).getRevisionOffset(controller.getLastUpdated()));
			} catch (ItemEmptyException exc) {
				return "..."; //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Like each image and music helper below, returns "" when the storage info is not the expected
	 * type or the value is missing.
	 */
	private String apertureText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			String aperture = ((ImageFileInfo) info).getMake();
			if (aperture == null) {
				return ""; //$NON-NLS-1$
			}
			return aperture;
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String exposureText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			String exposure = ((ImageFileInfo) info).getModel();
			if (exposure == null) {
				return ""; //$NON-NLS-1$
			}
			return exposure;
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String isoText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			String iso = ((ImageFileInfo) info).getFlash();
			if (iso == null) {
				return ""; //$NON-NLS-1$
			}
			return iso;
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String focalLengthText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			String flen = ((ImageFileInfo) info).getExposure();
			if (flen == null) {
				return ""; //$NON-NLS-1$
			}
			return flen;
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String modelText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			String model = ((ImageFileInfo) info).getCaption();
			if (model == null) {
				return ""; //$NON-NLS-1$
			}
			return model;
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String lensText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			String lens = ((ImageFileInfo) info).getDateTaken();
			if (lens == null) {
				return ""; //$NON-NLS-1$
			}
			return lens;
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String resolutionText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo)) {
				return ""; //$NON-NLS-1$
			}
			// Blank if either side is 0; for example, 4000 by 3000 gives "4000x3000".
			if (((ImageFileInfo) info).getWidth() == 0 || ((ImageFileInfo) info).getHeight() == 0) {
				return ""; //$NON-NLS-1$
			}
			return ((ImageFileInfo) info).getWidth() + "x" + ((ImageFileInfo) info).getHeight(); //$NON-NLS-1$
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String takenText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof ImageFileInfo) || ((ImageFileInfo) info).getFileSize() == 0) {
				return ""; //$NON-NLS-1$
			}
			return ByteFormat.formatFullDateTime(((ImageFileInfo) info).getFileSize());		
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String yearText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			// Zero is treated as no value and gives a blank cell.
			if (!(info instanceof MusicTags) || ((MusicTags) info).getTrack() == 0) {
				return ""; //$NON-NLS-1$
			}
			return String.valueOf(((MusicTags) info).getTrack());
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String artistText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof MusicTags) || ((MusicTags) info).getArtist() == null) {
				return ""; //$NON-NLS-1$
			}
			return ((MusicTags) info).getArtist();
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String albumText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof MusicTags) || ((MusicTags) info).getAlbum() == null) {
				return ""; //$NON-NLS-1$
			}
			return ((MusicTags) info).getAlbum();
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String genreText(ItemEventHandler entry) {
		try {
			Extras info = entry.getEntry().getStorageInfo();
			if (!(info instanceof MusicTags) || ((MusicTags) info).getGenre() == null) {
				return ""; //$NON-NLS-1$
			}
			return ((MusicTags) info).getGenre();
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String ownerText(ItemEventHandler entry) {
		try {
			AbstractItem node = entry.getEntry();
			if (!(node instanceof FilePreview)) {
				return ""; //$NON-NLS-1$
			}
			return node.getContainer().getDisplayName();
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	private String viewsText(ItemEventHandler entry) {
		try {
			return Integer.toString(entry.getEntry().getStatsListener().getViewCount());
		} catch (ItemEmptyException exc) {
			return "..."; //$NON-NLS-1$
		}
	}

	/**
	 * Opens the items behind the selected rows. Separator rows hold null and are skipped.
	 */
	final void openSelection() {
		int[] indices = table.getSelectionIndices();
		List actionList = new ArrayList();
		List items = getRows();
		for (int idx : indices) {
			if (idx < 0 || idx > items.size()) {
				continue;
			}
			ItemEventHandler handler = (ItemEventHandler) items.get(idx);
			if (handler != null) {
				actionList.add(handler);
			}
		}
		this.controller.openItems((ViewFileItem[]) actionList
				.toArray(new ItemEventHandler[actionList.size()]));
	}

	/**
	 * Returns the visible children of every group in order. When at least two groups have visible
	 * children, a null separator goes before each non-empty group, the first one included. For
	 * example, groups of 3, 0 and 2 items give null, a1, a2, a3, null, c1, c2; a single non-empty
	 * group gives its items with no separator.
	 */
	private List collectRows() {
		List nodes = new ArrayList();
		boolean separators = false;
		TreeNode2[] items = this.controller.getItemsFor(EView.DETAIL);
		// The first pass stops as soon as a second non-empty group is found.
		if (items.length > 1) {
			int grcount = 0;
			for (TreeNode2 item : items) {
				if (!(item instanceof NodeViewFactory) || itemsOf((NodeViewFactory) item).size() <= 0) {
					continue;
				}
				++grcount;
				if (grcount > 1) {
					separators = true;
					break;
				}
			}
		}
		for (TreeNode2 item : items) {
			if (item instanceof NodeViewFactory) {
				List grouped = itemsOf((NodeViewFactory) item);
				if (separators && grouped.size() > 0) {
					nodes.add(null);
				}
				nodes.addAll(grouped);
			}
		}

		return nodes;
	}

	final List getRows() {
		return this.rows;
	}

	/**
	 * Leaves out children whose filter state is NOTOK.
	 */
	private List itemsOf(NodeViewFactory group) {
		ArrayList tmp = group.getChildren();
		List filtered = new ArrayList();
		for (ItemEventHandler item : (ArrayList<ItemEventHandler>) tmp) {
			if (item.filterState != EFilterState.NOTOK) {
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * Disposes each icon field and the hand cursor, nulling them so a second call skips them. Then
	 * it releases every handler still held in rows.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (favoriteIcon != null) {
			favoriteIcon.dispose();
			favoriteIcon = null;
		}
		if (favoriteOffIcon != null) {
			favoriteOffIcon.dispose();
			favoriteOffIcon = null;
		}
		if (notificationIcon != null) {
			notificationIcon.dispose();
			notificationIcon = null;
		}
		if (newsIcon != null) {
			newsIcon.dispose();
			newsIcon = null;
		}
		if (commentIcon != null) {
			commentIcon.dispose();
			commentIcon = null;
		}
		if (uploadIcon != null) {
			uploadIcon.dispose();
			uploadIcon = null;
		}
		if (downloadIcon != null) {
			downloadIcon.dispose();
			downloadIcon = null;
		}
		if (tickIcon != null) {
			tickIcon.dispose();
			tickIcon = null;
		}
		if (linkCursor != null) {
			linkCursor.dispose();
			linkCursor = null;
		}
		if (restrictedIcon != null) {
			restrictedIcon.dispose();
			restrictedIcon = null;
		}
		if (emptyIcon != null) {
			emptyIcon.dispose();
			emptyIcon = null;
		}
		if (trashIcon != null) {
			trashIcon.dispose();
			trashIcon = null;
		}
		if (linkIcon != null) {
			linkIcon.dispose();
			linkIcon = null;
		}
		for (Iterator it = rows.iterator(); it.hasNext();) {
			ItemEventHandler handler = (ItemEventHandler) it.next();
			if (handler != null) {
				handler.release();
			}
		}
		rows.clear();
	}

	public void grabFocus() {
		// do nothing
	}

	/**
	 * Linear search using isSameAs; null separators never match. Returns -1 for a null item or no
	 * match.
	 */
	private int indexOf(ViewFileItem item) {
		if (item != null) {
			List g = getRows();
			for (int idx = 0; idx < g.size(); ++idx) {
				ItemEventHandler n = (ItemEventHandler) g.get(idx);
				if (n != null && item.isSameAs(n)) {
					return idx;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Selects the row of an item that is already listed; it never adds a row.
	 */
	public void addItem(ViewFileItem item) {
		int idx = indexOf(item);
		if (idx > -1) {
			table.select(idx);
		}
	}

	/**
	 * Rebuilds the panel above the table: one block per invitation child of a ViewFactory2 item.
	 * Each block has the escaped name, the message link, an optional escaped note, Accept or
	 * Accept and Ignore buttons, and a 1 px shadow line before the next invitation.
	 */
	private void rebuildInfoPanel() {
		for (Control ctrl : groupArea.getChildren()) {
			ctrl.dispose();
		}
		boolean hasInvitations = false;
		for (TreeNode2 lnode : controller.getItemsFor(EView.DETAIL)) {
			if (lnode instanceof ViewFactory2) {
				for (Iterator i = ((ViewFactory2) lnode).getChildren().iterator(); i.hasNext();) {
					hasInvitations = true;
					GroupInvitationNode invite = (GroupInvitationNode) i.next();
					Composite wrap = new Composite(groupArea, SWT.NONE);
					wrap.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					GridLayout layout = new GridLayout();
					layout.marginWidth = 0;
					layout.marginHeight = 0;
					wrap.setLayout(layout);
					Label label = WidgetFactory.createPlainLabel(wrap, SWT.NONE);
					label.setText(WidgetFactory.escapeMnemonic(invite.getName()));
					label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					Link link = WidgetFactory.createLink(wrap, SWT.NONE);
					link.setText(invite.getMessage());
					link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					link.addSelectionListener(new ActionSelectionListener3(this, invite));
					if (invite.getQuotedNote() != null) {
						label = WidgetFactory.createPlainLabel(wrap, SWT.NONE);
						label.setText(WidgetFactory.escapeMnemonic(invite.getQuotedNote()));
						label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					}
					Composite buttonBar = new Composite(wrap, SWT.NONE);
					buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					layout = new GridLayout(
							invite.getIgnoreLabel() == null ? 1 : 2, true);
					layout.marginWidth = 0;
					layout.marginHeight = 0;
					buttonBar.setLayout(layout);
					if (invite.getIgnoreLabel() == null) {
						Button button = WidgetFactory.createStyledButton(
								buttonBar, SWT.PUSH);
						button.setText(invite.getAccept());
						button.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
								false, false));
						button.addSelectionListener(new AcceptOnSelectAdapter(this, invite));
					} else {
						Button button = WidgetFactory.createStyledButton(
								buttonBar, SWT.PUSH);
						button.setText(invite.getAccept());
						button.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
								false, false));
						button.addSelectionListener(new AcceptSelectionAdapter(this, invite));
						button = WidgetFactory.createStyledButton(buttonBar,
								SWT.PUSH);
						button.setText(invite.getIgnoreLabel());
						button.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
								false, false));
						button
								.addSelectionListener(new IgnoreSelectionListener(this, invite));
					}
					if (i.hasNext()) {
						label = WidgetFactory.createPlainLabel(wrap, SWT.NONE);
						label.setBackground(label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
						GridData gd = new GridData(SWT.FILL, SWT.TOP,
								true, false);
						gd.verticalIndent = 1;
						gd.heightHint = 1;
						label.setLayoutData(gd);
					}
				}
			}
		}
		// An excluded GridData takes no space, so a hidden panel leaves no gap above the table.
		if (hasInvitations) {
			groupArea.setVisible(true);
			((GridData) groupArea.getLayoutData()).exclude = false;
		} else {
			groupArea.setVisible(false);
			((GridData) groupArea.getLayoutData()).exclude = true;
		}
		groupArea.layout(true);
		// Re-lays out the parent for this changed child only, so the table moves to match.
		groupArea.getParent().layout(new Control[] { groupArea });

	}

	/**
	 * Rebuilds the panel below the table from the messages of ElementTreeNode items; empty
	 * messages are skipped. The message area exists only outside verbose mode, hence the early
	 * return.
	 */
	private void rebuildAlerts() {
		if (AppFlags.verbose) {
			return;
		}
		for (Control ctrl : messageArea.getChildren()) {
			ctrl.dispose();
		}
		boolean visible = false;
		for (TreeNode2 treeNode : controller.getItemsFor(EView.DETAIL)) {
			if (treeNode instanceof ElementTreeNode) {
				ViewMessage msg = treeNode.getNodeKey();
				if (msg.getMessage().length() > 0) {
					Composite wrap = messageArea;
					// A message with a help URL gets a two-column wrapper, so the close label can
					// sit to the right of the link.
					if (msg.getHelpUrl() != null) {
						wrap = new Composite(messageArea, SWT.NONE);
						wrap.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
								true, false));
						GridLayout layout = new GridLayout(2, false);
						layout.marginHeight = 0;
						layout.marginWidth = 0;
						wrap.setLayout(layout);
					}
					Link link = WidgetFactory.createLink(wrap, SWT.WRAP);
					installHandler(link);
					link.setForeground(link.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
							false));
					link.setText(msg.getMessage());
					link.addSelectionListener(new MessageLinkListener(this, msg));
					visible = true;
					if (msg.getHelpUrl() != null) {
						// Each close image is loaded per message and handed to a DisposeForwarder3
						// on its wrapper.
						CountedImage close = new ImageLoader3("close.png")
								.load();
						wrap.addDisposeListener(new DisposeForwarder3(
								this, close));
						Label l = WidgetFactory.createPlainLabel(wrap, SWT.FLAT);
						l.setImage(close.getImage());
						l.setToolTipText(msg.getHelpUrl());
						l.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP,
								false, false));
						l.addMouseListener(new ClickableLabelListener(this, l, msg));
					}
				}
			}
		}
		if (visible) {
			messageArea.setVisible(true);
			((GridData) messageArea.getLayoutData()).exclude = false;
		} else {
			messageArea.setVisible(false);
			((GridData) messageArea.getLayoutData()).exclude = true;
		}
		messageArea.layout(true);
		messageArea.getParent().layout(new Control[] { messageArea });
	}

	/**
	 * Replaces rows with a new collection. New handlers are acquired before the old ones are
	 * released, so a handler present in both lists is never left released between the two steps.
	 */
	private void reloadRows() {
		List nodes = this.rows;
		List items = collectRows();
		// Acquire the new rows
		for (Iterator it = items.iterator(); it.hasNext();) {
			ItemEventHandler acquire = (ItemEventHandler) it.next();
			if (acquire != null) {
				acquire.acquire();
			}
		}
		this.rows = items;

		dirtyRows.clear();
		// The item count is changed only when it differs. clearAll then makes every row ask for
		// its content again through SetData.
		if (getRows().size() == table.getItemCount()) {
			table.clearAll();		
		} else {
			table.setItemCount(getRows().size());
			table.clearAll();
		}
		// Runs after the item count is updated, so restored indices fall within the table.
		restoreSelection();
		updateSortIndicator();

		// Release the old rows
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			ItemEventHandler release = (ItemEventHandler) it.next();
			if (release != null) {
				release.release();
			}
		}
	}

	/**
	 * Selects the rows of the controller's selection and keeps selected separator rows.
	 * setSelection is called only when the index set actually differs.
	 */
	private void restoreSelection() {
		Selection selection = controller.getSelection();
		List lst = new ArrayList();
		for (ViewFileItem fl : selection.getItems()) {
			int idx = indexOf(fl);
			if (idx > -1 && idx < table.getItemCount()) {
				lst.add(idx);
			}
		}
		int[] others = placeholderSelectionIndices();
		for (int idx : others) {
			lst.add(idx);
		}
		int[] ids = new int[lst.size()];
		for (int idx = 0; idx < lst.size(); ++idx) {
			ids[idx] = (Integer) lst.get(idx);
		}
		if (!sameIndices(table.getSelectionIndices(), ids)) {
			table.setSelection(ids);			
		}
	}

	/**
	 * Collects currently selected rows whose entry is null, meaning separators, which the
	 * controller's selection cannot represent.
	 */
	private int[] placeholderSelectionIndices() {
		int[] indices = table.getSelectionIndices();
		List others = new ArrayList();
		List g = getRows();
		for (int idx : indices) {
			if (idx < g.size()) {
				if (g.get(idx) == null) {
					others.add(idx);
				}
			}
		}
		int[] ret = new int[others.size()];
		for (int idx = 0; idx < others.size(); ++idx) {
			ret[idx] = (Integer) others.get(idx);
		}
		return ret;
	}

	/**
	 * Order-insensitive comparison: the lengths must match and each index of one must appear in
	 * two.
	 */
	private boolean sameIndices(int[] one, int[] two) {
		if (one.length != two.length) {
			return false;
		}
		for (int i : one) {
			boolean found = false;
			for (int j : two) {
				if (j == i) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows the sort arrow on the column mapped to the current order, or else to its toggled form.
	 * Reverse orders point down. If neither form is mapped, the column is null and no column is
	 * marked.
	 */
	void updateSortIndicator() {
		if (table.isDisposed()) {
			return;
		}
		ESort order = controller.getSortOrder();
		TableColumn col = null;
		if (sortColumns.get(order) != null) {
			col = (TableColumn) sortColumns.get(order);
		} else {
			col = (TableColumn) sortColumns.get(order.toggle());
		}
		table.setSortColumn(col);
		table.setSortDirection(order.isReverse() ? SWT.DOWN : SWT.UP);		
	}

	/**
	 * Unlike reload, this also scrolls back to the first row.
	 */
	public void refresh() {
		rebuildInfoPanel();
		rebuildAlerts();
		reloadRows();
		table.setTopIndex(0);
	}

	/**
	 * A null selection, or one holding a single null, triggers a full reload. Otherwise only the
	 * given items' rows that are marked dirty are cleared, so SWT asks for their content again.
	 */
	private void clearSelected(ViewFileItem[] selection) {
		if (selection == null || (selection.length == 1 && selection[0] == null)) {
			reloadRows();
		} else {
			int[] indices = new int[selection.length];
			int count = 0;
			for (ViewFileItem item : selection) {
				int idx = indexOf(item);
				if (idx != -1 && idx <= table.getItemCount()) {
					if (dirtyRows.contains(idx)) {
						indices[count++] = idx;
					}
				}
			}
			try {
				table.clear(indices);
			} catch (IllegalArgumentException exc) {
				reloadRows();
			}
		}
	}
	
	

	/**
	 * Despite the name, this only refreshes rows of the given items; it does not replace the
	 * content.
	 */
	public void setItems(ViewFileItem[] selection) {
		if (table.isDisposed()) {
			return;
		}
		clearSelected(selection);
	}

	/**
	 * Only reapplies the selection; rows are not removed.
	 */
	public void clear() {
		restoreSelection();
	}

	/**
	 * Rebuilds both panels and the rows but keeps the scroll position.
	 */
	public void reload() {
		if (table.isDisposed()) {
			return;
		}
		rebuildInfoPanel();
		reloadRows();
		rebuildAlerts();
	}

	public void refreshMessages() {
		if (table.isDisposed()) {
			return;
		}
		rebuildAlerts();
	}

	public void refreshContent() {
		throw new NotPossibleException();
	}

	/**
	 * Returns the table rather than this composite, so callers work with the table itself.
	 */
	public Control getControl() {
		return table;
	}

}
