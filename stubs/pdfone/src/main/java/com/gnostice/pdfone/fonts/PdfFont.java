// Stand-in for the Gnostice PDFOne library: PdfFont, a font and size for text written to a PDF.
package com.gnostice.pdfone.fonts;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Either one of the 14 standard PDF fonts by name ("Times-Roman", "Times-Bold", "Helvetica",
 * ...), written with their standard encoding, or a TrueType file, embedded (subset) with Unicode
 * encoding so any script it covers can be written. The encoding code is kept as given
 * (0 = standard, 1 = Unicode).
 */
public class PdfFont {

    public static final int ENCODING_STANDARD = 0;
    public static final int ENCODING_UNICODE = 1;

    private static final String[] STANDARD_NAMES = {
        "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
        "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
        "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
        "Symbol", "ZapfDingbats"};

    private final String name;
    private final float size;
    private final int encoding;
    private final boolean standard;

    private PdfFont(String name, float size, int encoding, boolean standard) {
        this.name = name;
        this.size = size;
        this.encoding = encoding;
        this.standard = standard;
    }

    /** A standard font by name, or a TrueType font file; throws if the file does not exist. */
    public static PdfFont create(String nameOrPath, int size, int encoding) throws FileNotFoundException {
        for (String s : STANDARD_NAMES) {
            if (s.equalsIgnoreCase(nameOrPath)) {
                return new PdfFont(s, size, encoding, true);
            }
        }
        File file = new File(nameOrPath);
        if (!file.isFile()) {
            throw new FileNotFoundException("font file not found: " + nameOrPath);
        }
        return new PdfFont(file.getAbsolutePath(), size, encoding, false);
    }

    /** The standard font name, or the absolute path of the font file. */
    public String getName() {
        return name;
    }

    public float getSize() {
        return size;
    }

    public int getEncoding() {
        return encoding;
    }

    /** True for one of the 14 standard fonts, false for a font file. */
    public boolean isStandardFont() {
        return standard;
    }
}
