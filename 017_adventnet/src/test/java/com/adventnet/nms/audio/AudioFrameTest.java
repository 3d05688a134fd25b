/*
 * Opens the audio settings in a started client and checks what they show and save. The Alerts node
 * is shown first so the alarm viewer's session exists. The test then toggles the enable box and
 * applies. The change must reach the AudioNotifier's properties and be written, with the file
 * name, through the recording transport.
 */
package com.adventnet.nms.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.alertui.AudioNotifier;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The audio settings (under xvfb, in a client whose alarm viewer has started): they show the
 * user's users/root/AudioInfo.xml, and a change applied is kept and saved through the alarm
 * viewer's session.
 */
class AudioFrameTest
{
    @Test
    void showsTheUsersSettingsAndSavesAChange() throws Exception
    {
        NmsMainApplet applet = NoServerTransport.startClient();
        NmsMainFrame frame = applet.getNmsMainFrame();
        // Without the alarm viewer started, there is no session through which the settings can be
        // saved.
        frame.mp.showNode(frame.mp.getXMLNode("Alerts"));
        AudioFrame audio = new AudioFrame();
        // Built and shown on the event thread; the frame must be showing for the screen positions
        // read below.
        SwingUtilities.invokeAndWait(() -> {
            audio.init(applet);
            audio.setVisible(true);
        });
        List<Component> all = all(audio.getContentPane(), new ArrayList<>());
        // The sound path shown comes from the user's AudioInfo.xml.
        assertTrue(all.stream().anyMatch(c -> c instanceof JTextField && "/audio/alarm.wav".equals(((JTextField) c).getText())));
        JCheckBox enable = null;
        for (Component c : all)
        {
            // The enable box is taken to be the topmost check box on screen, the one with the
            // smallest y; getLocationOnScreen throws if a box is not showing.
            if (c instanceof JCheckBox && (enable == null || c.getLocationOnScreen().y < enable.getLocationOnScreen().y))
            {
                enable = (JCheckBox) c;
            }
        }
        assertFalse(enable.isSelected());

        NoServerTransport.written.clear();
        JCheckBox master = enable;
        JButton apply = (JButton) all.stream().filter(c -> c instanceof JButton && "Apply".equals(((JButton) c).getText())).findFirst().get();
        // The click turns audio on and Apply stores it; the frame then closes, as the last
        // assertion checks.
        SwingUtilities.invokeAndWait(() -> {
            master.doClick();
            apply.doClick();
        });
        assertEquals("true", AudioNotifier.getInstance().getAudioProps().get("enableAudio"));
        assertTrue(NoServerTransport.wrote("AudioInfo.xml"));
        assertTrue(NoServerTransport.wrote("enableAudio"));
        assertFalse(audio.isShowing());
        frame.dispose();
    }

    /**
     * Adds every descendant of c to list, each parent before its children, and returns the same
     * list.
     */
    static List<Component> all(Container c, List<Component> list)
    {
        for (Component x : c.getComponents())
        {
            list.add(x);
            if (x instanceof Container)
            {
                all((Container) x, list);
            }
        }
        return list;
    }
}
