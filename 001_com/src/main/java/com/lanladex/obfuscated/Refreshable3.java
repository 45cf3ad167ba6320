package com.lanladex.obfuscated;

public interface Refreshable3 extends Callback4 {
	public void onRefresh();
}
