/*
 * Holds a header title, its labels and tooltips, and a column layout set later; the getters read
 * labels by fixed index 0 to 3.
 */
package com.lanladex.obfuscated;

public class TableHeaderModel extends BaseView
{
	private String title;

	private String[] labels;

	private String[] tooltips;

	private ShareLayout[] columns;

	public TableHeaderModel(String title, String[] labels, String[] tooltips)
	{
		assert title != null;
		// Four labels are required because the getters read indexes 0 to 3.
		assert labels.length >= 4;
		this.title = title;
		// The caller's array is kept, not copied, so setHeaders also changes that array.
		this.labels = labels;
		this.tooltips = tooltips;
	}

	public void setColumns(ShareLayout... columns)
	{
		// Calling with no arguments stores an empty array, not null.
		this.columns = columns;
	}

	/**
	 * label0 becomes the first label and label1 the second.
	 */
	public void setHeaders(String label0, String label1)
	{
		labels[0] = label0;
		labels[1] = label1;
	}

	public ShareLayout[] getColumns()
	{
		return columns;
	}

	public String getFirstLabel()
	{
		return labels[0];
	}

	public String getSecondLabel()
	{
		return labels[1];
	}

	public String getThirdLabel()
	{
		return labels[2];
	}

	public String getFourthLabel()
	{
		return labels[3];
	}

	public String getTitle()
	{
		return title;
	}

}
