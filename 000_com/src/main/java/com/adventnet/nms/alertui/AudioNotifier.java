/*
 * A single shared instance that caches the user's audio settings and plays a severity's sound.
 * getAudioProps reads the settings file on the first call and keeps the result. When reading fails
 * it returns null and leaves the cache empty, so the next call tries again. saveProperties
 * replaces the cache and, when asked and a session is set, writes the settings back as XML.
 * playAudio picks a file from the cached settings, loops it as a clip and stops it from its own
 * thread after playbackTime seconds.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

/**
 * Plays the sound of a new alarm's severity, as the user's audio settings say (the file
 * users/<user>/AudioInfo.xml of the home: AUDIO_PROPERTIES enableAudio, playbackTime in seconds,
 * defaultAudio; an AUDIO element a severity, with enabled and audioFile); the settings are saved
 * there through the alarm viewer's session.
 */
public class AudioNotifier
{
    private static AudioNotifier instance = null;

    /** The alarm viewer's session, which saves the settings on the server. */
    public ALSClient alsclient = null;

    /**
     * Keys are either general attribute names mapped to String values, or severity names mapped to
     * a Properties of that severity's attributes.
     */
    private Hashtable audioProps = null;

    public static synchronized AudioNotifier getInstance()
    {
        if(instance == null)
        {
            instance = new AudioNotifier();
        }
        return instance;
    }

    private static String file()
    {
        // The relative path is resolved against the applet's document base by the URL constructor
        // below.
        return "../users/" + NmsClientUtil.getUserName() + "/AudioInfo.xml";
    }

    /** The settings: severity name → its Properties, and the general ones; null when unreadable. */
    public synchronized Hashtable getAudioProps()
    {
        if(audioProps == null)
        {
            try(InputStream in = new URL(NmsClientUtil.applet.getDocumentBase(), file()).openStream())
            {
                XMLDataReader reader = new XMLDataReader(in);
                Hashtable props = new Hashtable();
                Vector nodes = reader.getRootChildNodes();
                for(int i = 0; i < nodes.size(); i++)
                {
                    XMLNode node = (XMLNode) nodes.elementAt(i);
                    Hashtable attributes = node.getAttributeList();
                    // Elements without attributes carry no settings and are skipped.
                    if(attributes == null)
                    {
                        continue;
                    }
                    if(node.getNodeName().equals("AUDIO_PROPERTIES"))
                    {
                        // General attributes go straight into the top-level table, so they share
                        // one key space with the severity names.
                        props.putAll(attributes);
                    }
                    else if(node.getNodeName().equals("AUDIO") && attributes.get("severity") != null)
                    {
                        Properties severity = new Properties();
                        severity.putAll(attributes);
                        // remove takes the severity attribute out of the copy and returns its
                        // value, which becomes the key; the rest stay as that severity's settings.
                        props.put(severity.remove("severity"), severity);
                    }
                }
                // The cache is set only after the whole file has parsed, so a failure part way
                // through leaves it empty.
                audioProps = props;
            }
            catch(Exception e)
            {
                return null;
            }
        }
        return audioProps;
    }

    /** Takes these settings, and (save) writes them to the user's AudioInfo.xml on the server. */
    public synchronized void saveProperties(Hashtable props, boolean save)
    {
        audioProps = props;
        if(!save || alsclient == null)
        {
            return;
        }
        XMLNode root = new XMLNode();
        root.setNodeName("AUDIO_INFO");
        root.setNodeType(XMLNode.ELEMENT);
        XMLNode general = new XMLNode();
        general.setNodeName("AUDIO_PROPERTIES");
        general.setNodeType(XMLNode.ELEMENT);
        root.addChildNode(general);
        // Properties values become AUDIO elements with a severity attribute; every other value
        // must be a String and becomes an attribute of AUDIO_PROPERTIES.
        for(Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            Object value = props.get(name);
            if(value instanceof Properties)
            {
                XMLNode severity = new XMLNode();
                severity.setNodeName("AUDIO");
                severity.setNodeType(XMLNode.ELEMENT);
                severity.setAttribute("severity", name);
                for(Enumeration k = ((Properties) value).keys(); k.hasMoreElements();)
                {
                    String key = (String) k.nextElement();
                    severity.setAttribute(key, ((Properties) value).getProperty(key));
                }
                root.addChildNode(severity);
            }
            else
            {
                general.setAttribute(name, (String) value);
            }
        }
        alsclient.saveFile(file(), NmsClientUtil.serializeObject(root), true);
    }

    /** Plays the sound of the severity (its file, else the default one) for playbackTime seconds. */
    public void playAudio(int severity)
    {
        Hashtable props = getAudioProps();
        // Sound plays only when enableAudio is exactly "true" and severity names can be looked up.
        if(props == null || !"true".equals(props.get("enableAudio")) || NmsClientUtil.severityInfo == null)
        {
            return;
        }
        // The severity number is turned into its name, which is the key its settings were stored
        // under.
        Properties sound = (Properties) props.get(NmsClientUtil.severityInfo.getName(severity));
        if(sound == null || !"true".equals(sound.getProperty("enabled")))
        {
            return;
        }
        // An empty or missing audioFile falls back to defaultAudio; with neither set, nothing
        // plays.
        String file = sound.getProperty("audioFile", "");
        if(file.length() == 0)
        {
            file = (String) props.get("defaultAudio");
        }
        if(file == null || file.length() == 0)
        {
            return;
        }
        // This URL is the document base, "..", and the file joined as plain text, not resolved the
        // way file() is.
        try(AudioInputStream stream = AudioSystem.getAudioInputStream(new URL(NmsClientUtil.applet.getDocumentBase() + ".." + file)))
        {
            DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat());
            if(!AudioSystem.isLineSupported(info))
            {
                System.err.println(NmsClientUtil.GetString("Line {0} not Supported").replace("{0}", info.toString()));
                return;
            }
            final Clip clip = (Clip) AudioSystem.getLine(info);
            clip.open(stream);
            // The clip loops with no end of its own; only the thread below stops it.
            clip.loop(Clip.LOOP_CONTINUOUSLY);
            // A playbackTime that is missing or not a number leaves 3 seconds, because the null or
            // parse exception is swallowed.
            int seconds = 3;
            try
            {
                seconds = Integer.parseInt(((String) props.get("playbackTime")).trim());
            }
            catch(Exception e)
            {
            }
            // Seconds become milliseconds as a long: for example, a playbackTime of 5 gives 5000.
            final long millis = seconds * 1000L;
            // The wait runs on its own thread so the caller returns at once. The clip is stopped
            // and closed after the sleep, even when the sleep is interrupted.
            new Thread(() -> {
                try
                {
                    Thread.sleep(millis);
                }
                catch(InterruptedException e)
                {
                }
                clip.stop();
                clip.close();
            }, "AudioNotifier").start();
        }
        catch(Exception e)
        {
            // Playback errors are only printed; nothing is thrown to the caller.
            System.err.println(NmsClientUtil.GetString("Cannot play the alarm's sound ") + file + ": " + e);
        }
    }
}
