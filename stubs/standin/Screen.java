package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The output a command has open in a session: its pages of fixed items (F records), its fields
 * when it is a form, the page shown and the current field.
 */
final class Screen {

    enum Kind {
        /** Pages to read; the last page ends the command. */
        DISPLAY,
        /** A list table: no page clearing (the table covers the page); the last page ends it. */
        TABLE,
        /** Fields to fill; ENTER checks them and the commit applies the form. */
        FORM
    }

    final String command;
    final Kind kind;
    final List<List<String[]>> pages = new ArrayList<>();
    final List<Field> fields = new ArrayList<>();
    /** For a form: applies it; returns null, or why it could not (that ends the command). */
    Supplier<String> commit;
    int page = 1;
    Field current;
    boolean ended;

    Screen(String command, Kind kind) {
        this.command = command;
        this.kind = kind;
    }

    /** The fixed items of page p (1-based), added to as the page is built. */
    List<String[]> page(int p) {
        while (pages.size() < p) {
            pages.add(new ArrayList<>());
        }
        return pages.get(p - 1);
    }

    Field field(String fid) {
        for (Field f : fields) {
            if (f.fid.equals(fid)) {
                return f;
            }
        }
        return null;
    }

    Field firstField(int p) {
        for (Field f : fields) {
            if (f.page == p) {
                return f;
            }
        }
        return null;
    }

    // --- F records ------------------------------------------------------------------------

    static String fid(int item) {
        return String.format("%04xff00", item);
    }

    static String[] label(int row, int col, String text) {
        return new String[] {"F", "L", "" + row, "" + col, "", "", "", text};
    }

    static String[] text(int row, int col, String text) {
        return new String[] {"F", "T", "" + row, "" + col, "", "", "", text};
    }

    /** A T item with a fid: a list table cell (the fid names the column). */
    static String[] cell(int row, int col, String fid, String text) {
        return new String[] {"F", "T", "" + row, "" + col, fid, "", "", text};
    }

    /** A field of a form: E (entry), B (entry with choices) or C (y/n). */
    static final class Field {
        final String fid;
        final char kind;
        final int page, row, col, size, contentType;
        /** Help, shown in two parts: the field's name, then the hint. */
        final String name, hint;
        final List<String> choices;
        /** Returns why a value is refused, or null. */
        final Function<String, String> check;
        String value;

        Field(String fid, char kind, int page, int row, int col, int size, int contentType,
              String name, String hint, List<String> choices, Function<String, String> check, String value) {
            this.fid = fid;
            this.kind = kind;
            this.page = page;
            this.row = row;
            this.col = col;
            this.size = size;
            this.contentType = contentType;
            this.name = name;
            this.hint = hint;
            this.choices = choices;
            this.check = check;
            this.value = value;
        }

        String[] record() {
            List<String> r = new ArrayList<>(List.of("F", "" + kind, "" + row, "" + col, fid, "" + size,
                    "" + contentType, value));
            if (kind == 'B') {
                // NCM sizes a B item's entry by its data, so the data is padded to the field width.
                r.set(7, String.format("%-" + size + "s", value));
                r.addAll(choices);
            }
            return r.toArray(new String[0]);
        }
    }
}
