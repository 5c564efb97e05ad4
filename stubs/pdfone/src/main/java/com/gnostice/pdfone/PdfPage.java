// Stand-in for the Gnostice PDFOne library: PdfPage, a page's size, margins, header band and header texts.
package com.gnostice.pdfone;

import java.util.ArrayList;
import java.util.List;

import com.gnostice.pdfone.fonts.PdfFont;

/**
 * Page geometry, top down: top margin, header band (headerHeight), body, footer band
 * (footerHeight), bottom margin; left and right margins at the sides. Tables added to the
 * document for this page are placed relative to the top-left of the body.
 */
public class PdfPage {

    public static final int A4 = 1;
    public static final int A4_LANDSCAPE = 2;
    public static final int LETTER = 3;
    public static final int LETTER_LANDSCAPE = 4;

    // Header text positions: a horizontal bit or'ed with a vertical bit (place in the header band),
    // e.g. 18 = top centre, 65 = bottom left, 68 = bottom right, 36 = middle right.
    public static final int HP_LEFT = 0x01;
    public static final int HP_CENTER = 0x02;
    public static final int HP_RIGHT = 0x04;
    public static final int HP_TOP = 0x10;
    public static final int HP_MIDDLE = 0x20;
    public static final int HP_BOTTOM = 0x40;

    final float width;
    final float height;
    final float headerHeight;
    final float footerHeight;
    final float left;
    final float top;
    final float right;
    final float bottom;
    final List<HeaderText> headers = new ArrayList<HeaderText>();
    final List<PdfDocument.TablePlacement> tables = new ArrayList<PdfDocument.TablePlacement>();

    public PdfPage(int pageSize, double headerHeight, double footerHeight, double leftMargin, double topMargin,
            double rightMargin, double bottomMargin, int measurementUnit) {
        float u = PdfDocument.unitInPoints(measurementUnit);
        switch (pageSize) {
            case A4:
                width = 595.28f;
                height = 841.89f;
                break;
            case A4_LANDSCAPE:
                width = 841.89f;
                height = 595.28f;
                break;
            case LETTER:
                width = 612f;
                height = 792f;
                break;
            case LETTER_LANDSCAPE:
                width = 792f;
                height = 612f;
                break;
            default:
                throw new IllegalArgumentException("unknown page size " + pageSize);
        }
        this.headerHeight = (float) headerHeight * u;
        this.footerHeight = (float) footerHeight * u;
        this.left = (float) leftMargin * u;
        this.top = (float) topMargin * u;
        this.right = (float) rightMargin * u;
        this.bottom = (float) bottomMargin * u;
    }

    /**
     * Writes text in the header band at the position (an HP_ horizontal bit or'ed with an HP_
     * vertical bit). With repeat, the text is also written on the pages added when a table
     * flows past this page's end.
     */
    public void addHeaderText(String text, PdfFont font, int position, boolean repeat) {
        int horizontal = position & 0x0F;
        int vertical = position & 0xF0;
        if ((horizontal != HP_LEFT && horizontal != HP_CENTER && horizontal != HP_RIGHT)
                || (vertical != HP_TOP && vertical != HP_MIDDLE && vertical != HP_BOTTOM)) {
            throw new IllegalArgumentException("unknown header position " + position);
        }
        headers.add(new HeaderText(text, font, horizontal, vertical, repeat));
    }

    static final class HeaderText {
        final String text;
        final PdfFont font;
        final int horizontal;
        final int vertical;
        final boolean repeat;

        HeaderText(String text, PdfFont font, int horizontal, int vertical, boolean repeat) {
            this.text = text;
            this.font = font;
            this.horizontal = horizontal;
            this.vertical = vertical;
            this.repeat = repeat;
        }
    }
}
