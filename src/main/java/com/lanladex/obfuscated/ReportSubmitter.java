/*
 * Gathers one or more items that share the same owner account and container into a single report,
 * then submits it as a case through the identity's dispatcher. The constructor seeds the set with
 * the first item, waits for its owner account and fixes the owner and container that addReport
 * later matches against. submitReport checks the family rule, schedules a SubmitTaskRunnable for
 * most types, picks the reporter name, passes a StringForwarder to submitCase and returns the
 * string read back from it. Checked failures along the way are rewrapped as FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public class ReportSubmitter {
	
	/**
	 * Known report type strings; submitReport also handles "privatedmca", which is not in this
	 * list.
	 */
	public static final String REPORT_TYPES[] = { "dmca", "family", "porn", "inappropriate", "malware", "rights", "other" };
	
	/**
	 * Raw set of AbstractItem: adding the same item twice keeps one entry, and iteration order is
	 * unspecified.
	 */
	private HashSet reports = new HashSet();
	private UserContainer flaggedItem;
	private AbstractElementItem itemElement;
	
	public ReportSubmitter(AbstractItem item) throws FeedbackException {
		reports.add(item);
		flaggedItem = (UserContainer) item.getOwnerAccount();
		try {
			// A failure or interruption while waiting is wrapped as FeedbackException, so
			// construction fails before the container is read.
			flaggedItem.waitUntilReady(0);
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} catch (InterruptedException e) {
			throw new FeedbackException(e);
		}
		itemElement = item.getContainer();
	}
	
	public boolean addReport(AbstractItem item) {
		// Compares with ==, not equals: an item joins only if it has the very same owner and
		// container objects as the first item; otherwise the set is unchanged and false is
		// returned.
		if(item.getOwnerAccount() == flaggedItem && item.getContainer() == itemElement) {
			reports.add(item);
			return true;
		} else {
			return false;
		}
	}
	
	public String getFlaggedName() throws ItemEmptyException {
		return flaggedItem.getNameString();
	}
	
	public FileName getReportDetails() throws ItemEmptyException {
		// Takes whichever item the set's iterator yields first, which with several items need not
		// be the first one added.
		return ((AbstractItem)reports.iterator().next()).getElementName();
	}

	public String submitReport(String type, String comments,boolean b) throws FeedbackException {
		try {
			// getResult throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			checkNotAlreadyFlagged(type);
			
			// "other" and "privatedmca" skip the scheduled task; every other type string, listed
			// or not, schedules one.
			if (!type.equals("other") && !type.equals("privatedmca"))
			{
				BaseElement[] docs = AbstractItem.toElementDataArray((AbstractItem[]) reports.toArray(new AbstractItem[reports.size()]));	
				boolean sendImmediately=Constants.IMMEDIATE_REPORTS || type.equals("dmca"); 
				
				// Example: "porn" with IMMEDIATE_REPORTS false gives a delay of 60000, while
				// "dmca" always gives 0.
				int delay = sendImmediately?0:60000;
				TaskScheduler.instance.scheduleTask(delay, new SubmitTaskRunnable(this,type, sendImmediately, docs));

			}
			
			StringForwarder sf = new StringForwarder(this);
			
			String flaggedName;
			// Both dmca types report under Constants.reporterName; for other types, b set sends
			// null as the name and b clear sends the current account's name.
			if (type.equals("dmca")||type.equals("privatedmca")) {
				flaggedName = Constants.reporterName;
				
			} else {
				if (b) {
					flaggedName = null;
				} else {
					flaggedName = ElementFacade.getAccountSettings().getNameString();
				}
			}
			
			// The container key is passed only when it is of group type; otherwise submitCase gets
			// null.
			ElementKey key2 = itemElement.getKey().isGroupType()?itemElement.getKey():null;
			
			AppContext.getIdentity().getDispatcher().submitCase(sf, type, 
					flaggedItem.getKey(), 
					key2,
					flaggedName, comments, 
					buildReasonText(), ElementFacade.getRootFolder().getContext());
			return (String) sf.getResult();
			
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} catch (IOException e) {
			throw new FeedbackException(e);
		} catch (SerializableException e) {
			throw new FeedbackException(e);
		}
	}
	
	/**
	 * Only the family type can fail: it passes as soon as one item is not owned by the current
	 * user, and throws the AlreadyFlagged message when every item is owned by them.
	 */
	private void checkNotAlreadyFlagged(String type) throws FeedbackException {
		if (type.equals("family")) {
			//find a not owned by me:
			Iterator i = reports.iterator();
			while(i.hasNext()) {
				if(!((AbstractItem)i.next()).isElementOwnedByMe()) {
					return;
				}
			}
			
			throw new FeedbackException(LocalizedMessages.getString("Error.Case.AlreadyFlagged"));
		}
	}

	/**
	 * dmca and rights map to the same flag; "other", "privatedmca" and any unlisted string throw
	 * ApplicationRuntimeException.
	 */
	public static byte reportTypeToFlag(String type) {
		if(type.equals("dmca")||type.equals("rights")) {
			return 2;
		} else if(type.equals("family")) {
			return 8;
		} else if(type.equals("porn")) {
			return 64;
		} else if(type.equals("malware")) {
			return 4;
		} else if(type.equals("inappropriate")) {
			return 3;
		} else {
			throw new ApplicationRuntimeException(type);
		}
	}

	/**
	 * Joins each item's location URL with newlines in set iteration order; the first URL starts
	 * the string, so two items give "urlA\nurlB" with no leading newline.
	 */
	private String buildReasonText() throws ItemEmptyException {
		String s = null;
		
		Iterator i = reports.iterator();
		while(i.hasNext()) {
			AbstractItem itemData = (AbstractItem) i.next();
			if(s == null) {
				s = itemData.getLocationUrl(false);
			} else {
				s = s + "\n" + itemData.getLocationUrl(false);
			}
		}
		return s;
	}


	
}
