/*
 * Holds a backup element's name, its own key and its parent key, plus a storage quota, a settings
 * message and a map of named serialized properties. writeBody stores each non-null field as a
 * tagged, length-prefixed attribute, and readBody dispatches on the tag, so fields can arrive in
 * any order and unknown tags go to addEntry. setProperty, when asked to persist, and save register
 * the element with the identity's backup manager. save also sends the settings through SharedProxy
 * and blocks until that finishes. setHolder swaps the quota, submits Message190 and waits when pro
 * status changed, then calls refresh to notify listeners with an AvmConsumer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A backup meta data.
 */
public class BackupElement extends SerializableMessage implements PropertyContainer,
		KeyedElement6 {

	// message fields

	private String name;

	/**
	 * Own key, returned by getOwnKey and written under tag 1380082205.
	 */
	private ElementKey key;

	/**
	 * Parent key: returned by getKey, shown by toString and used as the target of Message190 in
	 * setHolder.
	 */
	private ElementKey parentKey;

	/**
	 * Replaced by setHolder; when null, getHolder hands out a fresh 1073741824-byte quota instead.
	 */
	private UserQuota quota;

	private MachineInfoMessage2 settings;

	/**
	 * Property name to SerializableMessage; "dialogSettings" and "notificationSettings" are read
	 * from here by the getters below.
	 */
	private HashMap properties;

	// helper fields
	private transient SettingsStore nodeView;

	/**
	 * Asserts only fire with assertions enabled; otherwise null arguments are stored as given.
	 */
	public BackupElement(String name, ElementKey parent, ElementKey key) {
		super();
		assert name != null;
		assert parent != null;
		assert key != null;
		this.settings = new MachineInfoMessage2(true);
		this.name = name;
		this.key = key;
		this.parentKey = parent;
		this.properties = new HashMap();
		// default to a 1GB quota
		this.quota = new UserQuota(1073741824L);
	}

	/**
	 * A missing "dialogSettings" property passes null to getAttributes.
	 */
	public UserPreferences getDialogSettings() {
		return this.settings
				.getAttributes((FolderViewSettings) this.properties
						.get("dialogSettings")); //$NON-NLS-1$
	}

	/**
	 * Falls back from the settings object to the "notificationSettings" property and then to a new
	 * instance, and stores the result in the settings so later calls return the same object;
	 * nothing is persisted here.
	 */
	public NotificationSettings getNotificationSettings() {
		MachineInfoMessage2 info = getSettings();
		NotificationSettings settings = info.getSettings();
		if (settings == null) {
			settings = (NotificationSettings) getProperty("notificationSettings"); //$NON-NLS-1$
			if (settings == null) {
				settings = new NotificationSettings();
			}
			info.setSettings(settings);
		}
		return settings;
	}

	private void persistSettings(MachineInfoMessage2 info) {
		RefreshableView view = new RefreshableView();
		// Sends a PrefsRecord bound to the current session factory, and awaitResult blocks until
		// the view gets the reply.
		SharedProxy.getInstance().send(new PrefsRecord(info,
				AppContext.getSession().getSessionFactory()), view);
		view.awaitResult();
		// The field is only replaced once the send has returned.
		this.settings = info;
	}

	/**
	 * The account's root folder, which tells whether the user is logged in under his own name (not
	 * anonymously) and whether the account is restricted.
	 */
	public RootFolder getAccount() {
		return ElementFacade.getRootFolder();
	}

	public long getFreeSpace() {
		return getHolder().getFreeSpace();
	}

	public String getName() {
		return this.name;
	}

	public MachineInfoMessage2 getSettings() {
		return this.settings;
	}

	public SettingsStore getNodeView() {
		// The node view is transient, so it is not serialized and is rebuilt lazily on first use
		// after a read.
		if (this.nodeView == null) {
			this.nodeView = new SettingsStore(this);
		}
		return this.nodeView;
	}

	public BinaryObject getProperty(String name) {
		return (BinaryObject) this.properties.get(name);
	}

	public void setProperty(String name, SerializableMessage value,
			boolean persist) {
		// A null value removes the property, and it saves only if something was actually removed;
		// setProperty("x", null, true) with no "x" stored saves nothing.
		if (value == null) {
			Object oldVal = this.properties.remove(name);
			if (oldVal != null && persist) {
				saveToRepository();
			}
		}
		else {
			this.properties.put(name, value);
			if (persist) {
				saveToRepository();
			}
		}
	}

	/**
	 * @param settings
	 *            The settings to set.
	 */
	public void setSettings(MachineInfoMessage2 settings) {
		assert settings != null;
		this.settings = settings;
	}

	public void setHolder(Holder h) {
		// A null holder is ignored entirely, with no quota change and no refresh.
		if (h != null) {
			this.quota = (UserQuota) h;
			try {
				// awaitExecution throws InterruptedException undeclared; this lets it be caught
				if (false) {
					throw (InterruptedException) null;
				}
				// Compares the session owner's auto-share flag with the new quota's pro status;
				// with false before and true now, Message190(parentKey, true, subscription ==
				// null) is submitted and awaited.
				boolean wasProUser = AppContext
						.getIdentity().getSession().getOwner().isAutoShare();
				boolean isProUser = this.quota.isProUser();
				if (wasProUser != isProUser) {
					new Message190(this.parentKey, isProUser, this.quota
							.getSubscription() == null).submit().awaitExecution();
				}
			} catch (ElementException e) {
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (TransactionExecutionException e) {
			}
			// Runs even when the Message190 step threw one of the caught exceptions.
			refresh();
		}
	}

	public void refresh() {
		AppContext.getIdentity().getListeners().dispatchTo(new AvmConsumer(this));
	}

	public List getExpiredItems() {
		// Keeps status-code-2 items that are not valid and expire after the dialog timestamp; with
		// timestamp 100, an invalid item expiring at 150 is kept and one expiring at 90 is
		// dropped.
		long date = getDialogSettings().getTimestamp();
		List history = new ArrayList();
		for (StoragePurchase item : (List<StoragePurchase>) getHolder().entries()) {
			if (item.getStatusCode() == 2 && !item.isValid()
					&& date < item.getExpiryTime()) {
				history.add(item);
			}
		}
		return history;
	}

	public List getValidItems() {
		List history = new ArrayList();
		// Keeps status-code-2 items that are still valid, with no date check.
		for (StoragePurchase item : (List<StoragePurchase>) getHolder().entries()) {
			if (item.getStatusCode() == 2 && item.isValid()) {
				history.add(item);
			}
		}
		return history;
	}

	public void save() {
		// The repository entry is added first, then the blocking settings send runs.
		saveToRepository();
		persistSettings(this.settings);
	}

	public void saveToRepository() {
		AppContext.getIdentity().getBackupManager().addEntry(this);
	}

	public UserQuota getHolder() {
		if (this.quota != null) {
			return this.quota;
		}
		else {
			// The fallback quota is not stored in the field, so each call gets a new object.
			return new UserQuota(1073741824L);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both depend only on the name.
		return ((BackupElement) obj).name.equals(this.name);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	public ElementKey getOwnKey() {
		return this.key;
	}

	public ElementKey getKey() {
		// Returns the parent key, not the element's own key.
		return this.parentKey;
	}

	@Override
	public String toString() {
		return getName() + " (" + getKey() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public short getType() {
		return 300;
	}

	public BackupElement() {
		// Do nothing
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int start = super.readBody(buf);
		// A single byte holds the number of attributes that follow.
		byte count = buf.get();
		for (int i = 0; i < count; i++) {
			// Each attribute is a length, an int tag and a body; base2 marks where the body starts
			// so checkReadLength can compare the bytes consumed against length.
			int length = BinaryCodec.readEncodedShort(buf);
			int attributeName = buf.getInt();
			int base2 = buf.position();
			switch (attributeName) {
			case 3373707:
				this.name = BinaryCodec.readUtf16String(buf);
				break;
			case -147152236:
				// Fields whose tags are absent keep their current values, which are null after the
				// no-arg constructor.
				this.parentKey = ElementKey.createFromData(buf);
				break;
			case 1380082205:
				this.key = ElementKey.createFromData(buf);
				break;
			case -948399941:
				this.quota = (UserQuota) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buf);
				break;
			case -855409459:
				this.settings = (MachineInfoMessage2) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buf);
				break;
			case -926053069:
				// Packed entry count, then one string name and one serialized message per entry;
				// the map built here replaces the old one completely.
				int len = BinaryCodec.readPackedInt(buf);
				HashMap ret4 = new HashMap();
				for (int n = 0; n < len; n++) {
					String subval = BinaryCodec.readUtf16String(buf);
					SerializableMessage val = (SerializableMessage) GeneralSerializer.INSTANCE
							.getLanladexSerializer().deserialize(buf);
					ret4.put(subval, val);
				}
				this.properties = ret4;
				break;
			default:
				addEntry(buf, length, attributeName, start);
				break;
			}
			// Check read length.
			checkReadLength(buf, base2, length, attributeName);
		}
		// The extra 1 covers the attribute-count byte.
		return start + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int start = super.writeBody(buf);
		byte count = 0;
		// Reserves the count byte; writeEntries fills it once the number of written attributes is
		// known.
		int attrOffset = reserveByte(buf);
		if (this.settings != null) {
			count++;
			// reserveLength writes the tag and leaves room for the length, which patchLength fills
			// after the body is written.
			int base = reserveLength(buf, -855409459);
			this.settings.toBytes(buf);
			patchLength(buf, base);
		}
		if (this.name != null) {
			count++;
			int base = reserveLength(buf, 3373707);
			BinaryCodec.writeUtf16String(this.name, buf);
			patchLength(buf, base);
		}
		if (this.properties != null) {
			count++;
			int base = reserveLength(buf, -926053069);
			int len = this.properties.size();
			BinaryCodec.writePackedInt(len, buf);
			Iterator iter = this.properties.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry subval = (Map.Entry) iter.next();
				String key = (String) subval.getKey();
				SerializableMessage value = (SerializableMessage) subval
						.getValue();
				BinaryCodec.writeUtf16String(key, buf);
				value.toBytes(buf);
				// Counts the entries down so the assert can check that the iteration matched the
				// size written first.
				len--;
			}
			assert len == 0;
			patchLength(buf, base);
		}
		if (this.quota != null) {
			count++;
			int base = reserveLength(buf, -948399941);
			this.quota.toBytes(buf);
			patchLength(buf, base);
		}
		if (this.key != null) {
			count++;
			int base = reserveLength(buf, 1380082205);
			this.key.toBytes(buf);
			patchLength(buf, base);
		}
		if (this.parentKey != null) {
			count++;
			int base = reserveLength(buf, -147152236);
			this.parentKey.toBytes(buf);
			patchLength(buf, base);
		}
		// The write order differs from the read switch, which is fine because readBody dispatches
		// by tag.
		writeEntries(buf, count, attrOffset, start);
		return start + 1;
	}
}
