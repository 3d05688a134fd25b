package com.adventnet.nms.alertdb;

import java.io.Serializable;
import java.util.Vector;

/**
 * What was done to the alerts, as the fault manager tells its listeners: the operation code, the
 * user (null: the server, with nmsActionDetail saying what it did), the alert or, for a batch,
 * the alerts, and the notes.
 */
public class AlertActionInformer implements Serializable
{
    private int operation;
    private String userName;
    private String nmsActionDetail;
    private Alert alert;
    private Vector alertList;
    private String notes;
    private boolean batchUpdate;

    public int getOperation() { return operation; }
    public void setOperation(int operation) { this.operation = operation; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getNmsActionDetail() { return nmsActionDetail; }
    public void setNmsActionDetail(String detail) { this.nmsActionDetail = detail; }

    public Alert getAlert() { return alert; }
    public void setAlert(Alert alert) { this.alert = alert; }

    public Vector getAlertList() { return alertList; }
    public void setAlertList(Vector alertList) { this.alertList = alertList; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public boolean isBatchUpdate() { return batchUpdate; }
    public void setBatchUpdate(boolean batchUpdate) { this.batchUpdate = batchUpdate; }
}
