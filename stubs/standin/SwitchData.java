package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * What the switch stand-in holds while it runs, shared by all sessions: its settings, the
 * logins, the stations and the call vectors. Readers get copies; a form's commit writes back.
 */
final class SwitchData {

    static final List<String> TYPES = List.of("2420", "4620", "9620", "9630");
    static final String PRODUCT_ID = "1000000000";

    final String release;
    /** The two digits after "R0" in the release, as NCM reads them (0 when there are none). */
    final int releaseNumber;
    final boolean tenant;
    final boolean askAlarms;

    private final Map<String, String> passwords = Map.of("dadmin", "dadmin01", "craft", "crft01");
    private final TreeMap<Integer, Station> stations = new TreeMap<>();
    private final TreeMap<Integer, CallVector> vectors = new TreeMap<>();

    SwitchData(String release, boolean tenant, boolean askAlarms) {
        this.release = release;
        this.tenant = tenant;
        this.askAlarms = askAlarms;
        int at = release.indexOf("R0");
        int number = 0;
        try {
            number = Integer.parseInt(release.substring(at + 2, at + 4));
        } catch (RuntimeException e) {
            // no release number in it
        }
        releaseNumber = at < 0 ? 0 : number;

        String[] names = {"Moss, Kim", "Bell, Ada", "Young, Lee", "Cruz, Ana", "Hart, Joe", "Diaz, Eva",
                "Park, Sam", "Ford, Ian", "Lane, Amy", "Gray, Tom", "Wood, Max", "Ellis, Ray"};
        for (int i = 0; i < names.length; i++) {
            Station s = new Station(1001 + i);
            s.type = TYPES.get(i % TYPES.size());
            s.port = String.format("P01%02d", i + 1);
            s.name = names[i];
            s.cor = String.valueOf(1 + i % 3);
            s.cos = String.valueOf(1 + i % 2);
            s.coverage = i % 2 == 0 ? "1" : "";
            s.tn = "1";
            stations.put(s.ext, s);
        }
        CallVector v = new CallVector();
        v.name = "Main Menu";
        v.steps.addAll(List.of("wait 2 seconds with ringback", "play announcement 3001", "route to 1001",
                "queue to group 1", "stop"));
        v.variables.add("A");
        vectors.put(1, v);
    }

    boolean passwordOk(String login, String password) {
        return login != null && password != null && password.equals(passwords.get(login));
    }

    boolean hasChallenge(String login) {
        return "craft".equals(login);
    }

    /** An extension as typed, or -1 when it is not one (1 to 7 digits, no leading 0). */
    static int extension(String text) {
        return text != null && text.matches("[1-9][0-9]{0,6}") ? Integer.parseInt(text) : -1;
    }

    synchronized Station station(int ext) {
        Station s = stations.get(ext);
        return s == null ? null : s.copy();
    }

    synchronized List<Station> stationsFrom(int ext) {
        List<Station> list = new ArrayList<>();
        for (Station s : stations.tailMap(ext, true).values()) {
            list.add(s.copy());
        }
        return list;
    }

    synchronized int nextFreeExtension() {
        int ext = 1001;
        while (stations.containsKey(ext)) {
            ext++;
        }
        return ext;
    }

    /** Adds (when it is new) or replaces a station; false when a new one exists already. */
    synchronized boolean putStation(Station s, boolean isNew) {
        if (isNew && stations.containsKey(s.ext)) {
            return false;
        }
        stations.put(s.ext, s.copy());
        return true;
    }

    synchronized boolean removeStation(int ext) {
        return stations.remove(ext) != null;
    }

    /** Vector n, empty when it has never been changed. */
    synchronized CallVector vector(int n) {
        CallVector v = vectors.get(n);
        return v == null ? new CallVector() : v.copy();
    }

    synchronized void putVector(int n, CallVector v) {
        vectors.put(n, v.copy());
    }

    /** Lines "vector n step k" for each vector step naming the extension. */
    synchronized List<String[]> vectorUsage(int ext) {
        List<String[]> uses = new ArrayList<>();
        String word = String.valueOf(ext);
        for (Map.Entry<Integer, CallVector> e : vectors.entrySet()) {
            List<String> steps = e.getValue().steps;
            for (int k = 0; k < steps.size(); k++) {
                if (List.of(steps.get(k).split("\\s+")).contains(word)) {
                    uses.add(new String[] {"Vector " + e.getKey(), e.getValue().name, "step " + (k + 1)});
                }
            }
        }
        return uses;
    }

    static final class Station {
        final int ext;
        String type = "", port = "", name = "", cor = "", cos = "", coverage = "", tn = "";
        String callWaiting = "n", messageLamp = "n";

        Station(int ext) {
            this.ext = ext;
        }

        Station copy() {
            Station s = new Station(ext);
            s.type = type;
            s.port = port;
            s.name = name;
            s.cor = cor;
            s.cos = cos;
            s.coverage = coverage;
            s.tn = tn;
            s.callWaiting = callWaiting;
            s.messageLamp = messageLamp;
            return s;
        }
    }

    static final class CallVector {
        String name = "";
        final List<String> steps = new ArrayList<>();
        final TreeSet<String> variables = new TreeSet<>();

        CallVector copy() {
            CallVector v = new CallVector();
            v.name = name;
            v.steps.addAll(steps);
            v.variables.addAll(variables);
            return v;
        }
    }
}
