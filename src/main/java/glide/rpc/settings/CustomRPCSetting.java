/*
 * Builds the Custom RPC panel; its Details and State fields are static, so each new panel replaces
 * the fields Rpc1 reads.
 */
package glide.rpc.settings;

import javax.swing.JTextField;

/** The presence text that Rpc1.startRPC() sends. */
public class CustomRPCSetting extends Setting {
    public static JTextField details, state;

    public CustomRPCSetting() {
        super("Custom RPC");
        details = field(this, "Details", 60);
        state = field(this, "State", 100);
    }
}
