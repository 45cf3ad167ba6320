/*
 * Renders an HTML status page: the standard header, a heading, then each item's label on its own
 * line, then the footer. Each item must implement Labeled or the cast throws.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;

public class StatusPage extends ContentPageHandler {

    private final ItemCollection statusSource;

    public StatusPage(ItemCollection z_statusSource) {
        statusSource = z_statusSource;
    }

    public String getLabel() {
        return "/status";
    }

    @Override
    public String getContent() {
        String html = pageHeader(true);
        html += "\n<h1>Status Overview</h1>\n";
        for (Iterator i = statusSource.iterator(); i.hasNext();) {
            // Labels are appended as they are, with no HTML escaping.
            html += ((Labeled) i.next()).getLabel();
            html += '\n';
        }
        html += pageFooter();
        return html;
    }

}
