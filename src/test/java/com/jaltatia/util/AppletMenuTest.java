package com.jaltatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.Ui;
import com.jaltatia.jedi.views.JediPanel;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.AppletHost;
import standin.SwitchStandIn;

/** The File and Help menus of NCM as an applet in the applet host, over Telnet. */
class AppletMenuTest {

    private static SwitchStandIn sw;
    private static JediPanel p;

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplet() throws Exception {
        sw = Ui.switchStandIn();
        Thread host = Ui.user(() -> AppletHost.main(new String[] {"127.0.0.1", "" + sw.telnetPort(), "dadmin"}));
        Ui.login("dadmin", "dadmin01");
        host.join(30000);
        p = Ui.panel();
    }

    @AfterAll
    static void stop() {
        sw.stop();
    }

    /** Picks the menu item, answers its file chooser with file, and confirms the save. */
    private static void save(String item, String chooser, Object file) {
        save(item, chooser, file, "Output written");
    }

    /** The same, and answers the notice with the text done. */
    private static void save(String item, String chooser, Object file, String done) {
        Ui.menu(p, item);
        Ui.answer(chooser, file == null ? null : file.toString(), chooser);
        Ui.answer("Save to file?", null, "OK");
        Ui.answer(done, null, "OK");
    }

    private static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** A list as HTML tables of rowsPrintedPerPage rows; a screen as a GIF a page, with its HTML page. */
    @Test
    void savesAListAsHtmlTablesAndEveryScreenPageAsGif() throws Exception {
        Ui.command(p, "list station");
        save("Save this page", "Save to HTML", dir.resolve("list.html"));
        String html = Files.readString(dir.resolve("list.html"));
        Properties out = new Properties();
        out.load(getClass().getResourceAsStream("output.properties"));
        int perTable = Integer.parseInt(out.getProperty("rowsPrintedPerPage"));
        assertEquals(12, count(html, "<tr><td>"));
        assertEquals((12 + perTable - 1) / perTable, count(html, "<table"));
        assertEquals(count(html, "<table"), count(html, "<th>Extension</th>"));
        assertTrue(html.contains("<td>1012</td><td>P0112</td><td>Ellis, Ray</td>"));

        Ui.command(p, "display station 1001");
        Path dotted = Files.createDirectory(dir.resolve("a.b")); // a dot in the folder's name
        save("Save all pages", "Save to HTML", dotted.resolve("screen.html"));
        String page = Files.readString(dotted.resolve("screen.html"));
        assertTrue(page.contains("display station 1001"));
        assertEquals(2, count(page, "<img"));
        for (int i = 0; i < 2; i++) {
            assertTrue(page.contains("src=\"" + dotted.resolve("screen" + i + ".gif") + "\""));
            assertEquals(p.getWidth(), ImageIO.read(dotted.resolve("screen" + i + ".gif").toFile()).getWidth());
        }
    }

    /** A list as a PDF table; a screen as a PDF of its page images. */
    @Test
    void savesAListAsAPdfTableAndAScreenAsPdfPages() throws Exception {
        Ui.command(p, "list station");
        save("Save as PDF", "Save to PDF", dir.resolve("list.pdf"));
        String text = new PdfTextExtractor(new PdfReader(dir.resolve("list.pdf").toString())).getTextFromPage(1);
        assertTrue(text.contains("list station"));
        assertTrue(text.contains("Extension"));
        assertTrue(text.contains("P0101") && text.contains("P0112"));

        Ui.command(p, "display station 1001");
        Path dotted = Files.createDirectory(dir.resolve("a.b")); // a dot in the folder's name
        save("Save as PDF", "Save to PDF", dotted.resolve("screen.pdf"));
        PdfReader screen = new PdfReader(dotted.resolve("screen.pdf").toString());
        assertEquals(2, screen.getNumberOfPages());
        assertTrue(new PdfTextExtractor(screen).getTextFromPage(1).contains("display station 1001"));
    }

    /** A screen saved into a folder that does not exist is reported as not written. */
    @Test
    void aScreenThatCannotBeWrittenIsReportedAsAnError() {
        Ui.command(p, "display station 1001");
        Path missing = dir.resolve("missing");
        save("Save as PDF", "Save to PDF", missing.resolve("screen.pdf"), "Could not create file " + missing.resolve("screen.pdf"));
        save("Save this page", "Save to HTML", missing.resolve("screen.html"), "Could not create file " + missing.resolve("screen.html"));
    }

    /** Help on a last command of verb words alone asks for the default page (no help server on port 80 here). */
    @Test
    void helpOnVerbWordsAloneAsksForTheDefaultPage() {
        Ui.onEdt(() -> p.setLastCmd("list"));
        Ui.menu(p, "Admin Help");
        Ui.answer("http://127.0.0.1/ncmhelp/ncm/Default.htm'", null, "OK");
    }

    /** The directory set is where the later save dialogs open. */
    @Test
    void laterSavesOpenInTheDefaultDirectory() throws Exception {
        Path reports = Files.createDirectory(dir.resolve("reports"));
        Ui.menu(p, "Set default directory");
        Ui.answer("Choose Default Directory", reports.toString(), "Choose Default Directory");
        Ui.command(p, "list station");
        save("Save this page", "Save to HTML", null);
        assertTrue(Files.exists(reports.resolve("rpt.html")));
    }

    /** The about dialog shows the version and closes. */
    @Test
    void aboutShowsTheVersion() {
        Ui.menu(p, "About NCM");
        JDialog about = Ui.dialog("Version 5.2.5");
        assertEquals("Native Configuration Manager 5.2", about.getTitle());
        Component close = Ui.all(about).stream()
                .filter(c -> c instanceof JButton && "Close".equals(((JButton) c).getText())).findFirst().get();
        Ui.onEdt(() -> close.dispatchEvent(
                new MouseEvent(close, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        Ui.until("the about dialog closed", () -> !about.isShowing());
    }
}
