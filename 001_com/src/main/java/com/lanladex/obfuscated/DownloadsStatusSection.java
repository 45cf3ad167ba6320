package com.lanladex.obfuscated;

/**
 * The downloads section of the status page AppBootstrap registers, beside UploadsStatusSection:
 * the download the scheduler runs now, and its queue.
 */
public class DownloadsStatusSection extends HtmlSection {

    public DownloadsStatusSection() {
        super("Downloads");
    }

    @Override
    public String getContent() {
        String dd = "";
        // Returns an empty string until the application context exists.
        if (!AppContext.isInitialized()) return dd;
        DownloadWorkerPool scheduler = AppContext.getSettings().getScheduler();
        Download current = scheduler.getCurrentJob();
        if (current != null) {
            dd += "<strong>Current download:</strong> " + current.getName() + ", " + current.getStatus() + "<br>\n";
        }
        dd += "<strong>Downloader:</strong> " + scheduler;
        return dd;
    }
}
