/*
 * Builds the real gui once and drives it with synthetic mouse events, checking the layout, the
 * first-run HWID hash, panel opening and dragging, and the Discord presence. Before any test,
 * layOut starts DiscordStandIn as a child JVM. A thread copies that JVM's output lines into
 * standInLines, which the presence tests poll to see what reached it. All tests share one frame
 * and one DiscordStandIn, so static state such as the text fields carries over between tests.
 * Tests that open panels close them again, and those that start a presence stop it. The
 * Windows-style font and hwid paths name plain files in the working folder on Linux.
 */
package glide.rpc.main;

import static org.junit.jupiter.api.Assertions.*;

import glide.rpc.RenderUtils.ClickRoundedPanel;
import glide.rpc.protection.hwid.HwidProtection;
import glide.rpc.settings.CustomRPCSetting;
import glide.rpc.settings.Setting;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the window as the program builds it, in a working folder laid out as stubs/run.sh lays it. */
class GuiTest {
    static gui frame;
    static Process standIn;
    static final BlockingQueue<String> standInLines = new LinkedBlockingQueue<>();

    @BeforeAll
    static void layOut() throws Exception {
        // Path.of throws on a null variable, so XDG_RUNTIME_DIR must be set. Creating it lets the
        // DiscordStandIn and Rpc1 resolve the same socket folder.
        Files.createDirectories(Path.of(System.getenv("XDG_RUNTIME_DIR")));
        // Runs the source file with this JDK's own java; the relative path assumes the working
        // folder sits two levels below the project root.
        standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "../../stubs/DiscordStandIn.java").redirectErrorStream(true).start();
        // Drains the child's output on its own thread into the queue, so tests can wait on each
        // line with a timeout.
        new Thread(() -> new BufferedReader(new InputStreamReader(standIn.getInputStream())).lines()
                .forEach(standInLines::add)).start();
        // The copies provide the title and text fonts under the names the program loads, which is
        // why the title font checks as DejaVu Sans.
        Files.copy(Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"),
                Path.of("C:\\glide\\fonts\\title.otf"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"),
                Path.of("C:\\glide\\fonts\\text.otf"), StandardCopyOption.REPLACE_EXISTING);
        // A first run: its notice is dismissed as a user would, and the hash is saved.
        Files.deleteIfExists(Path.of("C:\\glide\\hwid"));
        // Timer actions run on the event thread while the constructor runs here, so any dialog
        // such as the first-run notice is closed within about 200 ms.
        Timer dismiss = new Timer(200, e -> Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog)
                .forEach(Window::dispose));
        dismiss.start();
        frame = new gui();
        // Stopped before the tests, so a dialog opened later is left alone.
        dismiss.stop();
        frame.setVisible(true);
        // Waits for the bind message, so the socket exists before any presence test; a timeout
        // gives null and fails here.
        assertTrue(standInLine().startsWith("Discord stand-in listening"));
    }

    @AfterAll
    static void stopStandIn() {
        standIn.destroy();
    }

    static String standInLine() throws InterruptedException {
        // Null when no line arrives within 20 seconds.
        return standInLines.poll(20, TimeUnit.SECONDS);
    }

    /**
     * Depth-first, each parent before its children.
     */
    static List<Component> all(Container parent) {
        List<Component> found = new ArrayList<>();
        for (Component c : parent.getComponents()) {
            found.add(c);
            if (c instanceof Container) {
                found.addAll(all((Container) c));
            }
        }
        return found;
    }

    static JLabel label(String text) {
        return (JLabel) all(frame.getContentPane()).stream()
                .filter(c -> c instanceof JLabel && text.equals(((JLabel) c).getText())).findFirst().orElseThrow();
    }

    /** The rounded button labelled text inside in: a menu button, a preset, Stop all. */
    static Component button(Container in, String text) {
        // Menu buttons, presets and Stop all each hold their label inside a ClickRoundedPanel. The
        // panel, not the label, carries the mouse listener.
        return all(in).stream().filter(c -> c instanceof JLabel && text.equals(((JLabel) c).getText())
                && c.getParent() instanceof ClickRoundedPanel).findFirst().orElseThrow().getParent();
    }

    static Component menu(String text) {
        // The first title label found in depth-first order; its parent holds the menu buttons.
        return button(label("Glide Alpha").getParent(), text);
    }

    static void press(Component c, int button) {
        // Presses at (20,20). dispatchEvent runs the listeners at once on this thread, so
        // assertions can follow immediately.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, false, button));
    }

    static void drag(Component c, int dx, int dy) {
        // Ends the drag dx, dy away from the press point with button 1 held, which Setting's drag
        // listener requires.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                20 + dx, 20 + dy, 1, false, MouseEvent.NOBUTTON));
    }

    /** What the program prints while action runs. */
    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before System.out is restored.
        System.setOut(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    void startShowsTheWindowWithTitleFontAndMenu() {
        assertEquals(950, frame.getWidth());
        assertEquals(500, frame.getHeight());
        assertTrue(frame.isUndecorated());
        assertEquals(3, all(frame.getContentPane()).stream()
                .filter(c -> c instanceof JLabel && "Glide Alpha".equals(((JLabel) c).getText())).count());
        assertEquals("DejaVu Sans", label("Glide Alpha").getFont().getFamily());
        for (String menu : new String[] {"Custom RPC", "Integrations", "Presets", "Stop all", "Settings"}) {
            assertTrue(menu(menu).isShowing(), menu);
        }
    }

    @Test
    void firstRunSavedTheHashOfThisMachineWhichReadsBack() throws Exception {
        String hwid = HwidProtection.getHWID();
        assertEquals("Sampleuser_01 / HWID: " + hwid, frame.getTitle());
        // layOut deleted the file before building the frame, so this hash was written by that
        // first run.
        assertEquals(HwidProtection.hashHWID(hwid), HwidProtection.loadHWIDHash());
        assertNotEquals(HwidProtection.hashHWID(hwid), HwidProtection.hashHWID(hwid + "x"));
        Files.delete(Path.of("C:\\glide\\hwid"));
        try {
            assertNull(HwidProtection.loadHWIDHash());
        } finally {
            // Restored in finally, so later runs still find a saved hash.
            HwidProtection.saveHWIDHash(HwidProtection.hashHWID(hwid));
        }
    }

    @Test
    void rightPressOpensEachPanelAndCloseHidesThemAll() {
        JPanel[] panels = {gui.customRpcSetting, gui.integrationSetting, gui.presetsSetting, gui.stopSetting,
                gui.generalSetting};
        String[] menus = {"Custom RPC", "Integrations", "Presets", "Stop all", "Settings"};
        for (int i = 0; i < menus.length; i++) {
            press(menu(menus[i]), MouseEvent.BUTTON3);
            assertTrue(panels[i].isShowing(), menus[i]);
            // Every panel opens at the same place, (290,60).
            assertEquals(new Point(290, 60), panels[i].getLocation());
            assertTrue(gui.grid.isShowing());
            assertTrue(label("Reset all draggable").isShowing());
            assertTrue(label("Close drag panel").isShowing());
            // The frame background has alpha 75 while panels are open and returns to 0 once they
            // are closed.
            assertEquals(75, frame.getBackground().getAlpha());
        }
        // The close control's listener sits on the label's parent.
        press(label("Close drag panel").getParent(), MouseEvent.BUTTON1);
        for (JPanel panel : panels) {
            assertFalse(panel.isVisible());
        }
        assertFalse(gui.grid.isVisible());
        assertFalse(label("Reset all draggable").isShowing());
        assertFalse(label("Close drag panel").isShowing());
        assertEquals(0, frame.getBackground().getAlpha());
    }

    @Test
    void draggedPanelsStayInsideTheFrameAndResetPutsThemBack() {
        press(menu("Presets"), MouseEvent.BUTTON3);
        press(menu("Settings"), MouseEvent.BUTTON3);
        press(gui.presetsSetting, MouseEvent.BUTTON1);
        drag(gui.presetsSetting, 30, 40);
        // Press at (20,20), drag to (50,60): 290+30=320 and 60+40=100.
        assertEquals(new Point(320, 100), gui.presetsSetting.getLocation());
        press(gui.generalSetting, MouseEvent.BUTTON1);
        drag(gui.generalSetting, 2000, 2000);
        // Clamped to the 950 by 500 parent: x=min(2290, 950-350)=600 and y=min(2060, 500-250)=250.
        assertEquals(new Point(600, 250), gui.generalSetting.getLocation());
        press(label("Reset all draggable"), MouseEvent.BUTTON1);
        assertEquals(new Point(290, 60), gui.presetsSetting.getLocation());
        assertEquals(new Point(290, 60), gui.generalSetting.getLocation());
        press(label("Close drag panel").getParent(), MouseEvent.BUTTON1);
    }

    @Test
    void draggingTheUncoveredAreaMovesTheWindow() {
        Point start = frame.getLocation();
        // (600,400) lies where no panel is open, so the press reaches the frame itself.
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, 0, 600, 400, 1, false, MouseEvent.BUTTON1));
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                620, 410, 1, false, MouseEvent.NOBUTTON));
        assertEquals(new Point(start.x + 20, start.y + 10), frame.getLocation());
    }

    @Test
    void leftPressStartsThePresenceAndMiddlePressStopsIt() throws Exception {
        Component rpcPanel = menu("Custom RPC");
        // The status dot inside the Custom RPC menu button.
        Component checkMark = rpcPanel.getComponentAt(175, 20);
        Setting.applicationId.setText("1234567890");
        // The quotes check quote(): the DiscordStandIn prints the value with its escapes as sent.
        CustomRPCSetting.details.setText("Say \"hi\"");
        CustomRPCSetting.state.setText("In a test");
        press(rpcPanel, MouseEvent.BUTTON1);
        // Handshake first, then the activity, in that order.
        assertEquals("READY for client 1234567890", standInLine());
        String activity = standInLine();
        assertTrue(activity.startsWith("activity: details=Say \\\"hi\\\" state=In a test start="), activity);
        // gui tints the dot after a start; a stop sets another red.
        assertEquals(156, checkMark.getBackground().getAlpha());
        assertEquals(206, checkMark.getBackground().getRed());
        // A second start sends the new text over the same connection, the start time kept.
        CustomRPCSetting.state.setText(" ");
        press(rpcPanel, MouseEvent.BUTTON1);
        assertEquals("activity: details=Say \\\"hi\\\" state=null " + activity.substring(activity.indexOf("start=")),
                standInLine());
        // A middle press stops the presence.
        press(rpcPanel, MouseEvent.BUTTON2);
        assertEquals("activity cleared", standInLine());
        assertEquals(228, checkMark.getBackground().getRed());
    }

    @Test
    void presetFillsTheFieldsAndStopAllClearsThePresence() throws Exception {
        Setting.applicationId.setText("42");
        // A preset works through dispatchEvent even while its panel is hidden.
        press(button(gui.presetsSetting, "Gaming"), MouseEvent.BUTTON1);
        assertEquals("Gaming", CustomRPCSetting.details.getText());
        assertEquals("In a match", CustomRPCSetting.state.getText());
        press(menu("Custom RPC"), MouseEvent.BUTTON1);
        // The previous stop closed the channel, so this start handshakes again with the new ID.
        assertEquals("READY for client 42", standInLine());
        assertTrue(standInLine().startsWith("activity: details=Gaming state=In a match start="));
        press(button(gui.stopSetting, "Stop all"), MouseEvent.BUTTON1);
        assertEquals("activity cleared", standInLine());
    }

    @Test
    void aBlankOrRefusedApplicationIdLeavesThePresenceOff() throws Exception {
        Component rpcPanel = menu("Custom RPC");
        Setting.applicationId.setText("  ");
        // The blank ID fails before a socket opens, so the DiscordStandIn prints nothing.
        assertTrue(printed(() -> press(rpcPanel, MouseEvent.BUTTON1)).contains("no Discord Application ID"));
        Setting.applicationId.setText("not-a-number");
        // A non-digit ID draws a close frame; read throws its message, and startRPC prints it and
        // closes.
        assertTrue(printed(() -> press(rpcPanel, MouseEvent.BUTTON1)).contains("Invalid Client ID"));
        assertEquals("refused client id not-a-number", standInLine());
        // Nothing reached the stand-in before the refusal, and nothing is left open to stop.
        press(rpcPanel, MouseEvent.BUTTON2);
        // stopRPC returns at once with no channel, so nothing is sent.
        assertNull(standInLines.poll(1, TimeUnit.SECONDS));
    }
}
