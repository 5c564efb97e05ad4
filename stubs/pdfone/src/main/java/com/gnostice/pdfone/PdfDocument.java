// Stand-in for the Gnostice PDFOne library: PdfDocument, pages with header texts and tables, written with PDFBox.
package com.gnostice.pdfone;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import com.gnostice.pdfone.fonts.PdfFont;

/**
 * Collects pages and the tables placed on them, and writes them as a PDF file on save. A table
 * that runs past the end of its page's body continues on pages inserted after it (same geometry,
 * repeated header texts). Text a font cannot encode is written as '?'; a missing font means
 * Helvetica 10.
 */
public class PdfDocument {

    public static final int UNIT_POINT = 1;

    private final List<PdfPage> pages = new ArrayList<PdfPage>();
    private String title;
    private boolean openAfterSave;
    private boolean closed;

    public PdfDocument() {
    }

    /** Points per measurement unit; only points (1) are supported. */
    static float unitInPoints(int measurementUnit) {
        if (measurementUnit != UNIT_POINT) {
            throw new IllegalArgumentException("unsupported measurement unit " + measurementUnit);
        }
        return 1f;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Unit of the table positions and sizes given to this document (points). */
    public void setMeasurementUnit(int measurementUnit) {
        // The unit is only checked here and never stored, so later positions and sizes are still
        // read as points; any unit other than points throws in this stub, whereas the PDFOne
        // library accepts its other measurement units.
        unitInPoints(measurementUnit);
    }

    public void add(PdfPage page) {
        checkOpen();
        pages.add(page);
    }

    /** Places the table with its top-left at (x, y) from the top-left of the body of page pageNo (from 1). */
    public void addTable(PdfTable table, int x, int y, int pageNo) {
        checkOpen();
        if (pageNo < 1 || pageNo > pages.size()) {
            throw new IllegalArgumentException("no page " + pageNo + " (the document has " + pages.size() + ")");
        }
        pages.get(pageNo - 1).tables.add(new TablePlacement(table, x, y));
    }

    /** With true, save opens the written file in the desktop's PDF viewer. */
    public void setOpenAfterSave(boolean open) {
        openAfterSave = open;
    }

    /** Writes the document to the path, replacing any file there. */
    public void save(String path) throws IOException {
        checkOpen();
        File file = new File(path);
        PDDocument doc = new PDDocument();
        try {
            if (title != null) {
                doc.getDocumentInformation().setTitle(title);
            }
            Writer writer = new Writer(doc);
            for (PdfPage page : pages) {
                writer.write(page);
            }
            doc.save(file);
        } finally {
            doc.close();
        }
        if (openAfterSave && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Desktop.getDesktop().open(file);
        }
    }

    /** Releases the pages; the document cannot be changed or saved afterwards. */
    public void close() {
        pages.clear();
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("document is closed");
        }
    }

    static final class TablePlacement {
        final PdfTable table;
        final float x;
        final float y;

        TablePlacement(PdfTable table, float x, float y) {
            this.table = table;
            this.x = x;
            this.y = y;
        }
    }

    /** Writes pages into one PDDocument, loading each font once. */
    private static final class Writer {
        private final PDDocument doc;
        private final Map<String, PDFont> fonts = new HashMap<String, PDFont>();

        Writer(PDDocument doc) {
            this.doc = doc;
        }

        private PDFont font(PdfFont f) throws IOException {
            String key = f == null ? "Helvetica" : f.getName();
            PDFont font = fonts.get(key);
            if (font == null) {
                if (f == null || f.isStandardFont()) {
                    for (Standard14Fonts.FontName n : Standard14Fonts.FontName.values()) {
                        if (n.getName().equals(key)) {
                            font = new PDType1Font(n);
                        }
                    }
                } else {
                    font = PDType0Font.load(doc, new File(f.getName()));
                }
                fonts.put(key, font);
            }
            return font;
        }

        private static float size(PdfFont f) {
            return f == null ? 10f : f.getSize();
        }

        /** One output page of a PdfPage, with its content stream open while the page is written. */
        private final class Sheet {
            final PDPageContentStream out;
            final float height;

            Sheet(PdfPage page, boolean first) throws IOException {
                PDPage pd = new PDPage(new PDRectangle(page.width, page.height));
                doc.addPage(pd);
                out = new PDPageContentStream(doc, pd);
                height = page.height;
                for (PdfPage.HeaderText h : page.headers) {
                    if (first || h.repeat) {
                        writeHeader(this, page, h);
                    }
                }
            }
        }

        void write(PdfPage page) throws IOException {
            List<Sheet> sheets = new ArrayList<Sheet>();
            sheets.add(new Sheet(page, true));
            try {
                float bodyTop = page.top + page.headerHeight;
                float bodyBottom = page.height - page.bottom - page.footerHeight;
                for (TablePlacement tp : page.tables) {
                    int sheet = 0;
                    float startY = bodyTop + tp.y;
                    float y = startY;
                    float x = page.left + tp.x;
                    for (List<PdfTable.Cell> row : tp.table.rows()) {
                        float rowHeight = rowHeight(tp.table, row);
                        if (y + rowHeight > bodyBottom && y > startY) {
                            sheet++;
                            if (sheet == sheets.size()) {
                                sheets.add(new Sheet(page, false));
                            }
                            y = startY;
                        }
                        writeRow(sheets.get(sheet), tp.table, row, x, y, rowHeight);
                        y += rowHeight;
                    }
                }
            } finally {
                for (Sheet s : sheets) {
                    s.out.close();
                }
            }
        }

