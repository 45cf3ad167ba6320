/*
 * Builds the data for a purchase-history preferences page. On construction it reads the logged-in
 * user's key and purchase holder, and turns the holder's entries into rows of five strings:
 * purchase date, expiry, price or promo code, storage and status. The getters serve headings,
 * totals and rows from that cached holder. redeemCode submits a code, then replaces the holder and
 * rebuilds the rows, turning each failure into a FeedbackException. onLinkSelected routes clicks
 * on the links built by getProInfo.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.domain.ESpecialUser;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.users.CodeFamilyException;
import com.lanladex.domain.identity.users.PromocodeDiscountOnlyException;
import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;

/**
 * UI class for settings page
 */
public class BuyingPreferencesModel extends PageController {
    /**
     * Used only by onLinkSelected, to switch to page 3 when the "trade" link is clicked.
     */
    private final PreferencesDialog navigator;
    private UserQuota purchaseInfo;
    /**
     * Rebuilt from purchaseInfo at construction and after each successful redeem; the fifth cell
     * of a row is null when no status applies.
     */
    private String[][] historyRows;
    /**
     * Cleared on each successful redeem and returned by getRedeemError.
     */
    private String redeemError;
    private final ElementKey userKey;

    public BuyingPreferencesModel(PreferencesDialog navigator) throws FeedbackException {
        this.navigator = navigator;
        try {
            // userKey must be set before buildRows runs, because buildRows reads it for the
            // special-user check.
            userKey = AppContext.getIdentity().getLoggedInUser().getKey();
            this.purchaseInfo = AppContext.getIdentity().getLoggedInUser().getHolder();
            this.historyRows = buildRows(purchaseInfo);
        } catch (NotLoggedInException e) {
            // Without a logged-in user, construction fails, so no model exists without one.
            throw new FeedbackException(e);
        }
    }

    private String[][] buildRows(UserQuota info) {
        List entries = info.entries();
        // A shown row needs either storage or an active entry.
        if (entries.size() == 0) {
            // An entry list with no entries gives a zero-length array.
            return new String[0][0];
        }
        ArrayList rows = new ArrayList(entries.size());
        int shownPromocodes = 0;
        for (StoragePurchase entry : (List<StoragePurchase>) entries) {
            // An entry with no storage amount (read with the argument false) that is also not paid
            // gets no row.
            if (entry.getStorageAmount(false) > 0 || entry.isPaid()) {
                String[] row = new String[5];
                row[0] = ByteFormat.formatDateOrTimeDefault(entry.getPurchaseTime());
                row[1] = ByteFormat.formatDateOrTimeDefault(entry.getExpiryTime());
                // A free entry that has a promo code shows the code instead of a zero price;
                // priceCents 500 would show the formatted currency instead.
                if ((entry.getPriceCents() == 0) && (entry.getPromoCode() != null)) {
                    row[2] = entry.getPromoCode();
                } else {
                    row[2] = ByteFormat.formatCurrency(entry.getPriceCents(), entry.getCurrency());
                }
                // This reads the amount for the user's pro state, not with false as in the row
                // check above, and a zero result shows "-".
                long sizeProvided = entry.getStorageAmount(info.isProUser());
                if (sizeProvided == 0) {
                    row[3] = "-";
                } else {
                    row[3] = ByteFormat.formatByteSize(sizeProvided);
                }
                // For kind 3, valid entries lose their status once more than 12 have been shown,
                // unless the user is a special user.
                if (entry.getStatusCode() == 3) {
                    // Special users get no status on valid status-3 entries, and these entries do
                    // not use up the allowance of 12. For a normal user with 14 valid status-3
                    // entries, the first 12 show no status and the last two show Inactive.
                    if (entry.isValid() && ESpecialUser.isSpecialUser(userKey)) {
                        row[4] = null;
                    } else if (entry.isValid() && shownPromocodes < 12) {
                        // Only a limited number of valid promocodes is shown without a status
                        shownPromocodes++;
                        row[4] = null;
                    } else {
                        // An invalid status-3 entry always shows Expired, whatever the count.
                        if (!entry.isValid()) {
                            row[4] = LocalizedMessages.getString("BuyPreferencePageFacade.Expired");
                        } else {
                            row[4] = LocalizedMessages.getString("BuyPreferencePageFacade.Inactive");
                        }
                    }

                } else {
                    // Other status codes have no count limit: no status when valid, Expired
                    // otherwise.
                    row[4] = entry.isValid() ? null : LocalizedMessages.getString("BuyPreferencePageFacade.Expired");
                }
                rows.add(row);
            }
        }
        // Copying into a presized array keeps the rows in entry order.
        String[][] result = new String[rows.size()][];
        rows.toArray(result);
        return result;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("PreferencesSelectorFacade.8");
    }

