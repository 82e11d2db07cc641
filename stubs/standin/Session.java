/*
 * Runs one terminal session over the given streams: a login dialogue of up to three tries (name
 * unless SSH already supplied it, password, and a reversed-digits challenge for logins that have
 * one), then the banner, then a loop that reads newline-ended requests until logoff, end of stream
 * or an I/O error. Each answered request is sent as a batch of tab-separated records closed by "D"
 * and ".". Escape sequences act as function keys. A line ending in "\r" is run as a command or a
 * vector edit line. Any other text is stored in the current field or the command line and gets no
 * reply. The open screen, the vector being edited, the typed text and the alarm and variable flags
 * carry state from one request to the next.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Screen.Field;
import standin.SwitchData.CallVector;
import standin.SwitchData.Station;

/**
 * One session with the switch stand-in, on one connection and one thread: the login dialogue,
 * then the banner and one batch a request.
 */
final class Session implements Runnable {

    private static final Logger log = Logger.getLogger(Session.class.getName());

    /** The function keys of the banner: esc and label of keys 1 to 8. */
    private static final String[][] KEYS = {
        {"\033OP", "CANCEL"}, {"\033OQ", "REFRESH"}, {"\033OR", "ENTER"}, {"\033OS", "CLEAR FIELD"},
        {"\033OT", "HELP"}, {"\033f6", "EDIT"}, {"\033OV", "NEXT PAGE"}, {"\033OU", "PREV PAGE"},
    };
    private static final String MORE = "press CANCEL to quit -- press NEXT PAGE to continue";
    private static final String DONE = "Command successfully completed";
    private static final Pattern VECTOR_EDIT = Pattern.compile("([idcuv]) +(\\S+)");
    private static final SecureRandom random = new SecureRandom();

    private final SwitchData data;
    private final InputStream in;
    private final OutputStream out;
    /** The login the SSH server authenticated, or null on Telnet. */
    private final String sshUser;
    private final List<String> batch = new ArrayList<>();

    /** The open output, or null. */
    private Screen screen;
    /** The vector being edited while a change vector form is open, and its number. */
    private CallVector vector;
    private int vectorNumber;
    /** Command text typed (not submitted) while no field is current. */
    private String typed = "";
    private boolean alarmQuestion;
    /** Set by the variable-edit request; a "v X" line is taken only right after it. */
    private boolean variableEdit;

    Session(SwitchData data, InputStream in, OutputStream out, String sshUser) {
        this.data = data;
        this.in = new BufferedInputStream(in);
        this.out = out;
        this.sshUser = sshUser;
    }

    public void run() {
        try {
            String login = login(sshUser);
            if (login == null) {
                return;
            }
            banner(login);
            String request;
            while ((request = readRequest()) != null) {
                log.fine("request '" + request + "'");
                if (request.isEmpty()) {
                    continue; // the line end after a login answer sent as "\r\n"
                }
                if (!request(request)) {
                    return; // logoff
                }
            }
        } catch (IOException e) {
            log.fine("session ended: " + e);
        }
    }

    // --- login dialogue ---------------------------------------------------------------------

    /**
     * Three tries. Over Telnet (sshUser null) each try asks the name and the password; on the SSH
     * shell the login is known already and only the password is asked once more.
     */
    private String login(String sshUser) throws IOException {
        for (int tries = 1; tries <= 3; tries++) {
            String name = sshUser;
            if (name == null) {
                write("login: ");
                name = readAnswer();
            }
            write("Password: ");
            String password = readAnswer();
            if (data.passwordOk(name, password) && challengePassed(name)) {
                write("Login OK\r\n");
                return name;
            }
            write("Login incorrect\r\n");
        }
        write("Too many login attempts\r\n");
        return null;
    }

    /** For a login with challenge: 8 random digits; the right response is them reversed. */
    private boolean challengePassed(String name) throws IOException {
        if (!data.hasChallenge(name)) {
            return true;
        }
        String challenge = String.format("%08d", random.nextInt(100_000_000));
        write("Challenge: " + challenge + " " + SwitchData.PRODUCT_ID + "\r\n");
        write("Response: ");
        return new StringBuilder(challenge).reverse().toString().equals(readAnswer());
    }

    // --- requests ---------------------------------------------------------------------------

    private void banner(String login) throws IOException {
        if (data.askAlarms) {
            add("X", "ask");
            alarmQuestion = true;
        }
        for (int i = 0; i < KEYS.length; i++) {
            add("K", "" + (i + 1), KEYS[i][0], KEYS[i][1]);
        }
        add("M", "0", "Welcome, " + login + ". Type a command, or press HELP for the list of commands.");
        add("C", "y");
        send();
    }