        private float columnX(PdfTable t, int column) {
            float x = 0;
            for (int c = 0; c < column; c++) {
                x += (float) t.columnWidths[c];
            }
            return x;
        }

        private float spanWidth(PdfTable t, PdfTable.Cell cell) {
            return columnX(t, cell.column + cell.span) - columnX(t, cell.column);
        }

        private float rowHeight(PdfTable t, List<PdfTable.Cell> row) throws IOException {
            float h = t.cellHeight;
            for (PdfTable.Cell cell : row) {
                PDFont f = font(cell.font);
                float lines = wrap(cell.text, f, size(cell.font), spanWidth(t, cell) - t.leftMargin - t.rightMargin).size();
                h = Math.max(h, lines * lineHeight(cell.font) + t.topMargin + t.bottomMargin);
            }
            return h;
        }

        private void writeRow(Sheet s, PdfTable t, List<PdfTable.Cell> row, float x, float y, float h) throws IOException {
            for (PdfTable.Cell cell : row) {
                float cx = x + columnX(t, cell.column);
                float w = spanWidth(t, cell);
                float pdfY = s.height - y - h;
                if (cell.background != null) {
                    s.out.setNonStrokingColor(cell.background);
                    s.out.addRect(cx, pdfY, w, h);
                    s.out.fill();
                }
                s.out.setStrokingColor(java.awt.Color.BLACK);
                s.out.setLineWidth(0.5f);
                s.out.addRect(cx, pdfY, w, h);
                s.out.stroke();

                PDFont f = font(cell.font);
                float size = size(cell.font);
                float inner = w - t.leftMargin - t.rightMargin;
                List<String> lines = wrap(cell.text, f, size, inner);
                float lineH = lineHeight(cell.font);
                float textTop = y + (h - lines.size() * lineH) / 2;
                for (int i = 0; i < lines.size(); i++) {
                    String line = lines.get(i);
                    float lw = width(f, size, line);
                    float tx = cx + t.leftMargin;
                    if (cell.alignment == PdfTable.ALIGN_CENTER) {
                        tx += (inner - lw) / 2;
                    } else if (cell.alignment == PdfTable.ALIGN_RIGHT) {
                        tx += inner - lw;
                    }
                    float baseline = textTop + i * lineH + (lineH - size) / 2 + ascent(f, size);
                    text(s, f, size, line, tx, s.height - baseline);
                }
            }
        }

        private void writeHeader(Sheet s, PdfPage page, PdfPage.HeaderText h) throws IOException {
            PDFont f = font(h.font);
            float size = size(h.font);
            String text = clean(f, h.text == null ? "" : h.text);
            float w = width(f, size, text);
            float x;
            if (h.horizontal == PdfPage.HP_LEFT) {
                x = page.left;
            } else if (h.horizontal == PdfPage.HP_CENTER) {
                x = (page.left + page.width - page.right - w) / 2;
            } else {
                x = page.width - page.right - w;
            }
            float ascent = ascent(f, size);
            float descent = size - ascent;
            float baseline;
            if (h.vertical == PdfPage.HP_TOP) {
                baseline = page.top + ascent;
            } else if (h.vertical == PdfPage.HP_MIDDLE) {
                baseline = page.top + (page.headerHeight + ascent - descent) / 2;
            } else {
                baseline = page.top + page.headerHeight - descent;
            }
            text(s, f, size, text, x, s.height - baseline);
        }

        private void text(Sheet s, PDFont f, float size, String text, float x, float pdfBaseline) throws IOException {
            if (text.isEmpty()) {
                return;
            }
            s.out.setNonStrokingColor(java.awt.Color.BLACK);
            s.out.beginText();
            s.out.setFont(f, size);
            s.out.newLineAtOffset(x, pdfBaseline);
            s.out.showText(text);
            s.out.endText();
        }

        private static float lineHeight(PdfFont f) {
            return size(f) * 1.2f;
        }

        private static float ascent(PDFont f, float size) {
            PDFontDescriptor d = f.getFontDescriptor();
            float a = d != null && d.getAscent() > 0 ? d.getAscent() / 1000f : 0.8f;
            return Math.min(a, 1f) * size;
        }

        private static float width(PDFont f, float size, String text) throws IOException {
            return f.getStringWidth(text) / 1000f * size;
        }

        /** Control characters become spaces and characters the font cannot encode become '?'. */
        private static String clean(PDFont f, String text) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                i += Character.charCount(cp);
                String ch = Character.isISOControl(cp) ? " " : new String(Character.toChars(cp));
                try {
                    f.encode(ch);
                    sb.append(ch);
                } catch (IllegalArgumentException | IOException e) {
                    sb.append('?');
                }
            }
            return sb.toString();
        }

        /** Splits at line breaks, then at spaces (or inside a word that is too long) to fit width. */
        private static List<String> wrap(String text, PDFont f, float size, float width) throws IOException {
            List<String> lines = new ArrayList<String>();
            for (String paragraph : text.split("\r\n|\r|\n", -1)) {
                String rest = clean(f, paragraph);
                while (width(f, size, rest) > width && rest.length() > 1) {
                    int cut = rest.length();
                    while (cut > 1 && width(f, size, rest.substring(0, cut)) > width) {
                        cut--;
                    }
                    int space = rest.lastIndexOf(' ', cut);
                    if (space > 0) {
                        cut = space;
                    }
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut).replaceFirst("^ ", "");
                }
                lines.add(rest);
            }
            return lines;
        }
    }
}
