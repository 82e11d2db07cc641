package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import standin.Screen.Field;
import standin.SwitchData.CallVector;
import standin.SwitchData.Station;

import static standin.Screen.cell;
import static standin.Screen.fid;
import static standin.Screen.label;
import static standin.Screen.text;

/** Builds the output of each command of the switch stand-in from its data. */
final class Screens {

    /** The commands it knows, with what they do (the help output and help on typed text). */
    static final String[][] COMMANDS = {
        {"list configuration software-versions", "shows the software release"},
        {"display system-parameters customer-options", "shows the optional features"},
        {"list station [extension]", "lists the stations, from the extension on"},
        {"display station <extension>", "shows a station"},
        {"change station <extension>", "changes a station"},
        {"add station next|<extension>", "adds a station"},
        {"remove station <extension>", "removes a station"},
        {"list usage extension <extension>", "shows where an extension is used"},
        {"change vector <number>", "changes a call vector"},
        {"help", "lists the commands"},
        {"logoff", "ends the session"},
    };

    static final int ROWS_PER_PAGE = 10;
    static final int MAX_STEPS = 18;

    private Screens() {
    }

    static Screen help(String command) {
        Screen s = new Screen(command, Screen.Kind.DISPLAY);
        List<String[]> p = s.page(1);
        p.add(label(0, 0, "Commands available on this switch:"));
        for (int i = 0; i < COMMANDS.length; i++) {
            p.add(text(2 + i, 2, COMMANDS[i][0]));
            p.add(text(2 + i, 48, COMMANDS[i][1]));
        }
        return s;
    }

    /** Help on typed command text: the commands it starts, or the one it names. */
    static String helpOn(String typed) {
        String t = String.join(" ", typed.trim().toLowerCase().split("\\s+"));
        StringBuilder found = new StringBuilder();
        for (String[] c : COMMANDS) {
            String fixed = c[0].replaceAll(" [<\\[].*", "");
            if (c[0].startsWith(t) || t.startsWith(fixed + " ") || t.equals(fixed)) {
                found.append(found.length() == 0 ? "" : "; ").append(c[0]).append(": ").append(c[1]);
            }
        }
        return found.length() == 0 ? "'" + typed.trim() + "' is not available on this switch" : found.toString();
    }

    static Screen softwareVersions(String command, SwitchData data) {
        Screen s = new Screen(command, Screen.Kind.DISPLAY);
        List<String[]> p = s.page(1);
        p.add(label(0, 25, "SOFTWARE VERSIONS"));
        p.add(label(2, 2, "CM Release String:"));
        p.add(text(2, 22, data.release));
        return s;
    }

    static Screen customerOptions(String command, SwitchData data) {
        String[][][] pages = {
            {{"Version:", "" + data.releaseNumber}, {"Maximum Stations:", "2400"}, {"Maximum Vectors:", "999"}},
            {{"Route Selection?", "y"}, {"Callback?", "y"}, {"Speed Dialing?", "y"}},
            {{"Call Vectoring?", "y"}, {"Vector Variables?", "y"}, {"Hunt Groups?", "y"}},
            {{"Paging?", "n"}, {"Conference Bridge?", "y"}, {"Voice Mail?", "y"}},
            {{"Tenant Partitioning?", data.tenant ? "y" : "n"}, {"Time of Day Routing?", "y"},
             {"Night Service?", "n"}},
        };
        Screen s = new Screen(command, Screen.Kind.DISPLAY);
        for (int i = 0; i < pages.length; i++) {
            List<String[]> p = s.page(i + 1);
            p.add(label(0, 20, "OPTIONAL FEATURES"));
            for (int r = 0; r < pages[i].length; r++) {
                p.add(label(2 + r, 4, pages[i][r][0]));
                p.add(text(2 + r, 50, pages[i][r][1]));
            }
        }
        return s;
    }

