// Stand-in for ActiveAndroid's From query part (the type Select.from returns): where clauses, then
// execute() or executeSingle(). Rows come ordered by Id ascending.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> type;
    private final List<String> clauses = new ArrayList<String>();
    private final List<String> args = new ArrayList<String>();

    From(Class<T> type) {
        this.type = type;
    }

    /**
     * Adds a clause, kept verbatim; several where calls are joined with AND. Each arg binds the next
     * "?": a Boolean as "1"/"0", null as SQL NULL, anything else as String.valueOf(arg).
     */
    public From<T> where(String clause, Object... args) {
        clauses.add(clause);
        if (args != null) {
            for (Object arg : args) {
                if (arg == null) {
                    this.args.add(null);
                } else if (arg instanceof Boolean) {
                    this.args.add(((Boolean) arg) ? "1" : "0");
                } else {
                    this.args.add(String.valueOf(arg));
                }
            }
        }
        return this;
    }

    /** Every matching row as a new object, in a list the caller may change. */
    public List<T> execute() {
        String where = null;
        if (!clauses.isEmpty()) {
            StringBuilder joined = new StringBuilder();
            for (String clause : clauses) {
                if (joined.length() > 0) {
                    joined.append(" AND ");
                }
                joined.append('(').append(clause).append(')');
            }
            where = joined.toString();
        }
        return ActiveAndroid.query(type, where, args.toArray(new String[args.size()]));
    }

    /** The first matching row, or null when none matches. */
    public T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
