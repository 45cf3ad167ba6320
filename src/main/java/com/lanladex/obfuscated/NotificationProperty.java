/*
 * Tri-state property for one notification type, backed by an ExclusionFilter. True means every
 * item is allowed, false means the filter is disabled, and null means a partial selection. The
 * constructor collects the keys of all items of the type, and createPage builds the selection page
 * from all items and the ones the filter allows. setSelectedItems writes the chosen keys back into
 * the filter and derives the value from it. Setting or saving true or false switches the whole
 * filter on or off.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.facade.dialog.preferences.notifications.ENotificationType;

import java.util.ArrayList;

public class NotificationProperty extends Property {

    private ExclusionFilter filter;
    private ArrayList allItems;
    private ArrayList allKeys;
    private ArrayList selectedKeys;
    private ENotificationType type;

    public NotificationProperty(ExclusionFilter filter, int id, ENotificationType type) {
        // The label key is "Notifications." followed by the type's name; the page texts below
        // extend the same prefix.
        super(LocalizedMessages.getString("Notifications." + type.getName()), id);

        this.filter = filter;
        this.type = type;

        allKeys = new ArrayList();
        selectedKeys = new ArrayList();
        // Calls Property's own init directly, since the override below does nothing. It runs after
        // both key lists exist but before allItems is loaded.
        super.init();

        allItems = type.getAllItems();

        for (AbstractElementItem item : (ArrayList<AbstractElementItem>) allItems) {
            allKeys.add(item.getKey());
        }
    }

    /**
     * Empty, so init calls dispatched to this class do nothing; the constructor runs Property's
     * version itself.
     */
    @Override
    protected void init() {
    }

    public InviteFriendToGroupPage createPage() {
        String title = LocalizedMessages.getString("Notifications." + type.getName() + ".title");
        String header = LocalizedMessages.getString("Notifications." + type.getName() + ".header.title");
        String label = LocalizedMessages.getString("Notifications." + type.getName() + ".header.subtitle");

        // The first column caption is left empty; the second is the type's label text.
        String[] captions = { "", LocalizedMessages.getString("Notifications." + type.getName() + ".label") };

        ArrayList visibleItems = new ArrayList();

        for (AbstractElementItem item : (ArrayList<AbstractElementItem>) allItems) {
            // Only items whose key the filter allows go into the visible list; the page still
            // receives the full list as well.
            if (filter.allows(item.getKey())) {
                visibleItems.add(item);
            }
        }

        return new InviteFriendToGroupPage(allItems, visibleItems, title, header, label, captions);
    }

    protected Boolean transform(Boolean newValue) {
        // A null value means a partial selection: the filter is left as it is and null is passed
        // on.
        if (newValue != null) {
            filter.setEnabled(newValue.booleanValue());
        }

        return newValue;
    }

    protected void saveValue(Boolean modelValue) {
        if (modelValue != null) {
            filter.setEnabled(modelValue.booleanValue());
        }
    }

    @Override
    protected Boolean createDefaultValue() {
        // All-allowed is checked first, so it wins over disabled; a filter that is neither gives
        // null.
        if (filter.isAllAllowed()) {
            return true;
        } else if (filter.isDisabled()) {
            return false;
        }

        return null;
    }

    public String getLinkText() {
        return LocalizedMessages.getString("NotificationProperty.LinkText.Select",
                LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "select"));
    }

    public void setSelectedItems(ArrayList dialogSelectedItems) {
        selectedKeys.clear();
        for (AbstractElementItem item : (ArrayList<AbstractElementItem>) dialogSelectedItems) {
            selectedKeys.add(item.getKey());
        }

        // The filter derives its exclusions from every known key and the keys just selected.
        filter.setExclusions(allKeys, selectedKeys);

        try {
            // Uses the same mapping as createDefaultValue. A FeedbackException from setValue is
            // ignored, so the filter keeps the new selection even if the value is not updated.
            setValue(filter.isAllAllowed() ? Boolean.TRUE : filter.isDisabled() ? Boolean.FALSE : null);
        } catch (FeedbackException e) {
            // ignored
        }
    }

    @Override
    protected void persistValue(Object value) {
        saveValue((Boolean) value);
    }

    @Override
    protected Object prepareValue(Object value) {
        return transform((Boolean) value);
    }
}
