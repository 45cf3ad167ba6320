package com.lanladex.obfuscated;

// Scheduled by ReportSubmitter.submitReport: flags the reported elements with the report type's flag; an immediate report also locks them.
class SubmitTaskRunnable implements Runnable {
    final ReportSubmitter owner;
    private final String type;
    private final boolean sendImmediately;
    private final BaseElement[] docs;

    SubmitTaskRunnable(ReportSubmitter owner, String type, boolean sendImmediately, BaseElement[] docs) {
        this.owner = owner;
        this.type = type;
        this.sendImmediately = sendImmediately;
        this.docs = docs;
    }

    public void run() {
        new EntryListNode(ReportSubmitter.reportTypeToFlag(type), sendImmediately, true, docs).submit();
    }
}
