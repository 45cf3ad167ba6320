package com.lanladex.obfuscated;

public interface ProgressListener3 {
	/**
	 * Progress callbacks: onTotal sets the scale, onProgress reports the current value, and done
	 * ends the run.
	 */
	public void onProgress(int v);	  
    public void onTotal(int v);  
    public void done();
}
