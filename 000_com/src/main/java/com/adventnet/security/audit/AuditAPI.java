package com.adventnet.security.audit;

import java.util.Properties;

/** Records what users did: one audit record a call, with its properties (OPERATION, STATUS ...). */
public interface AuditAPI
{
    void init(Object relationalAPI) throws AuditException;

    void audit(String userName, Properties auditProperties) throws AuditException;
}
