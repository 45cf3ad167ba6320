/*
 * Builds an HTML fragment for a "Downloads" section that shows the scheduler's current download
 * and its pending queue, each as an escaped name followed by its status. It returns an empty
 * string until AppContext is initialized.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadsStatusPanel extends HtmlSection {

	public DownloadsStatusPanel() {
		super("Downloads");
	}

	@Override
	public String getContent() {
		String page = "";
		if (!AppContext.isInitialized())
			return page;
		Download current = AppContext.getSettings().getScheduler().getCurrent();
		if (current != null)
			page = (new StringBuilder()).append("<strong>Current Download:</strong> ").append(escapeHtml(current.getName())).append(", ").append(current.getStatus()).toString();
		ArrayList pending = AppContext.getSettings().getScheduler().getQueue().getPending(true);
		// The line break is added only when a current-download line came first, so the pending
		// label never starts with a stray break.
		page = (new StringBuilder()).append(page).append(page.length() > 0 ? "<br/>\n" : "").append("<strong>Pending Downloads:</strong> ").toString();
		if (pending.size() > 0) {
			// The list closes the surrounding paragraph and opens a new one after it, so the
			// fragment expects to sit inside an open p element.
			page = (new StringBuilder()).append(page).append("</p><ul>\n").toString();
			Download d;
			for (Iterator iterator = pending.iterator(); iterator.hasNext(); page = (new StringBuilder()).append(page).append("<li>").append(escapeHtml(d.getName())).append(", ").append(d.getStatus()).append("</li>\n").toString())
				d = (Download)iterator.next();

			page = (new StringBuilder()).append(page).append("</ul><p>").toString();
		} else
		{
			// With nothing pending, the label is followed by the count 0 instead of a list.
			page = (new StringBuilder()).append(page).append("0").toString();
		}
		return page;
	}
}
