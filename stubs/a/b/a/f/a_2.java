// Stand-in for the FFD market H5 SDK (obfuscated, not served by any registry):
// its signer; d.a(phone, channel) gives the signData query value. The stand-in encodes phone, channel and time
// as URL-safe Base64; it is not the real SDK's signature.
package a.b.a.f;

import android.util.Base64;

import java.nio.charset.Charset;

public class a_2 {

    public static class d {
        public static String a(String phone, String channel) {
            String plain = "phone=" + phone + "&channel=" + channel + "&timestamp=" + System.currentTimeMillis();
            return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
    }
}
