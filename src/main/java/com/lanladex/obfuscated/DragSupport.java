/*
 * Works out once, at construction, which drag modes a selection of view items allows, and later
 * builds the drag payload as OS paths or as link text. The newest instance is kept in a static
 * field that other code reaches through getInstance. dispose clears that field whichever instance
 * it points to.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.NotInitializedException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages all drag and drop related tasks
 */
public class DragSupport {
	private static final Logger log = LoggerFactory.getLogger(DragSupport.class);

	static DragSupport instance ;
	Shell shell;

	private ElementKey owner;
	private ViewFileItem[] selection;
	private boolean draggable;
	private boolean movable;
	private boolean copyable;
	private boolean hasFiles;

	public DragSupport(Shell shell, ViewFileItem[] elements) {
		this.selection = elements;
		this.hasFiles = false;
		this.shell = shell ;
		instance = this ;
		// A null or empty selection cannot be dragged at all, and owner stays null.
		if ( elements == null || elements.length == 0 ) {
			draggable = false ;
			movable = false;
			copyable = false;
		} else {
			draggable = true;
			movable = true;
			copyable = true;
			//loop once through the files to see which drag modes are available
			try {
				// Each flag starts true and only narrows. One non-editable item makes the drag
				// unmovable, one non-shareable item makes it uncopyable, and a single non-link
				// item sets hasFiles. The owner is the parent key of the first item.
				for (final ViewFileItem item : elements) {
					if (owner == null) {
						owner = item.getSelectedItem().getParentKey();
					}
					hasFiles = hasFiles || !item.isLink();
					movable = item.canEdit() ? movable : false;
					copyable = item.canShare() ? copyable : false;
				}
			} catch (ItemEmptyException e) {
				// If any item is empty, all three modes are turned off, while owner and hasFiles
				// keep whatever the earlier items set.
				draggable = false ;
				movable = false;
				copyable = false;
			}
		}
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isCopyable() {
		return copyable;
	}

	public boolean isMovable() {
		return movable;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public String[] getDragData() {
		assert selection != null;
		final String[] sa = new String[selection.length];
		for (int i = 0; i < sa.length; i++) {
			try {
				// getOsPath throws InterruptedException undeclared; this lets it be caught
				if (false) {
					throw (InterruptedException) null;
				}
				sa[i] = selection[i].getOsPath();
			} catch (ItemEmptyException e) {
				log.error("getDragData", e);
				MainWindow mainFacade = instance.getSelection()[0].getHost().getMainFacade();
				FacadeApplication.asyncExecWidget(shell, new DragStartErrorTask(this, mainFacade, e));
				return new String[] {"..."};
			} catch (NotInitializedException e) {
				log.error("getDragData", e);
				return new String[] {"..."};
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so callers further up the stack still see the
				// interruption.
				Thread.currentThread().interrupt();
				return new String[] {"..."};
			}
		}
		return sa;
	}

	public void dispose() {
		instance = null ;
	}

	public static DragSupport getInstance() {
		return instance;
	}

	public String getDragLink() {
		try {
			// buildCopyText throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			return CopyAction.buildCopyText(selection);
		} catch (ItemEmptyException e) {
			// An empty item gives a localized error text as the link instead of an exception.
			return LocalizedMessages.getString("Error.DragSupport.CreateLink", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "...";
		}
	}

	public boolean containsFiles() {
		return hasFiles;
	}

	public AbstractItem2[] getSelectedItems() {
		AbstractItem2[] result = new AbstractItem2[selection.length] ;
		for (int i = 0; i < result.length; i++) {
			result[ i ] = selection[ i ].getSelectedItem();
		}
		return result ;
	}

	public ViewFileItem[] getSelection() {
		return selection ;
	}

	public String toString() {
		return "DragSupport [selection=" + Arrays.toString(selection)
		+ ", hasFiles=" + hasFiles + ", copyable=" + copyable
		+ ", draggable=" + draggable + ", movable=" + movable
		+ ", owner=" + owner + "]";
	}
}
