/*
 * Builds and runs SQLite SELECT statements through a fluent chain. The nested interfaces limit
 * which call may come next: conditions, then grouping, ordering, a limit and finally commit. A
 * single JQL object implements all of them and returns itself from each call. Conditions are kept
 * as a list of groups, each holding clauses. preparedStatement turns that list, the ORDER BY
 * entries and the LIMIT text into one SQL string, and commit hands it to the database's rawQuery.
 * The chain starts from selectFrom or selectAll, and nothing reaches the database before commit.
 */
package com.brameren.androidsqlitelibrary;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public interface JQLInterface {

    /**
     * First condition of a statement or of a group; it is written with no AND/OR joiner.
     */
    public interface JQLGroupInitializer {

        public JQLStatement where(ColumnInt column, String operator, int value);

        public JQLStatement where(ColumnBool column, boolean value);

        public JQLStatement where(ColumnLong column, String operator, long value);

        public JQLStatement where(ColumnText column, String operator, String value);

        public JQLStatement where(ColumnEnum column, String operator, Enum value);

        public JQLStatement where(ColumnDouble column, String operator, double value);

        public JQLStatement where(String whereClause);

    }

    /**
     * Offered only at the very start of a query, so a parenthesised group can open before any
     * condition.
     */
    public interface JQLInitializer extends JQLGroupInitializer {

        public JQLGroupInitializer startGroup();

    }

    /**
     * Available after at least one condition: each and/or adds a condition joined to the previous
     * one, while orderBy, switchTable or commit end the condition part.
     */
    public interface JQLStatement {

        public JQLStatement and(ColumnInt column, String operator, int value);

        public JQLStatement and(ColumnBool column, boolean value);

        public JQLStatement and(ColumnLong column, String operator, long value);

        public JQLStatement and(ColumnText column, String operator, String value);

        public JQLStatement and(ColumnEnum column, String operator, Enum value);

        public JQLStatement and(ColumnDouble column, String operator, double value);

        public JQLStatement and(String whereClause);

        public JQLStatement or(ColumnInt column, String operator, int value);

        public JQLStatement or(ColumnBool column, boolean value);

        public JQLStatement or(ColumnLong column, String operator, long value);

        public JQLStatement or(ColumnText column, String operator, String value);

        public JQLStatement or(ColumnEnum column, String operator, Enum value);

        public JQLStatement or(ColumnDouble column, String operator, double value);

        public JQLStatement or(String whereClause);

        public JQLStatement closeGroup();

        public JQLGroupInitializer orGroup();

        public JQLGroupInitializer andGroup();

        public JQLEnd orderBy(Column column, boolean ASC);

        public JQLEnd switchTable(JQLTable table);

        public Cursor commit();

        public Cursor commitWithLog(String tag);

    }

    public interface JQLEnd extends JQLOrderBy {

        public JQLEnd orderBy(Column column, boolean ASC);

    }

    public interface JQLOrderBy {

        public JQLLimit limit(int offset, int count);

        public Cursor commit();

        public Cursor commitWithLog(String tag);

    }

    /**
     * Last stage of the chain: after limit only commit remains.
     */
    public interface JQLLimit {

        public Cursor commit();

        public Cursor commitWithLog(String tag);

    }

    /**
     * Each builder holds the state of one query; every method changes its fields and returns this
     * under a narrower interface.
     */
    static class JQL implements JQLInitializer, JQLStatement, JQLOrderBy, JQLLimit, JQLEnd {

        JQLDatabase db;

        JQLTable table;
        /**
         * Full LIMIT text, or null when limit was never called.
         */
        String limit;
        /**
         * Groups in the order they were opened; new clauses always go into the last one, and
         * groups left empty are skipped when the SQL is built.
         */
        List<Group> groupList;
        ArrayList<String> orderBy;

        /**
         * Same builder as selectAll, typed so that conditions come first.
         */
        public static JQLInitializer selectFrom(JQLDatabase db, JQLTable table) {
            return new JQL(db, table);
        }

        /**
         * Typed as JQLEnd so the caller goes straight to orderBy, limit or commit; with no clauses
         * the statement gets no WHERE.
         */
        public static JQLEnd selectAll(JQLDatabase db, JQLTable table) {
            return new JQL(db, table);
        }

        private JQL(JQLDatabase db, JQLTable table) {
            this.table = table;
            this.db = db;
            groupList = new ArrayList<>();
            // The first group has to exist before any where call, but its clauses are written
            // without parentheses, so asGroup is reset after startGroup sets it.
            startGroup(null);
            group().asGroup = false;
            orderBy = new ArrayList<>();
        }

        public JQLGroupInitializer startGroup() {
            return startGroup(null);
        }

        /**
         * Appends a parenthesised group; prepend is the joiner written before the opening
         * parenthesis. For example startGroup().where(a, "=", 1).or(b, "=", 2).closeGroup() yields
         * " ( a=1 OR b=2)".
         */
        private JQLGroupInitializer startGroup(String prepend) {
            groupList.add(new Group());
            group().prepend = prepend;
            group().asGroup = true;
            return this;
        }

        public JQLGroupInitializer orGroup() {
            return startGroup("OR");
        }

        public JQLGroupInitializer andGroup() {
            return startGroup("AND");
        }

        public JQLStatement where(ColumnInt column, String operator, int value) {
            return op(null, column, operator, String.valueOf(value));
        }

        /**
         * True becomes col<>0 and false becomes col=0, so any nonzero stored value counts as true.
         */
        public JQLStatement where(ColumnBool column, boolean value) {
            return op(null, column, (value)? "<>" : "=", "0");
        }

        public JQLStatement where(ColumnLong column, String operator, long value) {
            return op(null, column, operator, String.valueOf(value));
        }

        /**
         * Text values are quoted here, while numeric values go in unquoted through String.valueOf.
         */
        public JQLStatement where(ColumnText column, String operator, String value) {
            return op(null, column, operator, quoted(value));
        }

        /**
         * Enums are matched by their name(), as quoted text.
         */
        public JQLStatement where(ColumnEnum column, String operator, Enum value) {
            return op(null, column, operator, quoted(value.name()));
        }

        public JQLStatement where(ColumnDouble column, String operator, double value) {
            return op(null, column, operator, String.valueOf(value));
        }

        /**
         * The raw clause is used as it stands, with no column or operator, so it has to be
         * complete SQL.
         */
        public JQLStatement where(String whereClause) {
            return op(null, null, null, whereClause);
        }

        public JQLStatement and(ColumnInt column, String operator, int value) {
            return op("AND", column, operator, String.valueOf(value));
        }

        public JQLStatement and(ColumnBool column, boolean value) {
            return op("AND", column, (value)? "<>" : "=", "0");
        }

        public JQLStatement and(ColumnLong column, String operator, long value) {
            return op("AND", column, operator, String.valueOf(value));
        }

        public JQLStatement and(ColumnText column, String operator, String value) {
            return op("AND", column, operator, quoted(value));
        }

        public JQLStatement and(ColumnEnum column, String operator, Enum value) {
            return op("AND", column, operator, quoted(value.name()));
        }

        public JQLStatement and(ColumnDouble column, String operator, double value) {
            return op("AND", column, operator, String.valueOf(value));
        }

        public JQLStatement and(String whereClause) {
            return op("AND", null, null, whereClause);
        }

        public JQLStatement or(ColumnInt column, String operator, int value) {
            return op("OR", column, operator, String.valueOf(value));
        }

        public JQLStatement or(ColumnBool column, boolean value) {
            return op("OR", column, (value)? "<>" : "=", "0");
        }

        public JQLStatement or(ColumnLong column, String operator, long value) {
            return op("OR", column, operator, String.valueOf(value));
        }

        public JQLStatement or(ColumnText column, String operator, String value) {
            return op("OR", column, operator, quoted(value));
        }

        public JQLStatement or(ColumnEnum column, String operator, Enum value) {
            return op("OR", column, operator, quoted(value.name()));
        }

        public JQLStatement or(ColumnDouble column, String operator, double value) {
            return op("OR", column, operator, String.valueOf(value));
        }

        public JQLStatement or(String whereClause) {
            return op("OR", null, null, whereClause);
        }

        // Wraps a text value in single quotes, doubling any quotes inside it
        private static String quoted(String value) {
            // For the text it's this yields 'it''s'.
            return "'" + (value == null ? null : value.replace("'", "''")) + "'";
        }

        /**
         * Adds a clause to the current, last, group; column is null for raw clauses, and prepend
         * is null only for the first condition of a statement or group.
         */
        private JQLStatement op(String prepend, Column column, String operator, String value) {
            Group g = group();
            g.addClause(column);
            Clause c = g.clause();
            c.operator = operator;
            c.prepend = prepend;
            c.value = value;
            return this;
        }

        /**
         * Parentheses close when the SQL is built, not here: a fresh ungrouped group makes later
         * clauses land outside the previous group's parentheses.
         */
        public JQLStatement closeGroup() {
            groupList.add(new Group());
            group().asGroup = false;
            return this;
        }

        /**
         * Adds the column to the ORDER BY list, ascending when ASC is true, otherwise descending.
         */
        public JQLEnd orderBy(Column column, boolean ASC) {
            orderBy.add(column.name() + " " + ((ASC) ? "ASC" : "DESC"));
            return this;
        }

        public JQLLimit limit(int offset, int count) {
            // SQLite's LIMIT offset, count form; limit(20, 10) skips 20 rows and returns rows 21
            // to 30.
            limit = "LIMIT " + offset + ", " + count;
            return this;
        }

        /**
         * Example: where(a, "=", 1).and(b, ">", 2).orderBy(a, true) on table t gives "SELECT *
         * FROM t WHERE a=1 AND b>2 ORDER BY a ASC". Column, operator and value are joined with no
         * spaces between them.
         */
        private String preparedStatement() {
            // select, from

            String tableString = "SELECT * FROM " + table.tableName();

            // where additional statements

            StringBuilder sb = new StringBuilder();
            for (Group g : groupList) {
                // Groups with no clauses, such as the initial group when the chain starts with
                // startGroup, produce no text.
                if (g.clauseList.size() == 0) continue;
                if (g.prepend != null) sb.append(" " + g.prepend);
                if (g.asGroup) sb.append(" (");
                for (Clause c : g.clauseList) {
                    if (c.prepend != null) sb.append(" " + c.prepend);
                    String columnName = (c.column == null) ? "" : c.column.name();
                    // Nulls are replaced in the stored clause itself, so they print as empty text
                    // rather than "null".
                    if (c.operator == null) c.operator = "";
                    if (c.value == null) c.value = "";
                    sb.append(" " + columnName + c.operator + c.value);
                }
                if (g.asGroup) sb.append(")");
            }

            // WHERE is decided before ORDER BY and LIMIT are appended, so at this point sb holds
            // only condition text.
            if (sb.length() != 0) {
                tableString += " WHERE";
            }

            // order by
            if(orderBy.size() > 0) sb.append(" ORDER BY");
            for(String s : orderBy) {
                // Each entry is followed by a comma and the last comma is then cut: " a ASC, b
                // DESC," becomes " a ASC, b DESC".
                sb.append(" " + s + ",");
            }
            if(orderBy.size() > 0) {
                sb.setLength(sb.length() - 1);
            }

            if(limit != null) sb.append(" " + limit);

            return tableString + sb.toString();

        }

        public Cursor commit() {
            return commitWithLog(null);
        }

        public Cursor commitWithLog(String tag) {
            String statement = preparedStatement();
            // A null tag skips logging; commit passes null.
            if (tag != null) Log.d(tag, "SQL Statement: " + statement);
            return db.rawQuery(statement);
        }

        private Group group() {
            // groupList is never empty, because the constructor adds the first group.
            return groupList.get(groupList.size() - 1);
        }

        /**
         * Only the table in FROM changes; the conditions, ordering and limit already collected
         * stay.
         */
        public JQLEnd switchTable(JQLTable table) {
            this.table = table;
            return this;
        }

        private class Clause {
            Column column;
            String operator;
            String prepend;
            String value;

            private Clause(Column column) {
                this.column = column;
            }

            @Override
            public String toString() {
                if(column.type() == Column.Type.TEXT || column.type() == Column.Type.TEXT_ENCRYPTED)
                    value = "'" + value + "'";
                return prepend + " " + column.name() + operator + value;
            }
        }

        /**
         * asGroup decides whether the clauses are wrapped in parentheses; prepend is the AND/OR
         * written before the group.
         */
        private class Group {

            boolean asGroup;
            List<Clause> clauseList = new ArrayList<>();
            String prepend;

            private Clause clause() {
                return clauseList.get(clauseList.size() - 1);
            }

            private void addClause(Column column) {
                clauseList.add(new Clause(column));
            }

        }
    }
}
