package com.adventnet.nms.util;

/**
 * A property a data form (DataFormCustomizer) shows and edits: its name, the values it may take
 * (null: any), whether it may be changed, its value as given and as the user left it.
 */
public class FormObject
{
    private final String propertyName;

    private final java.util.Vector possibleValues;

    private final boolean editable;

    private final Object value;

    private Object currentValue;

    public FormObject(String propertyName, java.util.Vector possibleValues, boolean editable, Object value)
    {
        this.propertyName = propertyName;
        this.possibleValues = possibleValues;
        this.editable = editable;
        this.value = value;
        this.currentValue = value;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public java.util.Vector getPossibleValues()
    {
        return possibleValues;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public Object getValue()
    {
        return value;
    }

    public Object getCurrentValue()
    {
        return currentValue;
    }

    public void setCurrentValue(Object value)
    {
        currentValue = value;
    }
}
