// Stand-in for the Discord client, which isn't here. It listens where Rpc1 looks on this machine
// (discord-ipc-0 in the first of $XDG_RUNTIME_DIR, $TMPDIR, $TMP, $TEMP that is set, else /tmp),
// answers the handshake and each command, and prints each activity it receives.
// Run: java stubs/DiscordStandIn.java
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class DiscordStandIn {
    public static void main(String[] args) throws IOException {
        String dir = Stream.of("XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP").map(System::getenv)
                .filter(Objects::nonNull).findFirst().orElse("/tmp");
        Path path = Path.of(dir, "discord-ipc-0");
        Files.deleteIfExists(path);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        System.out.println("Discord stand-in listening on " + path);
        while (true) {
            // Clients are served one after another, unlike Discord, which holds several
            // connections at once.
            try (SocketChannel client = server.accept()) {
                serve(client);
            } catch (IOException | NullPointerException e) {
                // A client that hangs up mid-frame ends only its own connection.
                System.out.println("connection ended: " + e.getMessage());
            }
        }
    }

    static void serve(SocketChannel client) throws IOException {
        ByteBuffer header;
        while ((header = read(client, 8)) != null) {
            int opcode = header.getInt();
            String json = new String(read(client, header.getInt()).array(), StandardCharsets.UTF_8);
            if (opcode == 0) {
                String id = field(json, "\"client_id\"\\s*:\\s*\"([^\"]*)\"");
                // Only digits are checked here; Discord also refuses a numeric ID that no
                // application has.
                if (id == null || !id.matches("\\d+")) {
                    write(client, 2, "{\"code\":4000,\"message\":\"Invalid Client ID\"}");
                    System.out.println("refused client id " + id);
                    return;
                }
                write(client, 1, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\",\"data\":{\"v\":1}}");
                System.out.println("READY for client " + id);
            } else if (opcode == 1) {
                if (json.contains("\"activity\"")) {
                    System.out.println("activity: details=" + field(json, "\"details\":\"((?:[^\"\\\\]|\\\\.)*)\"")
                            + " state=" + field(json, "\"state\":\"((?:[^\"\\\\]|\\\\.)*)\"")
                            + " start=" + field(json, "\"start\":(\\d+)"));
                } else {
                    System.out.println("activity cleared");
                }
                // Every command gets empty data back, and frames other than opcodes 0 and 1 get no
                // answer, whereas Discord answers a ping (opcode 3) with a pong (opcode 4).
                write(client, 1, "{\"cmd\":\"" + field(json, "\"cmd\":\"(\\w+)\"") + "\",\"evt\":null,\"nonce\":\""
                        + field(json, "\"nonce\":\"([^\"]*)\"") + "\",\"data\":{}}");
            }
        }
    }

    static String field(String json, String regex) {
        Matcher m = Pattern.compile(regex).matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The next size bytes, or null when the client has closed the connection. */
    static ByteBuffer read(SocketChannel client, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (client.read(buffer) < 0) {
                return null;
            }
        }
        return buffer.flip();
    }

    static void write(SocketChannel client, int opcode, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(opcode).putInt(data.length).put(data).flip();
        client.write(frame);
    }
}
