/*
 * The applet host: a plain stand-in for the browser's Java plug-in that showed NCM as an applet
 * in a web page, a plug-in that can't be had here. It is not a browser: it builds NCMApplet,
 * gives it an AppletStub whose parameters IpAdx, Port and LoginId come from its arguments and
 * whose code base and document base are the working folder, and an AppletContext only as far
 * as NCM calls it (showDocument, printed). It shows the applet in a frame (closing the frame
 * ends the program) and calls init() and start(), on its own thread as the plug-in did.
 *
 *   PATH="$PWD/stubs/bin:$PATH" java -cp "target/classes:target/lib/*" standin.AppletHost <ip> <port> [loginId]
 */
package standin;

import com.jaltatia.jedi.NCMApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings("removal")
public final class AppletHost implements AppletStub, AppletContext {

    private final Map<String, String> parameters = new HashMap<>();
    private final URL base;
    private NCMApplet applet;

    private AppletHost(String[] args) throws MalformedURLException {
        parameters.put("IpAdx", args[0]);
        parameters.put("Port", args[1]);
        if (args.length > 2) {
            parameters.put("LoginId", args[2]);
        }
        base = new File(System.getProperty("user.dir")).toURI().toURL();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || args.length > 3) {
            System.err.println("Usage: AppletHost <ip> <port> [loginId]");
            System.exit(2);
        }
        AppletHost host = new AppletHost(args);
        SwingUtilities.invokeAndWait(host::show);
        host.applet.init();
        host.applet.start();
    }

    private void show() {
        applet = new NCMApplet();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(400, 100));
        JFrame frame = new JFrame("Applet host: NCMApplet");
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.getContentPane().add(applet);
        frame.pack();
        frame.setVisible(true);
    }

    // AppletStub

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext: NCM calls only showDocument; the rest answer as an empty page would.

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.<Applet>singletonList(applet));
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
