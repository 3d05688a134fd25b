package com.adventnet.security.authorization;

import java.io.Serializable;

/** One operation of the operations tree: its name, its parent's name and whether it is a leaf. */
public class OperationObject implements Serializable
{
    private String operationName = null;
    private String parentName = null;
    private boolean isLeaf = true;

    public String getOperationName()
    {
        return operationName;
    }

    public void setOperationName(String operationName)
    {
        this.operationName = operationName;
    }

    public String getParentName()
    {
        return parentName;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }

    public boolean isIsLeaf()
    {
        return isLeaf;
    }

    public void setIsLeaf(boolean isLeaf)
    {
        this.isLeaf = isLeaf;
    }
}
