/*
 * Builds a PDF report with the PDFOne library. The constructor fixes the output path and creates
 * an empty document. addPage must come before SettingReportFormat and CreateTable, because headers
 * go on the last page in pagelist and tables go on the page numbered by pagelist's size.
 * SettingReportFormat creates the fonts and stores the settings that CreateTable reads for the
 * title colour. SaveToPDF writes the file and closes the document. Every method prints exceptions
 * instead of throwing them.
 */
package com.peldara.net.MXview.report;

import RaldeVel.ReportSetting;

import com.gnostice.pdfone.PDFOne;
import com.gnostice.pdfone.PdfDocument;
import com.gnostice.pdfone.PdfPage;
import com.gnostice.pdfone.PdfTable;
import com.gnostice.pdfone.fonts.PdfFont;

import java.awt.Point;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Vector;

public class PDFReportGenerator {

    private String pdfFileName;
    private PdfDocument PDFDoc = null;
    private PdfFont pfont = null;
    private PdfFont TitleFont = null;
    private PdfFont CenterTitleFont = null;
    final static int TitleFontType = 1;
    final static int NormalFontType = 2;

    /**
     * Pages in the order they were added. The last one receives header text, and its 1-based
     * position is the page index CreateTable uses.
     */
    private Vector<PdfPage> pagelist = new Vector<PdfPage>();
    PdfTable table = null;

    private ReportSetting PDFSetting = null;
    private String FontPath = "";

    // activate the PDF library license
	static {        	    
        // Runs once, when the class loads, before any document is built.
        PDFOne.activate("PDFONE_LICENSE_KEY", "PDFONE_ACTIVATION_CODE");    
    }

    public PDFReportGenerator(String Path, String filename){
    	try {
    		this.pdfFileName = Path + filename;
        	// The joined path is URL-decoded, so "C:/My%20Reports/" plus "a.pdf" becomes "C:/My
        	// Reports/a.pdf". If decoding throws, the raw join is kept.
        	this.pdfFileName = URLDecoder.decode(this.pdfFileName, "UTF8");
        	System.out.println(this.pdfFileName);
        	
	        this.PDFDoc = new PdfDocument();
			
        } catch (UnsupportedEncodingException e) {
        	this.pdfFileName = Path + filename;
        	
	        this.PDFDoc = new PdfDocument();
        }

    }

