package glide.rpc.protection.hwid;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HwidProtection {
    // Beside the fonts in the program's folder; on Linux a file of this very name.
    static final Path HWID_FILE = Path.of("C:\\glide\\hwid");

    /** What Java can read of this machine; the same on every run on it. */
    public static String getHWID() throws IOException {
        String host = System.getenv("COMPUTERNAME");
        if (host == null) {
            host = InetAddress.getLocalHost().getHostName();
        }
        return host + "-" + System.getProperty("user.name") + "-" + System.getProperty("os.name") + "-"
                + System.getProperty("os.arch") + "-" + Runtime.getRuntime().availableProcessors();
    }

    public static String hashHWID(String hwid) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(hwid.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The saved hash, or null when none is saved yet. */
    public static String loadHWIDHash() throws IOException {
        return Files.exists(HWID_FILE) ? Files.readString(HWID_FILE).trim() : null;
    }

    public static void saveHWIDHash(String hash) throws IOException {
        Files.writeString(HWID_FILE, hash);
    }
}
