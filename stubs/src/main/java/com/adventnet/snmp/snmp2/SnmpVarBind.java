// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpVarBind): an OID and its value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class SnmpVarBind
{
    private final SnmpOID oid;
    private final SnmpVar variable;

    public SnmpVarBind(SnmpOID oid, SnmpVar variable)
    {
        this.oid = oid;
        this.variable = variable;
    }

    public static SnmpVarBind fromVariableBinding(VariableBinding vb)
    {
        return new SnmpVarBind(new SnmpOID((OID) vb.getOid().clone()), SnmpVar.fromVariable(vb.getVariable()));
    }

    public VariableBinding toVariableBinding()
    {
        return new VariableBinding((OID) oid.toVariable(), variable == null ? new org.snmp4j.smi.Null() : variable.toVariable());
    }

    public SnmpOID getObjectID()
    {
        return oid;
    }

    public SnmpVar getVariable()
    {
        return variable;
    }

    /** The v2 exception of this binding: 128 noSuchObject, 129 noSuchInstance, 130 endOfMibView, else 0. */
    public int getErrindex()
    {
        int syntax = variable == null ? 0 : variable.toVariable().getSyntax();
        return (syntax >= 128 && syntax <= 130) ? syntax : 0;
    }

    public String toString()
    {
        return oid + ": " + variable;
    }
}
