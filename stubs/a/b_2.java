/*
 * Stand-in for an outside Base64 encoder that the app calls under the name a.b_2 (no registry
 * serves it): hands the work on to java.util.Base64, breaking lines after 76 characters.
 */
package a;

import java.util.Base64;

public class b_2 {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
    }
}
