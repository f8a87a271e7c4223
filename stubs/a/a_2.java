/*
 * Stand-in for an outside Base64 decoder that the app calls under the name a.a_2 (no registry
 * serves it): hands the work on to java.util.Base64's MIME decoder, which skips line breaks.
 */
package a;

import java.io.IOException;
import java.util.Base64;

public class a_2 {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
