package com.lanladex.obfuscated;

/**
 * Accessors for a fixed set of configured strings.
 */
public interface ConfigStrings {

	public abstract String getLabelAj();

	public abstract String getLabelHl();

	public abstract String getLabelHg();

	public abstract String getLabelBk();
	
	public abstract String getLabelEp();
	
	public abstract String getLabelAk();

	public abstract String getLabelGu();
	
	public abstract String getLabelGx();

	public abstract String getLabelLt();

	public abstract String getLabelMo();

	public abstract String getLabelMv();

	public abstract String getCaption();

	public abstract String getLabelNs();

	public abstract String getLabelMA();

	public abstract String getLabelSn();

	public abstract String getLabelSt();

	public abstract String getLabelFq();

	public abstract String getLabelSQ();

	public abstract String getLabelMU();

	public abstract String getLabelFg();

	public abstract String getLabelOf();

	public abstract String getLabelUW();

	public abstract String getLabelMp();

	public abstract String getLabelPM();

	public abstract String getLabelGm();

	public abstract String getLabelGf();

	public abstract String getLabelLc();

	public abstract String getLabelTh();
	
	public abstract String getLabelTt();

	public abstract String getLabelSq();

	public abstract String getLabelRH();

	public abstract String getLabelQM();

	public abstract String getLabelBU();

	public abstract String getLabelUU();

	public abstract String getLabelFR();

	public abstract String getLabelLs();

	public abstract String getLabelOG();

	public abstract String getLabelTD();

	public abstract String getLabelMt();

	public abstract String getLabelMz();

	public abstract String getLabelGe();

	public abstract String getLabelGL();

	public abstract String getLabelES();

	public abstract String getLabelGs();

	public abstract String getLabelRD();

	public abstract String getLabelQJ();

}