    /**
     * Nothing is stored here.
     */
    @Override
    public void save() {

    }

    public String getHeading() {
        return LocalizedMessages.getString("BuyingPreferences.title");
    }

    public String getProInfo() {
        // The link ids "trade", "buy" and "pro" are the texts that onLinkSelected compares
        // against.
        return LocalizedMessages.markExternalLinks(LocalizedMessages.getString("BuyingPreferencesPage.ProInfo",
                LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "trade"),
                LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "buy"),
                LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "pro")));
    }

    public String[] getColumnNames() {
        return new String[] {
                LocalizedMessages.getString("BuyingPreferences.colDate"),
                LocalizedMessages.getString("BuyingPreferences.colExp"),
                LocalizedMessages.getString("BuyingPreferences.colPaid"),
                LocalizedMessages.getString("BuyingPreferences.colStorage") };
    }

    public String[][] getHistoryRows() {
        return historyRows;
    }

    public String getTotalText() {
        // Uses the obtained space, while getTotalSpaceText uses the total space.
        return LocalizedMessages.getString("BuyingPreferences.total", ByteFormat.formatByteSize(purchaseInfo.getObtainedSpace()));
    }

    public void onLinkSelected(SelectionEvent e) {
        // "buy" opens the upgrade link, "trade" switches page, and any other text, including
        // "pro", opens the features URL.
        if (e.text.equals("buy")) {
            IconCache iconCache = FacadeApplication.getService(IconCache.class);
            iconCache.loadImage(FacadeApplication.getDisplay(), ButtonImages.getUpgradeLink(), false);
        } else if (e.text.equals("trade")) {
            navigator.selectPage(3);
        } else {
            IconCache iconCache = FacadeApplication.getService(IconCache.class);
            iconCache.loadImage(FacadeApplication.getDisplay(), ButtonImages.getFeaturesUrl(), false);
        }

    }

    public String getRedeemError() {
        return redeemError;
    }

    public String getTotalSpaceText() {
        return ByteFormat.formatByteSize(purchaseInfo.getTotalSpace());
    }

    public BaseDataMessage redeemCode(String text) throws FeedbackException {
        // Null or empty input returns null without contacting the server.
        if (text == null || text.length() <= 0) {
            return null;
        }
        try {
            ClientSession2 session = ClientSession2.getClientSession();
            // If redeem throws, the holder and rows keep their old values.
            BaseDataMessage result = session.getIdentity().redeem(text);
            // The account info is reloaded after redeeming so the rows and totals reflect the
            // code.
            purchaseInfo = session.getIdentity().getLoggedInUser().getHolder();
            historyRows = buildRows(purchaseInfo);
            redeemError = null;
            return result;
        } catch (NotLoggedInException e) {
            // Login and I/O failures give the generic message that names the code, with the cause
            // attached.
            throw new FeedbackException(LocalizedMessages.getString("Error.buying.redeem", text), e);
        } catch (IOException e) {
            throw new FeedbackException(LocalizedMessages.getString("Error.buying.redeem", text), e);
        } catch (CodeFamilyException e) {
            // Code-family and discount-only failures use their own messages and pass true and a
            // contact string in place of the cause.
            throw new FeedbackException(LocalizedMessages.getString("LacieCode.codeFamilyAlreadyUsed"), true, "support@service.example");
        } catch (PromocodeDiscountOnlyException e) {
            throw new FeedbackException(LocalizedMessages.getString("Error.buying.redeem.discountOnly"), true, "support@service.example");
        } catch (PromocodeException e) {
            throw new FeedbackException(LocalizedMessages.getString("Error.buying.redeem", text), e, "support@service.example");
        }
    }
}
