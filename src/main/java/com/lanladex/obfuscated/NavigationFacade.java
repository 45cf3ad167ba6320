package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * The navigation buttons of a main window's status bar: back, forward and up through the window's
 * navigator, and the thumbnail (zoom in) and detail (zoom out) views. The ToolbarPanel showing
 * them is its listener and is refreshed after each move. Each button has four images, by index:
 * 0 hover, 1 pressed, 2 normal, 3 disabled. The window counts as busy while its folder has not
 * arrived: it is then neither writable nor read-only.
 */
public class NavigationFacade extends BaseView {

	private static final String[] BUTTONS = { "back", "forward", "up", "thumbnails", "details" };

	private static final String[] STATES = { "_hover", "_pressed", "", "_disabled" };

	final MainWindow mainFacade;

	/** Set once the window is closed; the buttons then stop refreshing. */
	boolean disposed;

	private final CountedImage[][] images = new CountedImage[BUTTONS.length][STATES.length];

	public NavigationFacade(MainWindow mainFacade) {
		this.mainFacade = mainFacade;
	}

	/**
	 * Loaded on first use and kept until dispose.
	 */
	CountedImage getImage(int button, int index) {
		if (images[button][index] == null) {
			images[button][index] = new ImageLoader3("toolbar/" + BUTTONS[button] + STATES[index] + ".png").load();
		}
		return images[button][index];
	}

	public CountedImage getLeftImage(int index) {
		return getImage(0, index);
	}

	public CountedImage getRightImage(int index) {
		return getImage(1, index);
	}

	public CountedImage getUpImage(int index) {
		return getImage(2, index);
	}

	public TooltipTarget getPreviousAction() {
		return new NavigationToolbarAdapter(this);
	}

	public TooltipTarget getNextAction() {
		return new NavigationToolbarItems(this);
	}

	public TooltipTarget getPageAction() {
		return new ToolbarNavigation(this);
	}

	public TooltipTarget getZoomInAction() {
		return new ActionToolbarTarget(this, mainFacade.getActionLibrary().getViewThumbnailsAction(null), 3);
	}

	public TooltipTarget getZoomOutAction() {
		return new ActionToolbarTarget(this, mainFacade.getActionLibrary().getViewDetailsAction(null), 4);
	}

	/**
	 * The buttons ask whether a move is possible first, so each move here is one.
	 */
	public void navigateBack() {
		mainFacade.getContext().goBack();
		fireChanged();
	}

	public void navigateForward() {
		mainFacade.getContext().goForward();
		fireChanged();
	}

	/**
	 * A failure to open the parent is shown in the window.
	 */
	public void navigateUp() {
		try {
			mainFacade.getContext().openParent();
		} catch (FeedbackException e) {
			mainFacade.showError(e);
		}
		fireChanged();
	}

	/**
	 * The shown folder has arrived and files may be added to it.
	 */
	public boolean isWritable() {
		try {
			return mainFacade.getElementView().getContentModel().getWriteScope().can(EWriteAccessType.ADD_FILES);
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * The shown folder has arrived but only reading is allowed.
	 */
	public boolean isReadOnly() {
		try {
			return !mainFacade.getElementView().getContentModel().getWriteScope().can(EWriteAccessType.ADD_FILES);
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	public void dispose() {
		disposed = true;
		clearListener();
		for (CountedImage[] button : images) {
			for (int i = 0; i < button.length; i++) {
				if (button[i] != null) {
					button[i].dispose();
					button[i] = null;
				}
			}
		}
	}
}
