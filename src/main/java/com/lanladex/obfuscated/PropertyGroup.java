package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The most common model of a set of properties
 */
public class PropertyGroup extends BaseView {

    private String title;
    private String description;
    /**
     * Holds Property objects in insertion order; an index here is the id used by touchProperty.
     */
    private ArrayList properties = new ArrayList();

    /**
     * Constructor with header string
     * 
     * @param title
     */
    public PropertyGroup(String title) {
        super();
        this.title = title;
    }

    /**
     * Constructor with labels
     * 
     * @param title
     * @param description
     */
    public PropertyGroup(String title, String description) {
        this(title);
        this.description = description;
    }

    /**
     * @see com.lanladex.obfuscated.BaseView#setListener(com.lanladex.obfuscated.ControlHolder)
     */
    @Override
    public void setListener(ControlHolder holder) {
        super.setListener(holder);
    }

    /**
     * @return title string
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return description string
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the list of controlled properties
     */
    public final ArrayList getProperties() {
        return properties;
    }

    /**
     * Adds a property that influences the end value
     * 
     * @param p
     */
    protected void addProperty(Property p) {
        this.properties.add(p);
    }

    /**
     * Saves all controlled properties.
     */
    public void save() throws FeedbackException {
        Iterator it = getProperties().iterator();
        while (it.hasNext()) {
            ((Property) it.next()).save();
        }
    }

    /**
     * Triggers an update of the linked control.
     * 
     * @param id
     *            of the updated property
     */
    public void touchProperty(int id) {
        assert getProperties().get(id) != null : this;
        ((Property) getProperties().get(id)).markTouched();
        fireChanged();
    }
}
