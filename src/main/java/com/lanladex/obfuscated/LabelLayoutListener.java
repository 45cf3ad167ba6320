/*
 * On any meta event, queues a LabelLayoutRunnable through asyncExecWidget on the label, which
 * refreshes the comments preview and lays it out again; the event's source, type and arguments are
 * not used.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class LabelLayoutListener implements MetaEventListener {

	final ItemOverlayBase owner;
	private final Label label;
	private final Composite container;
	private final AbstractItem entry;

	LabelLayoutListener(ItemOverlayBase owner, Label label, Composite container, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.container = container;
		this.entry = entry;
	}
	
	public void onEvent(ElementHolder source, EEventType eventType, Object args) {
		FacadeApplication.asyncExecWidget(label, new LabelLayoutRunnable(this,label,container,entry));
	}
}
