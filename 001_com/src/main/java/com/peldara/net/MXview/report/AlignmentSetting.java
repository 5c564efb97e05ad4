package com.peldara.net.MXview.report;

/**
 * Alignment of one column of a PDF report table (PDFReportGenerator.CreateTable): 1 centre,
 * 2 right.
 */
public class AlignmentSetting {
	/**
	 * Starts at 1, centred, until set to 2 for right.
	 */
	public int Alignment = 1;
}
