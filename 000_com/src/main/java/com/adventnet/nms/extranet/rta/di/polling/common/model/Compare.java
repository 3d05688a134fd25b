/*
 * Holds one match criterion as four immutable strings, any of which may be null. Two criteria are
 * equal only when all four fields match, with null matching null. Clones are plain field copies.
 */
package com.adventnet.nms.extranet.rta.di.polling.common.model;

import java.io.Serializable;

/**
 * One match criterion of a polling object: a managed-object property, a condition, the value it is
 * compared with and the kind of comparison (STRING_TYPE or NUMERIC_TYPE).
 */
public class Compare implements Serializable, Cloneable
{
    private final String property;
    private final String condition;
    private final String value;
    private final String type;

    public Compare(String property, String condition, String value, String type)
    {
        this.property = property;
        this.condition = condition;
        this.value = value;
        this.type = type;
    }

    public String getProperty() { return property; }

    public String getCondition() { return condition; }

    public String getValue() { return value; }

    public String getType() { return type; }

    /**
     * A shallow copy is enough because every field is a final String; the InternalError cannot
     * occur while the class implements Cloneable.
     */
    public Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Compare)) return false;
        Compare c = (Compare) o;
        return same(property, c.property) && same(condition, c.condition) && same(value, c.value) && same(type, c.type);
    }

    public int hashCode()
    {
        // Type is left out, which still keeps equal objects on equal hashes. A null field is
        // hashed as the text "null".
        return (property + "\t" + condition + "\t" + value).hashCode();
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
