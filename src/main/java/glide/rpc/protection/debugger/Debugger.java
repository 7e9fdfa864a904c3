package glide.rpc.protection.debugger;

import java.lang.management.ManagementFactory;

import javax.swing.JOptionPane;

public class Debugger {
    /** Ends the program, as gui does on a bad HWID, when the JVM runs with a debugging agent. */
    public static void debug() {
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-agentlib:jdwp") || arg.startsWith("-Xrunjdwp") || arg.equals("-Xdebug")) {
                JOptionPane.showMessageDialog(null, "Fatal error: Debugger detected. Contact to developers.", "Fatal error.", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        }
    }
}
