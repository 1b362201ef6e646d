// Stands in for the browser: no browser with a Java plug-in, and no appletviewer, runs on Java 17.
// It reads the width, height and <param>s of the <applet> tag in an HTML page, hands them to
// ChartApplet through an AppletStub, and shows the applet in a window.
// Run: java -cp target/classes example/AppletPage.java example/bar.html

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletPage {
    public static void main(String[] args) throws Exception {
        // The page path is the only argument; without one this throws
        // ArrayIndexOutOfBoundsException before anything is read.
        Path page = Path.of(args[0]);
        String html = Files.readString(page);
        // Only the first applet tag is used: group 1 is its attribute text, group 2 its body,
        // DOTALL lets the body span lines, and the lazy match stops at the first closing tag.
        Matcher tag = Pattern.compile("<applet([^>]*)>(.*?)</applet>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        if (!tag.find())
            throw new IllegalArgumentException("no <applet> tag in " + page);
        // Both attributes are required, because a missing one makes attribute return null and
        // parseInt then throws NumberFormatException.
        int width = Integer.parseInt(attribute(tag.group(1), "width"));
        int height = Integer.parseInt(attribute(tag.group(1), "height"));
        Map<String, String> params = new HashMap<>();
        Matcher param = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(tag.group(2));
        // Parameter names are stored lowercased, and a repeated name keeps its last value; a param
        // with no name attribute fails on toLowerCase.
        while (param.find())
            params.put(attribute(param.group(1), "name").toLowerCase(), attribute(param.group(1), "value"));

        // The page file's own URL serves as both document base and code base.
        URL base = page.toAbsolutePath().toUri().toURL();
        chart.ChartApplet applet = new chart.ChartApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            // Lowercasing the requested name matches the stored keys, so parameter names are
            // case-insensitive.
            public String getParameter(String name) { return params.get(name.toLowerCase()); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });

        Frame frame = new Frame(page.getFileName().toString());
        frame.add(applet);
        // Pack sizes the frame from the preferred size, so setting only the size would not carry
        // the tag's dimensions into the window.
        applet.setSize(width, height);
        applet.setPreferredSize(new Dimension(width, height));
        frame.addWindowListener(new WindowAdapter() {
            // Tears down in lifecycle order, stop before destroy, then releases the window and
            // ends the JVM.
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                frame.dispose();
                System.exit(0);
            }
        });
        // Init runs before the frame is laid out and shown, and start only once it is visible.
        applet.init();
        frame.pack();
        frame.setVisible(true);
        applet.start();
    }

    private static String attribute(String attributes, String name) {
        // The name goes into the pattern unescaped; the word boundary keeps "width" from matching
        // inside "linewidth", and a value may be double-quoted, single-quoted or bare up to
        // whitespace or a closing bracket.
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(attributes);
        if (!m.find())
            return null;
        // Exactly one of the three value groups matched, so this returns the first one that is not
        // null.
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }
}
