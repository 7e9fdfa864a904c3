package glide.rpc.settings;

import java.awt.Color;

import javax.swing.JLabel;

/** No integration is named yet: the panel holds its title and "Beta" only. */
public class IntegrationSetting extends Setting {
    public IntegrationSetting() {
        super("Integrations");
        JLabel beta = label("Beta", 105, 10);
        beta.setForeground(new Color(251, 255, 190, 205));
        add(beta);
    }
}
