package glide.rpc.clientUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class reload {
    /** Starts this same command again (working folder and output inherited), then exits this one. */
    public static void restart() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        List<String> command = new ArrayList<>();
        command.add(info.command().orElseThrow());
        command.addAll(List.of(info.arguments().orElse(new String[0])));
        try {
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            System.out.println("Restart failed: " + e.getMessage());
            return;
        }
        System.exit(0);
    }
}
