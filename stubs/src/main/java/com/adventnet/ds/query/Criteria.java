// Stand-in for the maker's query library (com.adventnet.ds.query.Criteria): a condition on a
// column, joined with others by and(). It becomes a parameterised SQL WHERE clause, or is
// evaluated on rows already read (DataObject.getRows with a criteria).
// Comparators as the callers use them: 0 equal, 1 not equal, 2 like ('*' matches any text),
// 7 less than, 8 in (the value is an array or a collection).
package com.adventnet.ds.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public class Criteria {

    private static final int EQUAL = 0;
    private static final int NOT_EQUAL = 1;
    private static final int LIKE = 2;
    private static final int LESS_THAN = 7;
    private static final int IN = 8;

    private final Column column;
    private final Object value;
    private final int comparator;
    private final boolean caseSensitive;
    private final List<Criteria> ands = new ArrayList<>();

    public Criteria(Column column, Object value, int comparator) {
        this(column, value, comparator, true);
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        if (comparator != EQUAL && comparator != NOT_EQUAL && comparator != LIKE && comparator != LESS_THAN && comparator != IN) {
            throw new IllegalArgumentException("Unsupported comparator " + comparator);
        }
        this.column = column;
        this.value = value;
        this.comparator = comparator;
        this.caseSensitive = caseSensitive;
    }

    /**
     * Joins the other condition to this one and returns this criteria, so both
     * {@code c = c.and(x)} and a bare {@code c.and(x)} narrow c.
     */
    public Criteria and(Criteria other) {
        ands.add(other);
        return this;
    }

    public Criteria and(Column column, Object value, int comparator) {
        return and(new Criteria(column, value, comparator));
    }

    public Column getColumn() {
        return column;
    }

    /** The WHERE clause text, with a '?' for each value; the values are appended to params. */
    public String toSQL(List<Object> params) {
        String col = column.getColumnName();
        String lhs = caseSensitive ? col : "LOWER(" + col + ")";
        String rhs = caseSensitive ? "?" : "LOWER(?)";
        StringBuilder sql = new StringBuilder();
        switch (comparator) {
            case EQUAL:
            case NOT_EQUAL:
                if (value == null) {
                    sql.append(col).append(comparator == EQUAL ? " IS NULL" : " IS NOT NULL");
                } else {
                    sql.append(lhs).append(comparator == EQUAL ? " = " : " <> ").append(rhs);
                    params.add(value);
                }
                break;
            case LIKE:
                sql.append(lhs).append(" LIKE ").append(rhs);
                params.add(String.valueOf(value).replace('*', '%'));
                break;
            case LESS_THAN:
                sql.append(col).append(" < ?");
                params.add(value);
                break;
            default:
                List<Object> values = values();
                if (values.isEmpty()) {
                    sql.append("1 = 0");
                    break;
                }
                sql.append(lhs).append(" IN (");
                for (int i = 0; i < values.size(); i++) {
                    sql.append(i == 0 ? rhs : ", " + rhs);
                    params.add(values.get(i));
                }
                sql.append(')');
        }
        for (Criteria c : ands) {
            sql.insert(0, '(').append(") AND (").append(c.toSQL(params)).append(')');
        }
        return sql.toString();
    }

    /** Whether a row whose column values the function gives meets this criteria. */
    public boolean matches(Function<String, Object> row) {
        Object actual = row.apply(column.getColumnName());
        boolean result;
        switch (comparator) {
            case EQUAL:
                result = same(actual, value);
                break;
            case NOT_EQUAL:
                result = !same(actual, value);
                break;
            case LIKE:
                String regex = Pattern.quote(String.valueOf(value)).replace("*", "\\E.*\\Q");
                result = actual != null && Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE).matcher(actual.toString()).matches();
                break;
            case LESS_THAN:
                result = actual != null && value != null && compare(actual, value) < 0;
                break;
            default:
                result = false;
                for (Object v : values()) {
                    result |= same(actual, v);
                }
        }
        for (Criteria c : ands) {
            result = result && c.matches(row);
        }
        return result;
    }

    private List<Object> values() {
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            return new ArrayList<Object>((Collection<?>) value);
        }
        return Arrays.asList(value);
    }

    private boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return caseSensitive ? a.toString().equals(b.toString()) : a.toString().equalsIgnoreCase(b.toString());
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareTo(b.toString());
    }
}
