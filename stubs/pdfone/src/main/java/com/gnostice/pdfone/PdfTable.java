// Stand-in for the Gnostice PDFOne library: PdfTable, a grid of text cells laid out row by row.
package com.gnostice.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.gnostice.pdfone.fonts.PdfFont;

/**
 * Cells fill the columns left to right and wrap to a new row after the last column. Each row is
 * at least cellHeight high and grows to fit wrapped text. Cells get a thin black border, an
 * optional background and left (default), centre (1) or right (2) alignment. A cell may span
 * several columns; spanning rows is not supported.
 */
public class PdfTable {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    final int columns;
    final double[] columnWidths;
    final int cellHeight;
    int leftMargin;
    int topMargin;
    int rightMargin;
    int bottomMargin;
    final List<Cell> cells = new ArrayList<Cell>();

    /** The last argument (table style) is accepted for the callers' sake; every table is a plain ruled grid. */
    public PdfTable(int columns, double[] columnWidths, int cellHeight, int style) {
        if (columns <= 0 || columnWidths.length < columns) {
            throw new IllegalArgumentException("need a width for each of the " + columns + " columns");
        }
        this.columns = columns;
        this.columnWidths = columnWidths.clone();
        this.cellHeight = cellHeight;
    }

    public void setCellLeftMargin(int margin) {
        leftMargin = margin;
    }

    public void setCellTopMargin(int margin) {
        topMargin = margin;
    }

    public void setCellRightMargin(int margin) {
        rightMargin = margin;
    }

    public void setCellBottomMargin(int margin) {
        bottomMargin = margin;
    }

    public void addCell(int rowSpan, int colSpan, String text, PdfFont font) {
        add(rowSpan, colSpan, text, font, null, ALIGN_LEFT);
    }

    public void addCell(int rowSpan, int colSpan, String text, PdfFont font, Color background) {
        add(rowSpan, colSpan, text, font, background, ALIGN_LEFT);
    }

    public void addCell(int rowSpan, int colSpan, String text, PdfFont font, int alignment) {
        if (alignment != ALIGN_LEFT && alignment != ALIGN_CENTER && alignment != ALIGN_RIGHT) {
            throw new IllegalArgumentException("unknown alignment " + alignment);
        }
        add(rowSpan, colSpan, text, font, null, alignment);
    }

    private void add(int rowSpan, int colSpan, String text, PdfFont font, Color background, int alignment) {
        if (rowSpan != 1) {
            throw new IllegalArgumentException("row spans are not supported");
        }
        cells.add(new Cell(Math.max(1, colSpan), text == null ? "" : text, font, background, alignment));
    }

    /** The cells grouped into rows, with the first column of each. */
    List<List<Cell>> rows() {
        List<List<Cell>> rows = new ArrayList<List<Cell>>();
        List<Cell> row = null;
        int col = columns;
        for (Cell cell : cells) {
            if (col >= columns) {
                row = new ArrayList<Cell>();
                rows.add(row);
                col = 0;
            }
            cell.column = col;
            cell.span = Math.min(cell.colSpan, columns - col);
            row.add(cell);
            col += cell.span;
        }
        return rows;
    }

    static final class Cell {
        final int colSpan;
        final String text;
        final PdfFont font;
        final Color background;
        final int alignment;
        int column;
        int span;

        Cell(int colSpan, String text, PdfFont font, Color background, int alignment) {
            this.colSpan = colSpan;
            this.text = text;
            this.font = font;
            this.background = background;
            this.alignment = alignment;
        }
    }
}
