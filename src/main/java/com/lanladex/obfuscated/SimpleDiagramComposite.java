// Controller of the chart window HistogramComposite.openChart opens (DataTableDialog): it only carries the window's footer (the given dialog info); the window draws the chart itself.
package com.lanladex.obfuscated;

public class SimpleDiagramComposite extends AbstractDialog {

	public SimpleDiagramComposite(FeedbackModel dialogInfo) {
		super(dialogInfo);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("HistogramComposite.title");
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}
}