    /** The list table's columns, as the list properties define them for the release and tenant setting. */
    static List<String> stationColumns(SwitchData data) {
        List<String> cols = new ArrayList<>(List.of("Extension", "Port", "Name"));
        if (data.tenant) {
            cols.add("TN");
        }
        cols.addAll(List.of("Type", "COR", "COS"));
        if (data.releaseNumber >= 13) {
            cols.add("Cv1");
        }
        return cols;
    }

    static Screen listStation(String command, SwitchData data, int from) {
        Screen s = new Screen(command, Screen.Kind.TABLE);
        List<String> cols = stationColumns(data);
        int[] at = new int[cols.size()];
        for (int k = 1; k < at.length; k++) {
            at[k] = at[k - 1] + (cols.get(k - 1).equals("Name") ? 28 : k < 3 ? 9 : 6);
        }
        List<Station> stations = data.stationsFrom(from);
        int pages = Math.max(1, (stations.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        for (int p = 1; p <= pages; p++) {
            List<String[]> items = s.page(p);
            for (int k = 0; k < cols.size(); k++) {
                items.add(label(1, at[k], cols.get(k)));
            }
            List<Station> rows = stations.subList((p - 1) * ROWS_PER_PAGE,
                    Math.min(stations.size(), p * ROWS_PER_PAGE));
            for (int r = 0; r < rows.size(); r++) {
                Station st = rows.get(r);
                for (int k = 0; k < cols.size(); k++) {
                    items.add(cell(3 + r, at[k], fid(k + 1), column(st, cols.get(k))));
                }
            }
        }
        return s;
    }

    private static String column(Station s, String col) {
        switch (col) {
            case "Extension": return String.valueOf(s.ext);
            case "Port": return s.port;
            case "Name": return s.name;
            case "TN": return s.tn;
            case "Type": return s.type;
            case "COR": return s.cor;
            case "COS": return s.cos;
            default: return s.coverage;
        }
    }

    /** display station: the values on two pages. */
    static Screen displayStation(String command, SwitchData data, Station st) {
        Screen s = new Screen(command, Screen.Kind.DISPLAY);
        stationValues(s, data, st, true);
        return s;
    }

    /** remove station: the values on one page; ENTER removes the station. */
    static Screen removeStation(String command, SwitchData data, Station st) {
        Screen s = new Screen(command, Screen.Kind.FORM);
        stationValues(s, data, st, false);
        s.page(1).add(text(20, 0, "Press ENTER to remove this station, or CANCEL to keep it."));
        s.commit = () -> data.removeStation(st.ext) ? null : "Extension " + st.ext + " does not exist";
        return s;
    }

    private static void stationValues(Screen s, SwitchData data, Station st, boolean twoPages) {
        String[][] values = {{"Extension:", "" + st.ext}, {"Type:", st.type}, {"Port:", st.port},
            {"Name:", st.name}, {"COR:", st.cor}, {"COS:", st.cos}, {"Coverage Path 1:", st.coverage},
            {"TN:", data.tenant ? st.tn : null},
            {"Call Waiting?", st.callWaiting}, {"Message Lamp?", st.messageLamp}};
        int page = 1;
        int row = 2;
        s.page(1).add(label(0, 30, "STATION"));
        for (int i = 0; i < values.length; i++) {
            if (twoPages && i == 8) {
                page = 2;
                row = 2;
                s.page(2).add(label(0, 30, "STATION"));
            }
            if (values[i][1] != null) {
                s.page(page).add(label(row, 2, values[i][0]));
                s.page(page).add(text(row, 30, values[i][1]));
                row++;
            }
        }
    }

    /** change station / add station: the form; its commit stores the station. */
    static Screen stationForm(String command, SwitchData data, Station st, boolean isNew) {
        Screen s = new Screen(command, Screen.Kind.FORM);
        s.page(1).add(label(0, 30, "STATION"));
        s.page(1).add(label(2, 2, "Extension:"));
        s.page(1).add(text(2, 30, "" + st.ext));
        s.page(2).add(label(0, 30, "STATION"));
        List<String> yn = List.of("y", "n");
        Function<String, String> ynCheck = v -> yn.contains(v) ? null : "Enter y or n";
        int row = 3;
        s.fields.add(field(s, 1, 'B', 1, row++, 4, 0, "Type:", "the set type, one of 2420 4620 9620 9630",
                SwitchData.TYPES, v -> SwitchData.TYPES.contains(v) ? null
                        : "Type must be one of 2420 4620 9620 9630", st.type));
        s.fields.add(field(s, 2, 'E', 1, row++, 7, 0, "Port:", "blank, or up to 7 letters and digits",
                List.of(), v -> v.matches("[A-Za-z0-9]{0,7}") ? null : "Port must be up to 7 letters and digits",
                st.port));
        s.fields.add(field(s, 3, 'E', 1, row++, 27, 0, "Name:", "up to 27 characters",
                List.of(), v -> v.length() <= 27 ? null : "Name must be at most 27 characters", st.name));
        s.fields.add(field(s, 4, 'E', 1, row++, 3, 3, "COR:", "class of restriction, 0 to 995",
                List.of(), v -> number(v, 0, 995) ? null : "COR must be a number from 0 to 995", st.cor));
        s.fields.add(field(s, 5, 'E', 1, row++, 2, 3, "COS:", "class of service, 0 to 15",
                List.of(), v -> number(v, 0, 15) ? null : "COS must be a number from 0 to 15", st.cos));
        s.fields.add(field(s, 6, 'E', 1, row++, 3, 3, "Coverage Path 1:", "blank, or a path from 1 to 999",
                List.of(), v -> v.isEmpty() || number(v, 1, 999) ? null
                        : "Coverage Path 1 must be blank or a number from 1 to 999", st.coverage));
        if (data.tenant) {
            s.fields.add(field(s, 7, 'E', 1, row++, 3, 3, "TN:", "tenant number, 1 to 100",
                    List.of(), v -> number(v, 1, 100) ? null : "TN must be a number from 1 to 100", st.tn));
        }
        s.fields.add(field(s, 8, 'C', 2, 2, 1, 0, "Call Waiting?", "y or n", yn, ynCheck, st.callWaiting));
        s.fields.add(field(s, 9, 'C', 2, 3, 1, 0, "Message Lamp?", "y or n", yn, ynCheck, st.messageLamp));
        s.commit = () -> {
            Station n = st.copy();
            n.type = value(s, 1);
            n.port = value(s, 2).toUpperCase();
            n.name = value(s, 3);
            n.cor = value(s, 4);
            n.cos = value(s, 5);
            n.coverage = value(s, 6);
            if (data.tenant) {
                n.tn = value(s, 7);
            }
            n.callWaiting = value(s, 8);
            n.messageLamp = value(s, 9);
            return data.putStation(n, isNew) ? null : "Extension " + st.ext + " already exists";
        };
        return s;
    }

    private static Field field(Screen s, int item, char kind, int page, int row, int size, int contentType,
                               String name, String hint, List<String> choices, Function<String, String> check,
                               String value) {
        s.page(page).add(label(row, 2, name));
        return new Field(fid(item), kind, page, row, 30, size, contentType, name, "Enter " + hint,
                choices, check, value);
    }

    private static String value(Screen s, int item) {
        return s.field(fid(item)).value;
    }

    private static boolean number(String v, int low, int high) {
        if (!v.matches("[0-9]{1,4}")) {
            return false;
        }
        int n = Integer.parseInt(v);
        return n >= low && n <= high;
    }

    static Screen listUsage(String command, SwitchData data, int ext) {
        Screen s = new Screen(command, Screen.Kind.DISPLAY);
        List<String[]> p = s.page(1);
        p.add(label(0, 20, "LIST USAGE REPORT FOR EXTENSION " + ext));
        p.add(label(2, 2, "Used By"));
        p.add(label(2, 20, "Name"));
        p.add(label(2, 50, "Number"));
        List<String[]> uses = new ArrayList<>();
        Station st = data.station(ext);
        if (st != null) {
            uses.add(new String[] {"Station", st.name, "" + ext});
        }
        uses.addAll(data.vectorUsage(ext));
        if (uses.isEmpty()) {
            p.add(text(4, 2, "Extension " + ext + " is not used"));
        }
        for (int i = 0; i < uses.size() && i < 18; i++) {
            p.add(text(4 + i, 2, uses.get(i)[0]));
            p.add(text(4 + i, 20, uses.get(i)[1]));
            p.add(text(4 + i, 50, uses.get(i)[2]));
        }
        return s;
    }

    /** change vector: one page, its steps as E fields and its variables; the commit stores it. */
    static Screen vectorForm(String command, SwitchData data, int number, CallVector work) {
        Screen s = new Screen(command, Screen.Kind.FORM);
        fillVector(s, number, work);
        s.commit = () -> {
            readSteps(s, work);
            data.putVector(number, work);
            return null;
        };
        return s;
    }

    /** (Re)draws the vector form from the vector being edited. */
    static void fillVector(Screen s, int number, CallVector work) {
        s.pages.clear();
        s.fields.clear();
        List<String[]> p = s.page(1);
        p.add(label(0, 30, "CALL VECTOR"));
        p.add(label(1, 2, "Number:"));
        p.add(text(1, 10, "" + number));
        p.add(label(1, 20, "Name:"));
        p.add(text(1, 26, work.name));
        for (int k = 1; k <= work.steps.size(); k++) {
            p.add(label(2 + k, 0, String.format("%02d", k)));
            s.fields.add(new Field(fid(k), 'E', 1, 2 + k, 4, 60, 0, "Step " + k + ":",
                    "a vector step; EDIT inserts, deletes, comments or adds variables", List.of(),
                    v -> null, work.steps.get(k - 1)));
        }
        p.add(label(22, 0, "Variables:"));
        p.add(text(22, 12, work.variables.isEmpty() ? "none" : String.join(" ", work.variables)));
    }

    /** Takes what was typed into the step fields back into the vector being edited. */
    static void readSteps(Screen s, CallVector work) {
        for (int k = 1; k <= work.steps.size(); k++) {
            Field f = s.field(fid(k));
            if (f != null) {
                work.steps.set(k - 1, f.value);
            }
        }
    }

    /**
     * Applies a vector edit line to the vector being edited: "i n" inserts an empty step before
     * step n, "d n" deletes step n, "c n[-m]" and "u n[-m]" comment and uncomment steps, "v X"
     * adds variable X.
     *
     * @return why it cannot be done, or null
     */
    static String editVector(CallVector work, char op, String arg) {
        int size = work.steps.size();
        if (op == 'v') {
            String x = arg.toUpperCase();
            if (!x.matches("([A-Z])\\1?")) {
                return "Variable must be a letter from A to Z, or a doubled one from AA to ZZ";
            }
            work.variables.add(x);
            return null;
        }
        String[] range = arg.split("-", -1);
        if (range.length > 2 || (range.length == 2 && op != 'c' && op != 'u')) {
            return "'" + arg + "' is not a step number";
        }
        int first, last;
        try {
            first = Integer.parseInt(range[0]);
            last = Integer.parseInt(range[range.length - 1]);
        } catch (NumberFormatException e) {
            return "'" + arg + "' is not a step number";
        }
        int low = Math.min(first, last);
        int high = Math.max(first, last);
        int max = op == 'i' ? size + 1 : size;
        if (low < 1 || high > max) {
            return "Step " + (low < 1 ? low : high) + " is out of range of available steps";
        }
        switch (op) {
            case 'i':
                if (size >= MAX_STEPS) {
                    return "The vector is full (" + MAX_STEPS + " steps)";
                }
                work.steps.add(low - 1, "");
                break;
            case 'd':
                work.steps.remove(low - 1);
                break;
            default:
                for (int k = low; k <= high; k++) {
                    String step = work.steps.get(k - 1).replaceFirst("^#\\s*", "");
                    work.steps.set(k - 1, op == 'c' ? "# " + step : step);
                }
        }
        return null;
    }
}