    /** Answers one request; false after logoff, which closes the session. */
    private boolean request(String request) throws IOException {
        if (request.startsWith("\033")) {
            if (request.equals("\033[X")) {
                variableEdit = true; // no reply
                return true;
            }
            key(request);
        } else if (request.endsWith("\r")) {
            boolean variable = variableEdit;
            variableEdit = false;
            typed = "";
            String line = request.substring(0, request.length() - 1).trim();
            boolean yesNo = line.equalsIgnoreCase("y") || line.equalsIgnoreCase("n");
            if (alarmQuestion && yesNo) {
                alarmQuestion = false; // the answer gets no reply
                return true;
            }
            if (line.equalsIgnoreCase("logoff")) {
                return false;
            }
            if (!line.isEmpty() && !yesNo && !vectorEdit(line, variable)) {
                command(String.join(" ", line.split("\\s+")));
            }
        } else {
            // typed data: into the current field, or else the command line
            if (screen != null && screen.current != null) {
                screen.current.value = request.replace('\t', ' ').trim();
            } else {
                typed = request;
            }
            return true;
        }
        send();
        return true;
    }

    private void key(String key) {
        switch (key) {
            case "\033[H": case "\033OT": help(); break;
            case "\033[V": case "\033OR": enter(false); break;
            case "\033[C": enter(true); break;
            case "\033OP": cancel(); break;
            case "\033OQ":
                if (screen != null) {
                    draw(screen.page, true);
                }
                break;
            case "\033OS":
                if (screen != null && screen.current != null) {
                    screen.current.value = "";
                    add("X", "erase", screen.current.fid);
                } else {
                    add("B");
                }
                break;
            case "\033OV": turnTo(screen == null ? 0 : screen.page + 1); break;
            case "\033OU": turnTo(screen == null ? 0 : screen.page - 1); break;
            case "\033f6": break; // EDIT: NCM opens its vector edit dialog itself
            default:
                if (key.startsWith("\033[P")) {
                    turnTo(key.substring(3).matches("[0-9]{1,3}") ? Integer.parseInt(key.substring(3)) : 0);
                } else if (key.startsWith("\033[T")) {
                    tag(key.substring(3));
                } else {
                    add("B");
                }
        }
    }

    private void command(String command) {
        String[] w = command.toLowerCase().split(" ");
        String verbObject = w.length >= 2 ? w[0] + " " + w[1] : w[0];
        String arg = w.length >= 3 ? w[2] : null;
        screen = null;
        vector = null;
        if (command.equalsIgnoreCase("list configuration software-versions")) {
            open(Screens.softwareVersions(command, data));
        } else if (command.equalsIgnoreCase("display system-parameters customer-options")) {
            open(Screens.customerOptions(command, data));
        } else if (command.equalsIgnoreCase("help")) {
            open(Screens.help(command));
        } else if (verbObject.equals("list station") && w.length <= 3) {
            int from = arg == null ? 0 : SwitchData.extension(arg);
            if (from < 0) {
                end(arg + " is not a valid extension", command);
            } else {
                open(Screens.listStation(command, data, from));
            }
        } else if (w.length <= 3 && (verbObject.equals("display station") || verbObject.equals("change station")
                || verbObject.equals("remove station"))) {
            Station s = arg == null ? null : data.station(SwitchData.extension(arg));
            if (arg == null) {
                end("An extension is required: " + w[0] + " station <extension>", command);
            } else if (s == null) {
                end("Extension " + arg + " does not exist", command);
            } else if (w[0].equals("display")) {
                open(Screens.displayStation(command, data, s));
            } else if (w[0].equals("change")) {
                open(Screens.stationForm(command, data, s, false));
            } else {
                open(Screens.removeStation(command, data, s));
            }
        } else if (verbObject.equals("add station") && w.length <= 3) {
            int ext = arg == null ? -1 : arg.equals("next") ? data.nextFreeExtension() : SwitchData.extension(arg);
            if (arg == null) {
                end("An extension is required: add station next|<extension>", command);
            } else if (ext < 0) {
                end(arg + " is not a valid extension", command);
            } else if (data.station(ext) != null) {
                end("Extension " + ext + " already exists", command);
            } else {
                open(Screens.stationForm(command, data, new Station(ext), true));
            }
        } else if (verbObject.equals("list usage") && "extension".equals(arg) && w.length <= 4) {
            int ext = w.length == 4 ? SwitchData.extension(w[3]) : -1;
            if (w.length < 4) {
                end("An extension is required: list usage extension <extension>", command);
            } else if (ext < 0) {
                end(w[3] + " is not a valid extension", command);
            } else {
                open(Screens.listUsage(command, data, ext));
            }
        } else if (verbObject.equals("change vector") && w.length <= 3) {
            int n = arg != null && arg.matches("[0-9]{1,3}") ? Integer.parseInt(arg) : 0;
            if (arg == null) {
                end("A vector number is required: change vector <number>", command);
            } else if (n < 1) {
                end("Vector " + arg + " does not exist; vectors are 1 to 999", command);
            } else {
                vector = data.vector(n);
                vectorNumber = n;
                open(Screens.vectorForm(command, data, n, vector));
            }
        } else {
            end(command + " is not available on this switch", command);
        }
    }

