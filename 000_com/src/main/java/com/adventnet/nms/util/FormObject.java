package com.adventnet.nms.util;

/**
 * A property a data form (DataFormCustomizer) shows and edits: its name, its display name
 * (null: the name), whether it may be changed, its value as given and as the user left it.
 */
public class FormObject
{
    private final String propertyName;

    private final String displayName;

    private final boolean editable;

    private final Object value;

    private Object currentValue;

    public FormObject(String propertyName, String displayName, boolean editable, Object value)
    {
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.editable = editable;
        this.value = value;
        this.currentValue = value;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public String getDisplayName()
    {
        return displayName != null ? displayName : propertyName;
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
