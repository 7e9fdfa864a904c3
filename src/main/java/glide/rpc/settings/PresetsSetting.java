package glide.rpc.settings;

/** Each preset puts its details and state into the Custom RPC fields. */
public class PresetsSetting extends Setting {
    public PresetsSetting() {
        super("Presets");
        preset("Coding", "Writing code", 50);
        preset("Gaming", "In a match", 100);
        preset("Away", "Back soon", 150);
    }

    private void preset(String details, String state, int y) {
        button(this, details, y, () -> {
            CustomRPCSetting.details.setText(details);
            CustomRPCSetting.state.setText(state);
        });
    }
}