    /** A vector edit line while change vector is open; false when the line is not one. */
    private boolean vectorEdit(String line, boolean variableRequested) {
        Matcher m = VECTOR_EDIT.matcher(line);
        if (vector == null || !m.matches()) {
            return false;
        }
        char op = m.group(1).charAt(0);
        Screens.readSteps(screen, vector);
        String reason = op == 'v' && !variableRequested
                ? "Variables are added through the vector edit dialog's Variable choice"
                : Screens.editVector(vector, op, m.group(2));
        if (reason != null) {
            add("M", "0", reason);
            return true;
        }
        String current = screen.current == null ? null : screen.current.fid;
        if (op == 'i') {
            current = Screen.fid(Integer.parseInt(m.group(2)));
        }
        Screens.fillVector(screen, vectorNumber, vector);
        screen.current = current == null ? null : screen.field(current);
        draw(1, true);
        return true;
    }

    // --- output -----------------------------------------------------------------------------

    private void open(Screen s) {
        screen = s;
        add("X", "form", s.command);
        if (s.kind == Screen.Kind.FORM) {
            add("C", "n");
        }
        draw(1, false);
    }

    /**
     * Draws page p of the open output. The last page of a display or list ends the command; a
     * form's current field stays (keep) or becomes the page's first field.
     */
    private void draw(int p, boolean keep) {
        Screen s = screen;
        s.page = p;
        if (s.kind != Screen.Kind.TABLE) {
            add("X", "clear", "-1", "-1", "-1", "-1");
        }
        for (String[] item : s.pages.get(p - 1)) {
            add(item);
        }
        for (Field f : s.fields) {
            if (f.page == p) {
                add(f.record());
            }
        }
        int pages = s.pages.size();
        if (pages > 1) {
            add("P", "" + p, "" + pages);
        }
        if (p < pages) {
            add("M", "4", MORE);
            s.ended = false;
        } else if (s.kind != Screen.Kind.FORM) {
            end(DONE, s.command);
            s.ended = true;
            if (s.kind == Screen.Kind.TABLE) {
                screen = null;
            }
        }
        if (s.kind == Screen.Kind.FORM) {
            if (!keep || s.current == null || s.current.page != p) {
                s.current = s.firstField(p);
            }
            if (s.current != null) {
                add("X", "go", s.current.fid);
            }
        }
    }

    private void turnTo(int p) {
        if (screen == null || p < 1 || p > screen.pages.size()) {
            add("B");
        } else {
            draw(p, false);
        }
    }

    private void tag(String fid) {
        Field f = screen == null ? null : screen.field(fid);
        if (f == null || f.page != screen.page) {
            add("B");
            return;
        }
        screen.current = f;
        add("M", "1", f.name);
        add("M", "2", f.hint);
        add("M", "0", f.name + " " + f.hint);
        add("X", "go", fid);
    }

    private void help() {
        if (screen != null && screen.current != null) {
            Field f = screen.current;
            if (f.choices.isEmpty()) {
                add("M", "0", f.name + " " + f.hint);
            } else {
                List<String> h = new ArrayList<>(List.of("H"));
                h.addAll(f.choices);
                add(h.toArray(new String[0]));
            }
        } else if (!typed.isBlank()) {
            add("M", "0", Screens.helpOn(typed));
        } else {
            vector = null;
            open(Screens.help("help"));
        }
    }

    /** ENTER (validate) or the commit: each field is checked; a commit then applies the form. */
    private void enter(boolean commit) {
        if (screen == null || screen.kind != Screen.Kind.FORM) {
            return;
        }
        if (vector != null) {
            Screens.readSteps(screen, vector);
        }
        for (Field f : screen.fields) {
            String reason = f.check.apply(f.value);
            if (reason != null) {
                if (f.page != screen.page) {
                    draw(f.page, false);
                }
                screen.current = f;
                add("M", "0", reason);
                add("X", "go", f.fid);
                add("V", "n");
                return;
            }
        }
        if (!commit) {
            add("V", "y");
            return;
        }
        String failure = screen.commit.get();
        add("X", "clear", "-1", "-1", "-1", "-1");
        end(failure == null ? DONE : failure, screen.command);
        screen = null;
        vector = null;
    }

    private void cancel() {
        if (screen != null && !screen.ended) {
            add("X", "clear", "-1", "-1", "-1", "-1");
            end("Command aborted", screen.command);
        }
        screen = null;
        vector = null;
        typed = "";
    }

    /** The end of a command: its message and the command line back on. */
    private void end(String text, String command) {
        add("M", "3", text, command);
        add("C", "y");
    }

    // --- the wire ---------------------------------------------------------------------------

    private void add(String... fields) {
        batch.add(String.join("\t", fields));
    }

    /** Sends the batch: its records, then D and ".". */
    private void send() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String record : batch) {
            sb.append(record).append('\n');
        }
        batch.clear();
        sb.append("D\n.\n");
        write(sb.toString());
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** A login answer: up to "\r" (or "\n"); a "\n" left from a "\r\n" before it is skipped. */
    private String readAnswer() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\r' || c == '\n') {
                if (c == '\n' && line.size() == 0) {
                    continue;
                }
                return line.toString(StandardCharsets.UTF_8);
            }
            line.write(c);
        }
        throw new EOFException("connection closed during login");
    }

    /** A request: up to "\n", a "\r" before it kept; null at the end of the stream. */
    private String readRequest() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }
}
