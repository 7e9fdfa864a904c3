/*
 * Keeps a Discord presence through Discord's local IPC. startRPC connects on first use (a
 * handshake with the Application ID, a wait for READY, then the start time is noted) and sends
 * SET_ACTIVITY built from the Custom RPC fields. stopRPC sends SET_ACTIVITY with no activity and
 * disconnects. Every message is a little-endian opcode and byte length followed by UTF-8 JSON,
 * written by write and read back through fill. The static channel and start are shared by all
 * calls, and the JSON is built by hand with quote and read from replies by a regex in field.
 */
package glide.rpc.DiscordRPC;

import glide.rpc.settings.CustomRPCSetting;
import glide.rpc.settings.Setting;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The Discord presence, over Discord's local IPC: frames of opcode, length and JSON. */
public class Rpc1 {
    /**
     * Null means not connected; close() resets it so the next startRPC handshakes again.
     */
    static ByteChannel channel;
    /**
     * Seconds since the epoch at READY. A later startRPC on the same connection sends the same
     * value, so Discord's elapsed timer carries on.
     */
    static long start;

    /** Connects when not connected, then sets the presence to the Custom RPC text. */
    public static void startRPC() {
        try {
            if (channel == null) {
                connect(Setting.applicationId.getText().trim());
            }
            StringBuilder activity = new StringBuilder("{");
            put(activity, "details", CustomRPCSetting.details.getText());
            put(activity, "state", CustomRPCSetting.state.getText());
            // With details Coding and a blank state this gives
            // {"details":"Coding","timestamps":{"start":S}}; put's trailing comma is always
            // followed by timestamps, so the JSON stays valid.
            setActivity(activity.append("\"timestamps\":{\"start\":").append(start).append("}}").toString());
        } catch (IOException e) {
            System.out.println("Discord RPC is off: " + e.getMessage());
            // Any failure, including a refused handshake, drops the channel so the next start
            // reconnects from scratch.
            close();
        }
    }

    /** Clears the presence and disconnects; nothing to do when not connected. */
    public static void stopRPC() {
        if (channel == null) {
            return;
        }
        try {
            setActivity(null);
        } catch (IOException e) {
            System.out.println("Discord RPC stop failed: " + e.getMessage());
        }
        close();
    }

    static void connect(String clientId) throws IOException {
        // startRPC trims the ID, so a blank one fails here before any socket is opened.
        if (clientId.isEmpty()) {
            throw new IOException("no Discord Application ID in Settings");
        }
        channel = open();
        write(0, "{\"v\":1,\"client_id\":" + quote(clientId) + "}");
        // A close frame for a refused ID already throws inside read, carrying Discord's message.
        if (!"READY".equals(field(read(), "evt"))) {
            throw new IOException("Discord did not answer READY");
        }
        start = System.currentTimeMillis() / 1000;
    }

    /** The first of discord-ipc-0 to 9 that opens: a named pipe on Windows, else a Unix socket. */
    static ByteChannel open() throws IOException {
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        String dir = Stream.of("XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP").map(System::getenv)
                .filter(Objects::nonNull).findFirst().orElse("/tmp");
        // Each name that fails to open is skipped; after ten failures Discord counts as not
        // running.
        for (int n = 0; n < 10; n++) {
            try {
                if (windows) {
                    return new RandomAccessFile("\\\\.\\pipe\\discord-ipc-" + n, "rw").getChannel();
                }
                return SocketChannel.open(UnixDomainSocketAddress.of(Path.of(dir, "discord-ipc-" + n)));
            } catch (IOException e) {
                // Not this one: Discord takes the first free number.
            }
        }
        throw new IOException("Discord is not running");
    }

    /** Sends SET_ACTIVITY; a null activity clears the presence. */
    static void setActivity(String activity) throws IOException {
        String nonce = UUID.randomUUID().toString();
        write(1, "{\"cmd\":\"SET_ACTIVITY\",\"args\":{\"pid\":" + ProcessHandle.current().pid()
                + (activity == null ? "" : ",\"activity\":" + activity) + "},\"nonce\":\"" + nonce + "\"}");
        // The next frame is taken as the answer. Only evt ERROR fails, so a success reply with evt
        // null passes.
        String reply = read();
        if ("ERROR".equals(field(reply, "evt"))) {
            throw new IOException(field(reply, "message"));
        }
    }

    static void write(int opcode, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        // Eight header bytes come first: for {} the frame is 10 bytes, opcode, 2, then the two
        // bytes.
        ByteBuffer frame = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(opcode).putInt(data.length).put(data).flip();
        while (frame.hasRemaining()) {
            channel.write(frame);
        }
    }

    /** The JSON of the next frame; a close frame (opcode 2) fails with Discord's message. */
    static String read() throws IOException {
        ByteBuffer header = fill(8);
        int opcode = header.getInt();
        String json = new String(fill(header.getInt()).array(), StandardCharsets.UTF_8);
        if (opcode == 2) {
            throw new IOException(field(json, "message"));
        }
        return json;
    }

    static ByteBuffer fill(int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A result of -1 means end of stream; without this check the loop would spin forever
            // on a closed channel.
            if (channel.read(buffer) < 0) {
                throw new IOException("Discord closed the connection");
            }
        }
        return buffer.flip();
    }

    static String field(String json, String name) {
        // Matches the first string value of that name at any depth and returns it with its escapes
        // as sent. A non-string value such as "evt":null gives null.
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** A blank field is left out of the activity. */
    static void put(StringBuilder json, String name, String text) {
        // isBlank, so a state of only spaces is left out rather than sent.
        if (!text.isBlank()) {
            json.append('"').append(name).append("\":").append(quote(text)).append(',');
        }
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                // Control characters become a u-escape of four hex digits, so a tab (9) is sent as
                // backslash, u, 0009. Quotes and backslashes get a leading backslash.
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    static void close() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            // Already gone.
        }
        // Cleared even when close threw, so the next start always reconnects.
        channel = null;
    }
}
