// Model of an offer window (DialogHolder.showOffer opens it in an OfferDialog): an information model whose footer carries the offer's action.
package com.lanladex.obfuscated;

public abstract class OfferModel extends InfoModel {

	public OfferModel(FeedbackModel dialogInfo) {
		super(dialogInfo);
	}
}
