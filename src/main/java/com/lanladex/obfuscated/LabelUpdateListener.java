/*
 * Each meta event queues a LayoutLabelRunnable for the label and entry through asyncExecWidget on
 * the label, without looking at the event's source, type or arguments.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

import org.eclipse.swt.widgets.Label;

class LabelUpdateListener implements MetaEventListener {

	final ItemOverlayBase owner;
	private final Label label;
	private final AbstractItem entry;

	LabelUpdateListener(ItemOverlayBase owner, Label label, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.entry = entry;
	}
	
	public void onEvent(ElementHolder source, EEventType eventType, Object args) {
		FacadeApplication.asyncExecWidget(label, new LayoutLabelRunnable(this,label,entry));
	}
}
