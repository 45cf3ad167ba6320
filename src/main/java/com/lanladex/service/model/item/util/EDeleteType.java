/*
 * Delete modes, where restrictTo keeps this mode if other is null or equal, otherwise NONE.
 */
package com.lanladex.service.model.item.util;

public enum EDeleteType {
	NONE, DIRECT, MOVE_TO_BIN, REMOVE_FROM_BIN;
	public EDeleteType restrictTo(EDeleteType other){
		if(other==null||other==this)
			return this;
		else{
			return NONE;
		}
	}
}
