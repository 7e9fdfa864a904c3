/*
 * Builds a borderless, rounded main window for a rich presence tool. The constructor first
 * compares a hash of the machine's hardware id with a saved hash and stops the process on a
 * mismatch. It then registers two fonts loaded from fixed disk paths and lays out a menu panel of
 * clickable rows, plus five hidden setting panels stacked at one spot. Right-clicking a row shows
 * that row's setting panel together with a grid, a dimmed background and two buttons: "Close drag
 * panel" hides everything again, and "Reset all draggable" moves every setting panel back to its
 * start point. The panels sit in static fields so the listeners created in the constructor can
 * reach them. Dragging on the frame moves the window, and the R and P keys repaint or call a
 * restart.
 */
package glide.rpc.main;

import glide.rpc.DiscordRPC.Rpc1;
import glide.rpc.RenderUtils.CheckMark;
import glide.rpc.RenderUtils.ClickRoundedPanel;
import glide.rpc.RenderUtils.DragPanelGrid;
import glide.rpc.RenderUtils.RoundedPanel;
import glide.rpc.clientUtils.reload;
import glide.rpc.protection.debugger.Debugger;
import glide.rpc.protection.hwid.HwidProtection;
import glide.rpc.settings.CustomRPCSetting;
import glide.rpc.settings.IntegrationSetting;
import glide.rpc.settings.PresetsSetting;
import glide.rpc.settings.Setting;
import glide.rpc.settings.StopSetting;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * All UI is built in the constructor; because the panel fields are static, building a second
 * instance reassigns the references that the first instance's listeners read.
 */
public class gui extends JFrame {
    static DragPanelGrid grid;
    static CustomRPCSetting customRpcSetting;
    static IntegrationSetting integrationSetting;
    static PresetsSetting presetsSetting;
    static Setting generalSetting;
    static StopSetting stopSetting;
    static RoundedPanel mainPanel;
    /**
     * Field initializers run before the constructor body, so a missing or unreadable font file
     * makes construction fail with IOException or FontFormatException before the hardware check
     * runs.
     */
    Font titleFont = Font.createFont(Font.TRUETYPE_FONT, new File("C:\\glide\\fonts\\title.otf")).deriveFont(19f);
    Font textFont = Font.createFont(Font.TRUETYPE_FONT, new File("C:\\glide\\fonts\\text.otf")).deriveFont(15f);
    /**
     * Used only to register the two loaded fonts with the local graphics environment.
     */
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

    /**
     * Grab point in frame coordinates, stored on each press on the frame and read by the drag
     * handler.
     */
    private static int mouseX, mouseY;

