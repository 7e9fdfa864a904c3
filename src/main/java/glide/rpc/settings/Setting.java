package glide.rpc.settings;

import glide.rpc.RenderUtils.ClickRoundedPanel;
import glide.rpc.RenderUtils.RoundedPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** The general Settings panel, and the draggable panel that every setting panel is. */
public class Setting extends RoundedPanel {
    /** Sent to Discord as client_id; empty until the user types one. */
    public static JTextField applicationId;

    private int pressX, pressY;

    public Setting() {
        this("Settings");
        applicationId = field(this, "Application ID", 60);
    }

    protected Setting(String title) {
        super(15);
        setLayout(null);
        setSize(350, 250);
        setBackground(new Color(20, 20, 20));
        add(label(title, 15, 10));

        // Left drag moves the panel, kept inside the frame.
        MouseAdapter drag = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressX = e.getX();
                pressY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    Container parent = getParent();
                    int x = Math.max(0, Math.min(getX() + e.getX() - pressX, parent.getWidth() - getWidth()));
                    int y = Math.max(0, Math.min(getY() + e.getY() - pressY, parent.getHeight() - getHeight()));
                    setLocation(x, y);
                }
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    static JLabel label(String text, int x, int y) {
        JLabel label = new JLabel(text);
        label.setForeground(new Color(195, 195, 195, 255));
        label.setBounds(x, y, 200, 25);
        return label;
    }

    /** A named text field on the panel's row y. */
    static JTextField field(JPanel panel, String name, int y) {
        panel.add(label(name, 15, y));
        JTextField field = new JTextField();
        field.setBounds(130, y, 200, 25);
        panel.add(field);
        return field;
    }

    /** A rounded button on the panel's row y that runs action on a left press. */
    static void button(JPanel panel, String text, int y, Runnable action) {
        ClickRoundedPanel button = new ClickRoundedPanel(15);
        button.setLayout(null);
        button.setBounds(15, y, 200, 40);
        button.add(label(text, 15, 8));
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    action.run();
                }
            }
        });
        panel.add(button);
    }
}
