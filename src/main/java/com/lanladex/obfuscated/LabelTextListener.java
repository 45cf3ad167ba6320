/*
 * Whatever meta event arrives, hands a LabelLayoutTask for this label and entry to asyncExecWidget
 * on the label; the event's source, type and arguments play no part.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

import org.eclipse.swt.widgets.Label;

class LabelTextListener implements MetaEventListener {

	final ItemOverlayBase owner;
	private final Label label;
	private final AbstractItem entry;

	LabelTextListener(ItemOverlayBase owner, Label label, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.entry = entry;
	}
	
	public void onEvent(ElementHolder source, EEventType eventType, Object args) {
		FacadeApplication.asyncExecWidget(label, new LabelLayoutTask(this,label,entry));
	}
}
