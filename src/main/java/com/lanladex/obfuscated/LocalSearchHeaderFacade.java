/*
 * Supplies the header of a local search view: title, status comment and icon, plus selection lists
 * for file types and perspectives. Every getter reads the main window's current context through
 * getLocalSearch. When that context is not a LocalSearchContext, the title, comment and count text
 * are empty. switchPerspective reruns the same query and search type under another perspective by
 * opening a new LocalSearchContext.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class LocalSearchHeaderFacade extends HeaderFacade {
	private ListItemsSelection headerTable;
	private ListItemsSelection perspectiveTable;
	/**
	 * A fixed order of the perspective choices offered by perspectiveTable.
	 */
	static final EPerspective[] PERSPECTIVES = new EPerspective[] {
			EPerspective.MY_FILES, EPerspective.FRIENDS,
			EPerspective.GROUPS
			};

	public LocalSearchHeaderFacade(MainWindow mainWindow) {
		super(mainWindow);
		final String[] types = FileTypes.NAMES;
		// Drops the last two type names and puts a localized entry first. With five names t0 to
		// t4, series is [label, t0, t1, t2]. FileTypes.NAMES must hold at least two entries.
		final String[] series = new String[types.length - 1];
		System.arraycopy(types, 0, series, 1, types.length - 2);
		series[0] = LocalizedMessages.getString(
				"LocalSearchHeaderFacade.0");
		// This is the list getResultsTable returns.
		headerTable = new ListItemsSelection(mainWindow, series,
				new SelectionCallback(this));
		perspectiveTable = new ListItemsSelection(mainWindow, PERSPECTIVES,
				new PerspectiveAdapter(this));
	}

	LocalSearchContext getLocalSearch() {
		// Null for any other kind of context, so callers must check the result.
		FileContext context = getMainWindow().getContext().getCurrentContext();
		if (context instanceof LocalSearchContext) {
			return (LocalSearchContext) context;
		}
		return null;
	}

	public Sprite getHeaderIcon() {
		LocalSearchContext search = getLocalSearch();
		// An error replaces the perspective icon with the error image.
		if (search.hasError()) {
			return new ImageLoader3("misc/error.png");
		}
		return IconProvider.getPerspectiveIcon(getMainWindow()
				.getContext().getPerspective());
	}

	public ListItemsSelection getResultsTable() {
		return headerTable;
	}

	@Override
	public String getTitle() {
		LocalSearchContext search = getLocalSearch();
		if (search != null) {
			String name = search.getQuery();
			String group = search.describeTarget();
			// Without a query the title names only the search target. With one, both target and
			// query go into the "infor" message.
			return name == null ? LocalizedMessages.getString(
					"LocalSearchHeaderFacade.in", group)
					: LocalizedMessages.getString(
							"LocalSearchHeaderFacade.infor", group, name);
		}
		return "";
	}

	public String getComment() {
		try {
			// getResultCountText throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			LocalSearchContext search = getLocalSearch();
			// No context or no query yet gives an empty comment.
			if (search == null || search.getQuery() == null) {
				return "";
			} else if (search.hasError()) {
				// An AccessException gets a parse-error text linking externally to the search
				// how-to page. Any other error gets a generic internal-error text.
				if (search.getError() instanceof AccessException) {
					return LocalizedMessages.markExternalLinks(LocalizedMessages
							.getString("LocalSearchHeaderFacade.parseError",
									LocalizedMessages.buildLinkTag(
											Messages$LinkType.EXTERNAL,
											ButtonImages.getSearchHowToUrl())));
				} else {
					return LocalizedMessages.markExternalLinks(
							LocalizedMessages.getString(
									"LocalSearchHeaderFacade.internalSearchError"));
				}
			} else {
				return getResultCountText();
			}
		} catch (ItemEmptyException e) {
			// Reading the count can throw ItemEmptyException, shown as "..." in place of a number.
			return "...";
		}
	}

	public String getResultCountText() {
		LocalSearchContext search = getLocalSearch();
		if (search != null) {
			// A cacheable search shows the delegate's child count. Otherwise indexing is still
			// running, so the text shows the indexed count with an internal "cancel" link.
			if (search.isCacheable()) {
				return LocalizedMessages.getString(
						"LocalSearchHeaderFacade.numresults", search
								.getDelegate().getChildCount());
			} else {
				return LocalizedMessages.getString(
						"LocalSearchHeaderFacade.indexing",
						search.getIndexedCount(), LocalizedMessages
								.buildLinkTag(Messages$LinkType.INTERNAL,
										"cancel"));
			}
		}
		return "";
	}

	public void switchPerspective(String fromName) {
		try {
			// A NotLoggedInModelException is swallowed, so the switch is skipped and the current
			// context stays open.
			final EPerspective part = EPerspective.getByName(fromName);
			LocalSearchContext search = getLocalSearch();
			if (search != null) {
				String query = search.getQuery();
				byte type = search.getSearchType();
				getMainWindow().getContext().openContext(
						new LocalSearchContext(query, part, type));
			}
		} catch (NotLoggedInModelException e1) {
		}
	}


}