    /**
     * Besides the font exceptions thrown from the field initializers, this constructor can end the
     * whole process through System.exit when the stored hash does not match.
     */
    public gui() throws IOException, FontFormatException {
        String hwid = HwidProtection.getHWID();
        String hashedHwid = HwidProtection.hashHWID(hwid);
        String savedHash = HwidProtection.loadHWIDHash();

        // There are three outcomes. With no saved hash, this is treated as a first run and the
        // current hash is stored. A matching hash lets construction continue. Any other hash shows
        // an error and exits with status 1, so nothing after this check runs.
        if (savedHash == null) {
            // No parent: a dialog owned by this frame would make it displayable, and
            // setUndecorated below would then throw.
            JOptionPane.showMessageDialog(null, "Notify: new HWID file saved." , "Notify", JOptionPane.INFORMATION_MESSAGE);
            // The hash is stored only after the user dismisses the dialog, because
            // showMessageDialog blocks until it is closed.
            HwidProtection.saveHWIDHash(hashedHwid);
        } else if (hashedHwid.equals(savedHash)) {
            System.out.println("Hwid is valid.");
        } else {
            // This dialog is owned by the frame, but the process exits right after it, so
            // setUndecorated is never reached on this path.
            JOptionPane.showMessageDialog(this, "Fatal error: Your WHID has invalid. Contact to developers. Exit code: 03" , "Fatal error.", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        ge.registerFont(titleFont);
        ge.registerFont(textFont);
        Debugger.debug();

        // setUndecorated must be called while the frame is not yet displayable. An undecorated
        // frame is also what allows the per-pixel translucent background and the custom shape set
        // below.
        setUndecorated(true);
        setSize(950, 500);
        // With alpha 0, only children paint visibly. The right-click handlers raise the alpha to
        // 75 to dim the window, and the close handler sets it back to 0.
        setBackground(new Color(0, 0, 0, 0));
        // With a null layout, each child needs explicit setSize and setLocation calls; a child
        // left unsized stays 0 by 0 and never shows.
        setLayout(null);
        // The shape reads getWidth and getHeight, so it must come after setSize. Here it is a 950
        // by 500 rectangle with 50 pixel corner arcs.
        setShape(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 50, 50));

        // The title carries the raw hardware id read above, not its hash.
        setTitle("Sampleuser_01 / HWID: " + hwid);

        // All five setting panels start hidden at (290, 60), the same point the reset handler
        // restores, so both places must change together. Added before the grid, they get a lower
        // child index and are painted above it.
        customRpcSetting = new CustomRPCSetting();
        customRpcSetting.setLocation(290, 60);
        customRpcSetting.setVisible(false);
        add(customRpcSetting);

        integrationSetting = new IntegrationSetting();
        integrationSetting.setLocation(290, 60);
        integrationSetting.setVisible(false);
        add(integrationSetting);

        presetsSetting = new PresetsSetting();
        presetsSetting.setLocation(290, 60);
        presetsSetting.setVisible(false);
        add(presetsSetting);

        stopSetting = new StopSetting();
        stopSetting.setLocation(290, 60);
        stopSetting.setVisible(false);
        add(stopSetting);

        generalSetting = new Setting();
        generalSetting.setLocation(290, 60);
        generalSetting.setVisible(false);
        add(generalSetting);

        // Left-hand menu, 220 by 315 at (30, 30) with radius 15; the title labels and the five
        // rows are children of this panel.
        mainPanel = new RoundedPanel(15);
        mainPanel.setSize(220, 315);
        mainPanel.setLocation(30, 30);
        mainPanel.setLayout(null);
        mainPanel.setBackground(new Color(20, 20, 20));
        add(mainPanel);

        // Its press listener is attached to the label inside it, not to the panel itself. Only
        // presses landing on the label area trigger the reset.
        ClickRoundedPanel resetDragPanel = new ClickRoundedPanel(15);
        resetDragPanel.setLayout(null);
        resetDragPanel.setSize(200, 40);
        resetDragPanel.setLocation(680, 40);
        resetDragPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(resetDragPanel);

        JLabel resetDrag = new JLabel("Reset all draggable");
        resetDrag.setFont(textFont);
        resetDrag.setForeground(new Color(195,195,195, 255));
        resetDrag.setSize(300, 20);
        resetDrag.setLocation(15, 10);
        resetDragPanel.add(resetDrag);

        // Moves all five setting panels back to their start point without hiding them, so they
        // stay open after the reset.
        resetDrag.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    customRpcSetting.setLocation(290, 60);
                    integrationSetting.setLocation(290, 60);
                    presetsSetting.setLocation(290, 60);
                    generalSetting.setLocation(290, 60);
                    stopSetting.setLocation(290 , 60);
                }
            }
        });

        ClickRoundedPanel closeDragPanel = new ClickRoundedPanel(15);
        closeDragPanel.setLayout(null);
        closeDragPanel.setSize(200, 40);
        closeDragPanel.setLocation(680, 90);
        closeDragPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(closeDragPanel);

        JLabel closeDrag = new JLabel("Close drag panel");
        closeDrag.setFont(textFont);
        closeDrag.setForeground(new Color(195,195,195, 255));
        closeDrag.setSize(300, 20);
        closeDrag.setLocation(15, 10);
        closeDragPanel.add(closeDrag);

        // Backdrop for the two buttons, and it is added after them so it paints beneath them. It
        // spans x 675 to 885 and y 35 to 135. The buttons span x 680 to 880, with y 40 to 80 and
        // 90 to 130, which leaves a 5 pixel margin around them.
        RoundedPanel dragPanel = new RoundedPanel(15);
        dragPanel.setLayout(null);
        dragPanel.setBackground(new Color(20, 20, 20, 255));
        dragPanel.setSize(210, 100);
        dragPanel.setLocation(675, 35);
        add(dragPanel);

        // Start hidden. Each right-click handler shows all five of these controls, and the close
        // handler hides them.
        closeDrag.setVisible(false);
        closeDragPanel.setVisible(false);
        resetDrag.setVisible(false);
        resetDragPanel.setVisible(false);
        dragPanel.setVisible(false);

        // Added last to the frame, so it has the highest child index and is drawn under every
        // other child.
        grid = new DragPanelGrid();
        add(grid);
        grid.setVisible(false);

        // Right-click handlers never hide a panel opened earlier, so several setting panels can be
        // visible at once; this handler hides all five.
        closeDragPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    grid.setVisible(false);
                    customRpcSetting.setVisible(false);
                    integrationSetting.setVisible(false);
                    presetsSetting.setVisible(false);
                    generalSetting.setVisible(false);
                    stopSetting.setVisible(false);
                    closeDrag.setVisible(false);
                    closeDragPanel.setVisible(false);
                    resetDrag.setVisible(false);
                    resetDragPanel.setVisible(false);
                    dragPanel.setVisible(false);
                    // Inside the anonymous adapter, setBackground resolves to the enclosing frame,
                    // so this clears the dim tint set by the right-click handlers.
                    setBackground(new Color(0, 0, 0, 0));
                }
            }
        });

        // Three labels share the same text. The cyan copy sits at x 0, this one at x 2 and the red
        // copy at x 4. As the first child added, this label paints on top, with the two 120 alpha
        // copies showing 2 pixels to each side.
        JLabel titleLabel = new JLabel("Glide Alpha");
        titleLabel.setFont(titleFont);
        titleLabel.setForeground(new Color(195, 195, 195, 230));
        titleLabel.setSize(150, 50);
        titleLabel.setLocation(2, 0);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mainPanel.add(titleLabel);

        JLabel redShadowLabel = new JLabel("Glide Alpha");
        redShadowLabel.setFont(titleFont);
        redShadowLabel.setForeground(new Color(255, 0, 0, 120));
        redShadowLabel.setSize(150, 50);
        redShadowLabel.setLocation(4, 0);
        redShadowLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mainPanel.add(redShadowLabel);

        JLabel cyanShadowLabel = new JLabel("Glide Alpha");
        cyanShadowLabel.setFont(titleFont);
        cyanShadowLabel.setForeground(new Color(0, 255, 255, 120));
        cyanShadowLabel.setSize(150, 50);
        cyanShadowLabel.setLocation(0, 0);
        cyanShadowLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mainPanel.add(cyanShadowLabel);

        // Rows are 40 high and placed every 50 pixels, at y 60, 110, 160, 210 and 260. That leaves
        // 10 pixel gaps, and the last row ends at 300 inside the 315-high menu.
        ClickRoundedPanel rpcPanel = new ClickRoundedPanel(15);
        rpcPanel.setLayout(null);
        rpcPanel.setSize(200, 40);
        rpcPanel.setLocation(10, 60);
        rpcPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        mainPanel.add(rpcPanel);

        JLabel rpc = new JLabel("Custom RPC");
        rpc.setFont(textFont);
        rpc.setForeground(new Color(195,195,195, 255));
        rpc.setSize(100, 20);
        rpc.setLocation(15, 10);
        rpcPanel.add(rpc);

        // The check mark's background color acts as the presence status. The left and middle click
        // handlers below tint it green or red.
        CheckMark rpcCM = new CheckMark();
        rpcCM.setLocation(170, 15);
        rpcPanel.add(rpcCM);

        // This row has three separate press listeners, and each reacts to exactly one button.
        // Right click opens the settings, left click starts the presence and middle click stops
        // it.
        rpcPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    grid.setVisible(true);
                    customRpcSetting.setVisible(true);
                    closeDrag.setVisible(true);
                    closeDragPanel.setVisible(true);
                    resetDrag.setVisible(true);
                    resetDragPanel.setVisible(true);
                    dragPanel.setVisible(true);
                    setBackground(new Color(0, 0, 0, 75));
                }
            }
        });

        rpcPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    // The tint is applied only after startRPC returns; if that call throws, the
                    // mark keeps its previous color.
                    Rpc1.startRPC();
                    rpcCM.setBackground(new Color(206, 255, 185, 156));
                }
            }
        });

        rpcPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON2) {
                    Rpc1.stopRPC();
                    rpcCM.setBackground(new Color(228, 135, 135, 156));
                }
            }
        });

        // Unlike the Custom RPC row, this row has only a right-click action.
        ClickRoundedPanel integrationsPanel = new ClickRoundedPanel(15);
        integrationsPanel.setLayout(null);
        integrationsPanel.setSize(200, 40);
        integrationsPanel.setLocation(10, 110);
        integrationsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        mainPanel.add(integrationsPanel);

        JLabel integrations = new JLabel("Integrations");
        integrations.setFont(textFont);
        integrations.setForeground(new Color(195,195,195, 255));
        integrations.setSize(100, 20);
        integrations.setLocation(15, 10);
        integrationsPanel.add(integrations);

        JLabel integrationsBeta = new JLabel("Beta");
        integrationsBeta.setFont(textFont);
        integrationsBeta.setForeground(new Color(251, 255, 190,205));
        integrationsBeta.setSize(100, 20);
        integrationsBeta.setLocation(105, 10);
        integrationsPanel.add(integrationsBeta);

        integrationsPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    grid.setVisible(true);
                    integrationSetting.setVisible(true);
                    closeDrag.setVisible(true);
                    closeDragPanel.setVisible(true);
                    resetDrag.setVisible(true);
                    resetDragPanel.setVisible(true);
                    dragPanel.setVisible(true);
                    setBackground(new Color(0, 0, 0, 75));
                }
            }
        });

        ClickRoundedPanel presetsPanel = new ClickRoundedPanel(15);
        presetsPanel.setLayout(null);
        presetsPanel.setSize(200, 40);
        presetsPanel.setLocation(10, 160);
        presetsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        mainPanel.add(presetsPanel);

        JLabel presets = new JLabel("Presets");
        presets.setFont(textFont);
        presets.setForeground(new Color(195,195,195, 255));
        presets.setSize(100, 20);
        presets.setLocation(15, 10);
        presetsPanel.add(presets);

        presetsPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    grid.setVisible(true);
                    presetsSetting.setVisible(true);
                    closeDrag.setVisible(true);
                    closeDragPanel.setVisible(true);
                    resetDrag.setVisible(true);
                    resetDragPanel.setVisible(true);
                    dragPanel.setVisible(true);
                    setBackground(new Color(0, 0, 0, 75));
                }
            }
        });

        // Only the right-click handler is attached here, so a press on this row just opens its
        // setting panel.
        ClickRoundedPanel stopPanel = new ClickRoundedPanel(15);
        stopPanel.setLayout(null);
        stopPanel.setSize(200, 40);
        stopPanel.setLocation(10, 210);
        stopPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        mainPanel.add(stopPanel);

        JLabel stop = new JLabel("Stop all");
        stop.setFont(textFont);
        stop.setForeground(new Color(195,195,195, 255));
        stop.setSize(100, 20);
        stop.setLocation(15, 10);
        stopPanel.add(stop);

        stopPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    grid.setVisible(true);
                    stopSetting.setVisible(true);
                    closeDrag.setVisible(true);
                    closeDragPanel.setVisible(true);
                    resetDrag.setVisible(true);
                    resetDragPanel.setVisible(true);
                    dragPanel.setVisible(true);
                    setBackground(new Color(0, 0, 0, 75));
                }
            }
        });

        ClickRoundedPanel settingsPanel = new ClickRoundedPanel(15);
        settingsPanel.setLayout(null);
        settingsPanel.setSize(200, 40);
        settingsPanel.setLocation(10, 260);
        settingsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        mainPanel.add(settingsPanel);

        JLabel settings = new JLabel("Settings");
        settings.setFont(textFont);
        settings.setForeground(new Color(195,195,195, 255));
        settings.setSize(100, 20);
        settings.setLocation(15, 10);
        settingsPanel.add(settings);

        settingsPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    grid.setVisible(true);
                    generalSetting.setVisible(true);
                    closeDrag.setVisible(true);
                    closeDragPanel.setVisible(true);
                    resetDrag.setVisible(true);
                    resetDragPanel.setVisible(true);
                    dragPanel.setVisible(true);
                    setBackground(new Color(0, 0, 0, 75));
                }
            }
        });

        // Added last to the menu panel, so it paints beneath the rows. Its slightly lighter fill
        // runs from y 50 to 311, under the title strip.
        JPanel panel = new JPanel();
        panel.setBackground(new Color(23, 23, 23));
        panel.setLayout(null);
        panel.setSize(220, 261);
        panel.setLocation(0, 50);
        mainPanel.add(panel);

        // Key listeners on the frame fire only while the frame holds focus, which is why the press
        // handler below requests it.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_R) {
                    repaint();
                }
            }
        });

        // AWT sends a press to the deepest component that has mouse listeners, so presses on rows
        // or buttons never reach this handler. Dragging starts only from areas without such
        // children.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mouseX = e.getX();
                mouseY = e.getY();
                // Takes keyboard focus back from a text field of a setting panel, for R and P.
                requestFocus();
            }
        });

        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // The event position is relative to the frame. For example, with the frame at
                // (100, 100) and a grab at (40, 20), moving the cursor to (50, 25) gives (110,
                // 105). This keeps the grabbed point under the cursor.
                int newX = getX() + e.getX() - mouseX;
                int newY = getY() + e.getY() - mouseY;
                setLocation(newX, newY);
            }
        });
        // This is a second key listener, added alongside the R listener; both run on every key
        // press, and each acts only on its own key.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_P) {
                    reload.restart();
                }
            }
        });
    }
}
