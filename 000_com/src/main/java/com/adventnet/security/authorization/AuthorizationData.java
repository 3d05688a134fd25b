package com.adventnet.security.authorization;

import java.io.Serializable;

/** One authorization change handed to RelationalAuthData.executetheStatements: its operation type. */
public class AuthorizationData implements Serializable
{
    /** RelationalAuthData.OPERTYPE_INCLUDE (1) or OPERTYPE_EXCLUDE (0). */
    protected int operationType = 1;

    public int getOperationType()
    {
        return operationType;
    }
}
