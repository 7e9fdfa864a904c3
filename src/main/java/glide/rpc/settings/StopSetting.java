/*
 * A Stop all panel whose one button calls Rpc1.stopRPC on a left press.
 */
package glide.rpc.settings;

import glide.rpc.DiscordRPC.Rpc1;

public class StopSetting extends Setting {
    public StopSetting() {
        super("Stop all");
        button(this, "Stop all", 60, Rpc1::stopRPC);
    }
}