    /**
     * For whichLang 0, this picks built-in Times fonts. For 1 and 2, it loads the SimHei TrueType
     * file with 1 instead of 0 as the third argument. Any other language, or an unknown FontType,
     * leaves the fonts unchanged.
     */
    public void CreateFont(int whichLang, int FontType) {
    	Map mappingEnv = System.getenv();
    	try {
            switch (whichLang) {
                case 0: //英文
                    if(FontType == NormalFontType) {
                    	this.pfont = PdfFont.create("Times-Roman",10, 0);
                    }else if(FontType == TitleFontType){
                        TitleFont = PdfFont.create("Times-Bold",12, 0);
                        CenterTitleFont = PdfFont.create("Times-Bold",18, 0);
                    }
                    break;
                case 1: //繁體
                case 2: //簡體
                    if(FontType == NormalFontType) {
                    	// The font directory comes from the windir environment variable. If that
                    	// variable is unset, the concatenation yields a path that starts with
                    	// "null".
                    	this.FontPath = (String)mappingEnv.get("windir") + "\\Fonts\\simhei.ttf";
                    	this.pfont = PdfFont.create(this.FontPath,10, 1);
                    }else if(FontType == TitleFontType){
                    	this.FontPath = (String)mappingEnv.get("windir") + "\\Fonts\\simhei.ttf";
                        TitleFont = PdfFont.create(this.FontPath,12, 1);
                        CenterTitleFont = PdfFont.create(this.FontPath,18, 1);
                    }
                    break;
             }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs at least one page already added, since headers go on pagelist's last element. If no
     * page exists, lastElement throws, the exception is printed, and no headers are added.
     */
    public void SettingReportFormat(ReportSetting iReportSetting) {
        try {
            this.PDFSetting = iReportSetting;
            this.CreateFont(iReportSetting.whichLanague, TitleFontType);
            this.CreateFont(iReportSetting.whichLanague, NormalFontType);
            this.PDFDoc.setTitle(iReportSetting.ReportTitle);
            this.PDFDoc.setMeasurementUnit(1);
            this.pagelist.lastElement().addHeaderText(iReportSetting.ReportTitle, this.CenterTitleFont, 18, true); //加入自定義的Title
            // LeftHeader and RightHeader1 must be non-null, because a null here throws and skips
            // every remaining header.
            if(iReportSetting.LeftHeader.length() > 0){
                this.pagelist.lastElement().addHeaderText(iReportSetting.LeftHeader, this.TitleFont, 65, true); //加入自定義的Title
            }
            if(iReportSetting.RightHeader1.length() > 0){
                // With RightHeader2 set, RightHeader1 is placed at 36 and RightHeader2 at 68.
                // Without it, RightHeader1 alone takes 68.
                if(iReportSetting.RightHeader2 == null) {
                    this.pagelist.lastElement().addHeaderText(iReportSetting.RightHeader1, this.TitleFont, 68, true); //加入自定義的Title
                }else{
                    this.pagelist.lastElement().addHeaderText(iReportSetting.RightHeader1, this.TitleFont, 36, true); //加入自定義的Title
                }
            }
            if(iReportSetting.RightHeader2 != null){
                this.pagelist.lastElement().addHeaderText(iReportSetting.RightHeader2, this.TitleFont, 68, true); //加入自定義的Title
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

    public void addPage(ReportSetting iReportSetting){
        try {
            // Each new page is added both to pagelist and to the document, which keeps pagelist's
            // size equal to the document's page count.
            this.pagelist.add(new PdfPage(2,iReportSetting.pageHeaderHeight, iReportSetting.pageFooterHeight, iReportSetting.pageLeftMargin, iReportSetting.pageTopMargin, iReportSetting.pageRightMargin, iReportSetting.pageBottomMargin, 1));
            this.PDFDoc.add(pagelist.lastElement());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean SaveToPDF(){
        try {
            // Saving also closes the document. Returns false if saving or closing throws.
            this.PDFDoc.setOpenAfterSave(false);
            this.PDFDoc.save(this.pdfFileName);
            this.PDFDoc.close();
            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    //建立table
     public void CreateTable(String[] ColTitle, int CellHeight, double[] ColWith, Point tablePos, Vector Datalist, Vector<AlignmentSetting> alignmentlist) {
        try {
            PdfTable table = new PdfTable(ColTitle.length, ColWith, CellHeight, 0);
            table.setCellLeftMargin(2); //表內移動
            table.setCellTopMargin(2); //表內移動
            table.setCellRightMargin(2); //表內移動
            table.setCellBottomMargin(2); //表內移動
            // PDFSetting is set only by SettingReportFormat, so that method must run first. A
            // title row is drawn only when TitleColor is non-null.
            if(this.PDFSetting.TitleColor != null) { //是否畫出Title
                for(int j = 0; j < ColTitle.length; j++) {
                    table.addCell(1, 1, ColTitle[j], this.pfont, this.PDFSetting.TitleColor);
                }
            }
            // Datalist is a flat, row-major list of strings. With 3 titles, entry 4 gives col 4 %
            // 3 = 1, the middle cell of the second row.
            for(int i = 0; i < Datalist.size(); i++) {
                int col = i%ColTitle.length;
                // With an alignment list, a cell whose entry is null or not 1 or 2 is added
                // with the default alignment.
                if(alignmentlist != null){
                    // Alignments are indexed by column, so the list needs at least as many entries
                    // as there are titles.
                    if(alignmentlist.get(col) != null) {
                        switch(alignmentlist.get(col).Alignment) {
                            case 1:
                                table.addCell(1, 1, (String)Datalist.get(i), this.pfont, 1);
                                break;
                            case 2:
                                table.addCell(1, 1, (String)Datalist.get(i), this.pfont, 2);
                                break;
                            default:
                                table.addCell(1, 1, (String)Datalist.get(i), this.pfont);
                                break;
                        }
                    }else{
                        table.addCell(1, 1, (String)Datalist.get(i), this.pfont);
                    }
                }else{
                    table.addCell(1, 1, (String)Datalist.get(i), this.pfont);
                }
            }
            // Puts the table at tablePos on the page numbered by how many pages have been added.
            // After two addPage calls, that is page 2.
            this.PDFDoc.addTable(table, tablePos.x, tablePos.y, pagelist.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
 
}
