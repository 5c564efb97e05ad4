package RaldeVel;

import java.awt.Color;

/**
 * Page layout and header texts of one PDF report, filled by the report dialogs and read by
 * PDFReportGenerator. Sizes and margins are in points. The header strings start empty so an
 * unset header is simply left out; RightHeader2 stays null unless a second right header is
 * wanted, and a null TitleColor means the tables get no title row.
 */
public class ReportSetting {
	/**
	 * All values are in points, 1/72 inch; an A4 page is about 595 x 842.
	 */
	public double pageWidth;
	public double pageHeight;
	public double pageHeaderHeight;
	public double pageFooterHeight;
	public double pageLeftMargin;
	public double pageTopMargin;
	public double pageRightMargin;
	public double pageBottomMargin;
	public String ReportTitle = "";
	public String LeftHeader = "";
	public String RightHeader1 = "";
	/**
	 * Unlike the other headers, "none" here is null, not empty, so readers must test for null.
	 */
	public String RightHeader2 = null;
	public Color TitleColor = null;
	/** 0 built-in fonts, 1 simplified Chinese, 2 traditional Chinese (see PDFReportGenerator.CreateFont). */
	public int whichLanague = 0;
}
