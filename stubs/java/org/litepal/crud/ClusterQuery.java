// Stand-in for the LitePal ORM (org.litepal.android:core): the query that where(...) returns.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The rows matching the conditions (all rows when there are none), in id order. */
    public <T> List<T> find(Class<T> modelClass) {
        String clause = conditions.length == 0 ? null : conditions[0];
        String[] args = clause == null ? null : Tables.args(conditions);
        return Tables.read(modelClass, Tables.database(modelClass).query(Tables.table(modelClass),
                null, clause, args, null, null, "id"));
    }
}
