package glide.rpc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class RenderUtils {
    /** A panel whose background is painted as a rounded rectangle; the corners stay see-through. */
    public static class RoundedPanel extends JPanel {
        final int radius;

        public RoundedPanel(int radius) {
            this.radius = radius;
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), radius, radius);
            g2.dispose();
        }
    }

    /** A rounded button: a little lighter than the 20/23 greys behind it, lighter still while pressed. */
    public static class ClickRoundedPanel extends RoundedPanel {
        public ClickRoundedPanel(int radius) {
            super(radius);
            setBackground(new Color(30, 30, 30));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    setBackground(new Color(40, 40, 40));
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    setBackground(new Color(30, 30, 30));
                }
            });
        }
    }

    /** The round status dot of a menu button; gui tints it after a start or a stop. */
    public static class CheckMark extends RoundedPanel {
        public CheckMark() {
            // An arc as wide as the panel makes the rounded rectangle a circle.
            super(10);
            setSize(10, 10);
            setBackground(new Color(120, 120, 120));
        }
    }

    /** The faint grid behind open setting panels; gui adds it with no bounds, so it sets the frame's. */
    public static class DragPanelGrid extends JPanel {
        public DragPanelGrid() {
            setBounds(0, 0, 950, 500);
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(new Color(255, 255, 255, 15));
            for (int x = 0; x < getWidth(); x += 25) {
                g.drawLine(x, 0, x, getHeight());
            }
            for (int y = 0; y < getHeight(); y += 25) {
                g.drawLine(0, y, getWidth(), y);
            }
        }
    }
}
