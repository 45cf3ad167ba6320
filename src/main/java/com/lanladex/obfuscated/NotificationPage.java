/*
 * Page context that gathers update notifications into a NotificationContainer and tells listeners
 * when they change. On construction it registers itself with a relation menu builder and with the
 * session's transfer manager. It then attaches the builder to the container and copies all entries
 * from the transfer manager's focused index; dispose undoes both registrations. The ready flag
 * gates the notifyLoaded calls in the two event handlers, so bulk loads by the constructor,
 * setItems and refresh end in a single notification.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;

public class NotificationPage extends FileContext implements ElementListener,
		MetaEventListener, ItemListHandler,NotificationSink {
	/**
	 * Focused index of the session's transfer manager, captured once in the constructor and reused
	 * by refresh and setItems.
	 */
	private final NotificationIndex transferManager;

	/**
	 * The list of update notifications that are shown on the page
	 */
	private NotificationContainer notificationModel;

	private final RelationMenuBuilder relationMenuBuilder;
	/**
	 * False while the notifications are being (re)loaded, true once loading is
	 * finished. Listeners are only notified of single updates while true.
	 */
	private boolean ready;

	public NotificationPage() throws NotLoggedInModelException{
		this(new NotificationContainer());
	}

	public NotificationPage(NotificationContainer w)
			throws NotLoggedInModelException {
		super(LocalizedMessages.getString("NotificationContext.0"));
		notificationModel = w;
		ready = false;
		relationMenuBuilder = new RelationMenuBuilder();
		relationMenuBuilder.addRelation(this);
		loadNotifications();
		final ItemCollectionView transferManager2 = ClientSession2
				.getClientSession().getTransferManager();
		transferManager2.addEntry(this);
		// The focused item is read only after this page is added as an entry, and the copy runs
		// while ready is still false.
		transferManager = transferManager2.getFocusedItem();
		transferManager.copyAllInto(this);
		ready = true;
	}
	@Override
	public String getUrl() {
		return "lanladex.com/new";
	}
	@Override
	public boolean isVisible()
	{
		return false;
	}
	@Override
	public NamedNode createHandle() {
		return new NewsPageProvider(getTitle(), notificationModel);
	}

	@Override
	public synchronized ElementSource getDelegate() {
		return notificationModel;
	}

	@Override
	public void refresh() {
		// A fresh container replaces the old one. loadNotifications, called afterwards, attaches
		// the builder to it and notifies once.
		ready = false;
		notificationModel = new NotificationContainer();
		transferManager.copyAllInto(this);
		ready = true;
		loadNotifications();
	}

	/**
	 * Unregisters this page when it is disposed of.
	 */
	@Override
	public void dispose() {
		super.dispose();
		relationMenuBuilder.removeRelation(this);
		// Removes the entry added in the constructor; the transfer manager is looked up again
		// rather than kept.
		ClientSession2.getClientSession().getTransferManager().removeEntry(this);
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.NEWS;
	}

	@Override
	public EScope getScope() {
		return EScope.NOTIFICATION_HOME;
	}

	public void onEvent(ElementHolder event, EEventType eventType,
			Object information) {
	}

	public void refreshItems() {

	}

	public void handleEvent(Link2 el,
			ActionHandle n) {
		notificationModel.addNotification(el, n);
		if(ready)
			notifyLoaded(false);
	}
	public void handleEventWithContext(FolderNode el, ElementRecord2 entryHandle,
			ActionHandle handle)
	{
			notificationModel.addItemNotification(el, entryHandle, handle);
			if(ready)
				notifyLoaded(false);
	}


	public void setItems(ArrayList items) {
		ready = false;
		transferManager.copyNotificationsFor(this, items);
		ready = true;
		notifyLoaded(false);
	}

	public void addItems(ActionHandle ... ns) {
	}

	/**
	 * Load the list of update notifications and display them
	 */
	public void loadNotifications() {
		notificationModel.attach(relationMenuBuilder);
		notifyLoaded(false);

	}

	public void onElementChanged(ElementKey key, ChangeEvent event) {

	}

	@Override
	public FileContext getSearchContext(String query, byte type)
			throws NotLoggedInModelException {
			// The search runs in the friends perspective, limited to the keys of the notifications
			// currently held.
			return new LocalSearchContext(query, EPerspective.FRIENDS, type,
					notificationModel.getKeys());
	}

}
