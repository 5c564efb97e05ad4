// Stand-in for the Gnostice PDFOne library: PDFOne, the library's activation entry point.
package com.gnostice.pdfone;

/** The stand-in has nothing to unlock: activation neither checks nor keeps the key. */
public final class PDFOne {

    private PDFOne() {
    }

    public static void activate(String licenseKey, String activationCode) {
    }
}
