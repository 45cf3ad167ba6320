/*
 * On any meta event, queues a LabelLayoutTask2 for the label and entry through asyncExecWidget
 * keyed on the label; the event's source, type and arguments are ignored.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

import org.eclipse.swt.widgets.Label;

class LabelRefreshListener2 implements MetaEventListener {

	final ItemOverlayBase owner;
	private final Label label;
	private final AbstractItem entry;

	LabelRefreshListener2(ItemOverlayBase owner, Label label, AbstractItem entry) {
		this.owner = owner;
		this.label = label;
		this.entry = entry;
	}
	
	public void onEvent(ElementHolder source, EEventType eventType, Object args) {
		FacadeApplication.asyncExecWidget(label, new LabelLayoutTask2(this,label,entry));
	}
}
