// Stand-in for the slider captcha service (the third-party service behind the captcha page, which
// can't be had here): a passed slide gets a ticket and a randstr, signed with the captcha app's key,
// and the backend verifies the pair with the service.
package captcha;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class SliderCaptcha {
    private static final String APP_KEY = "slider-captcha-app";

    /** The ticket and randstr of a passed slide. */
    public static String[] pass() {
        String randstr = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return new String[]{sign(randstr), randstr};
    }

    public static boolean verify(String ticket, String randstr) {
        return ticket != null && randstr != null && ticket.equals(sign(randstr));
    }

    private static String sign(String randstr) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((APP_KEY + randstr).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
