package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Control;

public class InappropriateReport extends AbstractDialog {

    private boolean reportAnonymously;

    /**
     * ReportSubmitter instances, each covering one or more of the reported items; the raw list is
     * cast to ArrayList<ReportSubmitter> wherever it is iterated.
     */
    private ArrayList reportedItems;

    /**
     * Number of items passed in; this can exceed reportedItems.size() when several items share one
     * submitter.
     */
    private int count;

    public InappropriateReport(AbstractItem[] eps, boolean reportAnonymously)
            throws FeedbackException {
        super(new FeedbackModel(
                DialogMessages.getSend(),
                DialogMessages.getCancel()));
        // With at least one item, reportedItems ends up non-empty, so the text helpers can use
        // index 0.
        assert eps.length >= 1;
        if (Constants.canReport()) {
            this.reportedItems = new ArrayList();
            this.count = eps.length;
            this.reportAnonymously = reportAnonymously;
            // Each item goes to the first existing submitter whose addReport accepts it, otherwise
            // to a new one; e.g. for items A, B and C, where the first submitter accepts B, this
            // gives two submitters and count 3.
            for (AbstractItem ic : eps) {
                boolean bAdded = false;
                for (ReportSubmitter hr : (ArrayList<ReportSubmitter>) reportedItems) {
                    bAdded = hr.addReport(ic);
                    if (bAdded) {
                        break;
                    }
                }
                if (!bAdded) {
                    reportedItems.add(new ReportSubmitter(ic));
                }
            }
            // Returning here skips the throw below, which is reached only when reporting is not
            // allowed.
            return;
        }
        throw new FeedbackException(
                LocalizedMessages.getString("Error.Inappropriate.minute", 3));
    }

    public boolean getReportAnonymously() {
        return reportAnonymously;
    }

