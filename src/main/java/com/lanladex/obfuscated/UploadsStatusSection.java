/*
 * HTML section titled Uploads that shows the current upload and every pending upload, each name
 * HTML-escaped; before the application context is initialized it returns an empty string.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

public class UploadsStatusSection extends HtmlSection {

    public UploadsStatusSection() {
        super("Uploads");
    }

    @Override
    public String getContent() {
        String dd = "";
        if (!AppContext.isInitialized()) return dd;
        Download current = AppContext.getSettings().getUploadManager().getCurrent();
        if (current != null) {
            dd += "<strong>Current upload:</strong> " + escapeHtml(current.getName()) + ", " + current.getStatus();
        }
        ArrayList<Download> upQueue = AppContext.getSettings().getTransferQueue().getPending(false);
        dd += "<strong>Pending Uploads:</strong> ";
        // Pending items close the surrounding paragraph, go into a list and reopen a paragraph
        // after it; with none pending, the text just shows 0.
        if (upQueue.size() > 0) {
            dd += "</p><ul>\n";
            for (Download dn : upQueue) {
                dd += "<li>" + escapeHtml(dn.getName()) + ", " + dn.getStatus() + "</li>\n";
            }
            dd += "</ul><p>";
        } else {
            dd += "0";
        }
        return dd;
    }
}
