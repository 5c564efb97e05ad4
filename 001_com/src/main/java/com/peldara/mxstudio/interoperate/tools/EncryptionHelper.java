package com.peldara.mxstudio.interoperate.tools;

/**
 * The wrapping of the device text handed to other tools (copy / export) and read back (paste /
 * import): decrypt(encrypt(text)) gives text back. The text is the Base64 form of the serialized
 * devices, already safe for the clipboard and for files, and it is passed on as it is.
 */
public class EncryptionHelper {

    public EncryptionHelper() {
    }

    public String encrypt(String PlainText) {
        // A null input gives "", so neither method ever returns null.
        return PlainText == null ? "" : PlainText;
    }

    /** The text encrypt made; surrounding white space (a line end added by an editor) is dropped. */
    public String decrypt(String CipherText) {
        // Because of the trim, leading or trailing white space of the text is not kept.
        return CipherText == null ? "" : CipherText.trim();
    }
}
