package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Super class for property entries which can be set by user.
 */
public abstract class Property {

	private int style;
	private String name;
	private String description;

	private Object value;
	private boolean skipNextUpdate = false;
	private boolean touched = false;
	private boolean initialized = false;

	/**
	 * Default constructor.
	 * 
	 * @param n
	 *            The property name.
	 * @param style
	 *            The style. Can be combined using logical OR.
	 */
	public Property(String n, int style) {
		this.name = n;
		this.style = style;
		// The default is computed on first use (getValue), not here: the helper subclasses read
		// their own fields (owner, settings) in createDefaultValue, which are still unset while
		// this constructor runs.
	}

	protected void init() {
		value = createDefaultValue();
		initialized = true;
	}

	protected FeedbackException createSaveError(Exception ex) {
		return new FeedbackException(LocalizedMessages.getString(
				"Error.Property.Save", name), ex);
	}

	/**
	 * Default constructor (with description).
	 * 
	 * @param name
	 *            See {@link #name}.
	 * @param description
	 *            See {@link #description}.
	 * @param style
	 *            See {@link #style}.
	 */
	public Property(String name, String description, int style) {
		this(name, style);
		this.description = description;
	}

	/**
	 * Marks this property as touched.
	 */
	public void markTouched() {
		this.touched = true;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns true if {@link #markTouched()} was called.
	 */
	public boolean isTouched() {
		return touched;
	}

	public boolean hasDescription() {
		if (description != null) {
			return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}

	public int getFlags() {
		return style;
	}

	public final boolean isWritable() {
		// Style bit 8 marks the property read-only; any style with that bit set refuses writes and
		// saves.
		return (getFlags() & 8) == 0;
	}

	public Object getValue() {
		if (!initialized) {
			init();
		}
		return value;
	}

	public void setValue(Object newValue) throws FeedbackException {
		// Read-only properties and equal values both return silently, so the exception below is
		// never reached.
		if (!isWritable()
		// No changes
				|| Utils.equals(newValue, getValue())) {
			return;
		}

		// Not writable
		if (!isWritable()) {
			throw new FeedbackException(LocalizedMessages
					.getString("Error.Property.0"));
		}

		// prepareValue may throw FeedbackException, leaving the old value in place.
		newValue = prepareValue(newValue);

		// When skipNextUpdate is set, one prepared value is dropped and the flag is cleared.
		if (!skipNextUpdate) {
			this.value = newValue;
		} else {
			skipNextUpdate = false;
		}
	}

	/**
	 * Saves this properties value.
	 * 
	 * @throws FeedbackException
	 *             Problem on saving property.
	 */
	public void save() throws FeedbackException {
		// Read-only properties are never persisted.
		if (isWritable()) {
			persistValue(getValue());
		}
	}

	/**
	 * Creates the default value of this property entry.
	 *
	 * @return the default value.
	 */
	protected abstract Object createDefaultValue();

	protected abstract Object prepareValue(Object newVal)
			throws FeedbackException;

	protected abstract void persistValue(Object newVal)
			throws FeedbackException;

}
