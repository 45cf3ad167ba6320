package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;

// The model of the trade page (TradePropertiesPanel): whether the logged-in user trades this computer's disk space, the space given (in GB), and what it earns.
public class QuotaProperties {

	static final Logger log = LoggerFactory.getLogger(QuotaProperties.class);

	private static final long GB = 1024L * 1024L * 1024L;

	/** The users trading on this computer (the online time log's element keys). */
	final List subscription;

	private final NodeManager frontend;

	private final SessionInfo sessionInfo;

	private final ElementKey selfKey;

	private boolean checked;

	private int limit;

	public QuotaProperties() {
		this.frontend = DataApplication.getCurrentFrontend();
		this.sessionInfo = SettingsHolder.getInstance().getConfig().getSessionInfo();
		this.subscription = new ArrayList(Arrays.asList(frontend.getOnlineTimeLog().getElementKeys()));
		ElementKey key;
		try {
			key = ClientSession2.getLoggedInUser().getKey();
		} catch (NotLoggedInModelException e) {
			key = null;
		}
		this.selfKey = key;
		this.checked = containsSelfKey();
		// The spinner counts whole GB, at least one.
		this.limit = (int) Math.max(1, sessionInfo.getEffectiveLimit() / GB);
	}

	/**
	 * Whether the logged-in user is among the traders of this computer.
	 */
	public boolean containsSelfKey() {
		return selfKey != null && subscription.contains(selfKey);
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * Trading needs a logged-in user, who is the one credited.
	 */
	public boolean isTradingEnabled() {
		return selfKey != null;
	}

	/**
	 * Whether any user trades on this computer, so that there is something to show in the
	 * overview.
	 */
	public boolean hasCachedItems() {
		return !subscription.isEmpty();
	}

	/**
	 * Keeps the state being edited, for the texts that depend on it.
	 */
	public void update(boolean checked, int limit) {
		this.checked = checked;
		this.limit = limit;
	}

	/**
	 * Adds or removes the logged-in user from the traders and stores the given space.
	 */
	public void apply(boolean checked, int limit) throws FeedbackException {
		update(checked, limit);
		if (selfKey != null) {
			if (checked && !subscription.contains(selfKey)) {
				subscription.add(selfKey);
			} else if (!checked) {
				subscription.remove(selfKey);
			}
		}
		if (checked) {
			sessionInfo.setLimit(limit * GB);
			SettingsHolder.getInstance().getConfig().save();
		}
		frontend.getOnlineTimeLog().setElementKeys(frontend.getApplication(),
				(ElementKey[]) subscription.toArray(new ElementKey[subscription.size()]));
		log.info("Traders on this computer: " + subscription.size() + ", limit " + limit + " GB");
	}

	public QuotaSliderModel createSliderModel() {
		return new QuotaSliderModel(frontend.getSettings(),
				(ElementKey[]) subscription.toArray(new ElementKey[subscription.size()]));
	}

	public String getTitle() {
		return LocalizedMessages.getString("TradeProperties.Stored");
	}

	/**
	 * The data this computer stores for the network now.
	 */
	public String getUsedText() {
		try {
			return ByteFormat.formatByteSize(frontend.getDispatcher().requireStorageNode().getOccupation());
		} catch (DatabaseClosedDatabaseException e) {
			return "-";
		}
	}

	public String getHeader() {
		return LocalizedMessages.getString("TradeProperties.Details");
	}

	public String getLabel() {
		return LocalizedMessages.getString("TradeProperties.Earned");
	}

	/**
	 * The online storage the logged-in user has earned by trading.
	 */
	public String getTotalText() {
		try {
			return ByteFormat.formatByteSize(ClientSession2.getLoggedInUser().getHolder().getNodeSpace());
		} catch (NotLoggedInModelException e) {
			return "-";
		}
	}

	public String getFooter() {
		return LocalizedMessages.getString("TradeProperties.Given");
	}

	public String getQuotaText(int limit) {
		return ByteFormat.formatByteSize(limit * GB);
	}

	/**
	 * The online storage the given space earns at the current online time.
	 */
	public String getSizeLabel(int limit) {
		double rate = frontend.getOnlineTimeLog().getLastSampleValue();
		return LocalizedMessages.getString("TradeProperties.Earns", ByteFormat.formatByteSize(limit * GB * rate));
	}

	/**
	 * The number of other users trading on this computer, null when there are none.
	 */
	public String getUsedLabel() {
		int others = subscription.size() - (containsSelfKey() ? 1 : 0);
		if (others <= 0) {
			return null;
		}
		return String.valueOf(others);
	}

	/**
	 * While trading, a computer online less than the required time earns little: the warning then
	 * links to the FAQ; null when there is nothing to warn about.
	 */
	public String getWarning() {
		if (checked && !frontend.getOnlineTimeLog().isAboveThreshold()) {
			return ButtonImages.getFaqUrl();
		}
		return null;
	}

	/**
	 * The info box text: shown when the given space is below the data stored already, empty
	 * otherwise.
	 */
	public String getInfo() {
		try {
			long stored = frontend.getDispatcher().requireStorageNode().getOccupation();
			if (checked && stored > limit * GB) {
				return LocalizedMessages.getString("TradeProperties.Shrink", ByteFormat.formatByteSize(stored));
			}
		} catch (DatabaseClosedDatabaseException e) {
		}
		return "";
	}
}