    @Override
    public DialogDescription getHeader() {
        String header = LocalizedMessages.getString("Inappropriate.header.title",
                getFilesText(), getOwnerText());
        String msg = LocalizedMessages.getString(
                "Inappropriate.header.msg",
                LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL,
                        ButtonImages.getGuidelinesUrl()));
        return new DialogDescription(header, LocalizedMessages.markExternalLinks(msg));
    }

    /**
     * Derives the starting index. Anonymous with a user name gives 0. Otherwise a saved report
     * type of 2 gives 2, a saved -1 keeps 1, and a saved 0 without a user name also keeps 1.
     */
    public int resolveOwnerIndex() {
        int iDefault = 1;
        if (getReportAnonymously() && hasUserName()) {
            iDefault = 0;
        } else {
            int estInappropriate = ClientSession2.getSearchResultsRoot().getDialogSettings()
                    .getReportType();
            if (estInappropriate >= 0) {
                if (estInappropriate == 0 && !hasUserName()) {
                    // keep the default without a user name
                } else {
                    iDefault = estInappropriate;
                }
            }
        }
        return iDefault;
    }

    /**
     * A single submitter shows its flagged name; several submitters, or an ItemEmptyException,
     * fall back to a localized text with the submitter count.
     */
    private String getOwnerText() {
        try {
            if (reportedItems.size() == 1) {
                return ((ReportSubmitter) reportedItems.get(0))
                        .getFlaggedName();
            }
        } catch (ItemEmptyException ie) {
            // couldn't get to the owner item ...
        }
        return LocalizedMessages.getString("Inappropriate.owner", reportedItems.size());
    }

    /**
     * Keyed on count, the number of items, unlike getOwnerText; a single item is shown in quotes
     * and truncated by getTruncatedName(16).
     */
    private String getFilesText() {
        try {
            if (count == 1) {
                return "'"
                        + ((ReportSubmitter) reportedItems.get(0))
                                .getReportDetails().getTruncatedName(16) + "'";
            }
        } catch (ItemEmptyException ie) {
            // couldn't get the name of the first item
        }
        return LocalizedMessages.getString("Inappropriate.files", count);
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("Inappropriate.title");
    }

    public void submitReport(Control sender, String sType, String sNameDetails,
            boolean bPrivateMessage) throws FeedbackException {
        // An "inappropriate" report needs non-empty details, and this check runs before any
        // submitter sends anything.
        if (sType.equals("inappropriate")
                && sNameDetails.length() == 0) {
            throw new FeedbackException(
                    LocalizedMessages.getString("Inappropriate.inappropriate.message"));
        }
        // A FeedbackException from one submitter stops the loop, so later submitters and the
        // settings update below are skipped.
        for (ReportSubmitter hr : (ArrayList<ReportSubmitter>) reportedItems) {
            hr.submitReport(sType, sNameDetails, bPrivateMessage);
        }
        // "privatedmca" is stored as "dmca"; resolveOwnerIndex later reads this saved index back
        // and uses it only when it is 0 or greater.
        ClientSession2.getSearchResultsRoot().getDialogSettings().setReportType(
                ArrayUtils.indexOf(ReportSubmitter.REPORT_TYPES,
                        sType.equals("privatedmca") ? "dmca"
                                : sType));
        // bPrivateMessage is saved as the anonymous-report flag that isAnonymous returns.
        ClientSession2.getSearchResultsRoot().getDialogSettings().setAnonymousReport(bPrivateMessage);
        ClientSession2.getSearchResultsRoot().saveChanges();
        // There are three outcomes. "privatedmca" confirms with the user's email identity, or with
        // a generic text when that lookup throws ItemEmptyException. "dmca" shows nothing. Any
        // other type shows the localized confirmation and calls Constants.recordReport().
        if (sType.equals("privatedmca")) {
            
            try {
                FacadeApplication.getMainWindow().showMessage(sender,
                        "Report sent",
                        "Report sent to Example Support.\nConfirmation sent to "
                                + ElementFacade.getAccountSettings().getUserInfo().getEmailIdentity()
                                        .getIdentifier());
            } catch (ItemEmptyException ie) {
                FacadeApplication.getMainWindow().showMessage(sender,
                        "Report sent", "Report sent to Example Support.\nConfirmation sent to you");  
            }
        } else
            if (!sType.equals("dmca")) {
                FacadeApplication
                        .getMainWindow()
                        .showMessage(sender,
                                LocalizedMessages
                                        .getString("Inappropriate.conf.title"),
                                LocalizedMessages
                                        .getString("Inappropriate.conf.msg"));
                Constants.recordReport();
            }
    }

    public boolean isAnonymous() {
        return ClientSession2.getSearchResultsRoot().getDialogSettings()
                .isAnonymousReport();
    }

    public String getAnonymousText() {
        return LocalizedMessages.getString(
                "Inappropriate.anonymous", getOwnerText());
    }

    public String getConfirmationText() {
        // A reporter name with one particular suffix gets a fixed first-person-plural text; any
        // other name is inserted three times into the first-person-singular declaration.
        if (Constants.reporterName.endsWith("IFPI Schweiz"))
            return new StringBuilder()
            .append("We (IFPI Schweiz) confirm that we are acting on behalf of our members, in response ")
            .append("to the discovery of copyrighted works from one or several of our members located at Lanladex as submitted ")
            .append("using this form. Specifically, we note the use therein of content in which these members own copyright and/or exclusive ")
            .append("distribution rights. We have a good faith belief that this use is not authorised by the copyright owner, ")
            .append("its agent, or the law. The material should be removed or access to it disabled. The information in the notification is accurate, ")
            .append("and under penalty of perjury, we declare that we are authorised to act on behalf of the owner of an exclusive right that is allegedly infringed.")
            .toString();
        else
            return new StringBuilder()
                    .append("I confirm that I am acting on behalf of ")
                    .append(Constants.reporterName)
                    .append(", in response ")
                    .append("to the discovery of copyrighted works from ")
                    .append(Constants.reporterName)
                    .append(" located at Lanladex as submitted ")
                    .append("using this form. Specifically, I note the use therein of content in which ")
                    .append(Constants.reporterName)
                    .append(" owns copyright and/or exclusive distribution rights. I have a good faith belief ")
                    .append("that this use is not authorised by the copyright owner, its agent, or the law. The material ")
                    .append("should be removed or access to it disabled. The information in the notification is accurate, and ")
                    .append("under penalty of perjury, I declare that I am authorised to act on behalf of the owner of ")
                    .append("an exclusive right that is allegedly infringed.")
                    .toString();
    }

    public boolean hasUserName() {
        // Any non-null Constants.reporterName counts as having a user name.
        if (Constants.reporterName != null)
            return true;
        return false;
    }

}
