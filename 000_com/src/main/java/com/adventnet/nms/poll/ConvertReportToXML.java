/*
 * Loads the REPORT elements of the report file into the relational report store, and rewrites that
 * file when reports are added or deleted. readFile runs once over the file. Each add or delete
 * reads the whole file again, changes the element tree, and writes it back. The old file is backed
 * up before each write. When the file is missing, an empty REPORT_CONF root stands in, so reading
 * it gives no reports and the first write creates it.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.store.relational.RelationalReportObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Vector;

/**
 * The reports of conf/Report.conf: REPORT elements with the className, timeVal (the next run,
 * milliseconds) and period (seconds) of each. readFile puts them in the store; the reports added
 * and deleted through PollAPI are written back.
 */
class ConvertReportToXML
{
    /**
     * The path is relative to PureUtils.rootDir.
     */
    private static final String FILE = "conf/Report.conf";
    private final RelationalReportObject store;

    ConvertReportToXML(RelationalReportObject store)
    {
        this.store = store;
    }

    void readFile()
    {
        Vector nodes = read().getChildNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            if (!"REPORT".equals(node.getNodeName()))
            {
                continue;
            }
            // A missing timeVal or period reaches parseLong as null and throws. The report is
            // logged as invalid and the loop goes on with the next element.
            try
            {
                ReportObject ro = new ReportObject((String) node.getAttribute("className"),
                    Long.parseLong((String) node.getAttribute("timeVal")), Long.parseLong((String) node.getAttribute("period")));
                // Reports that fail validation are skipped without a log entry.
                if (validateReportObject(ro))
                {
                    store.addReportObject(ro);
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid report in ") + FILE, e);
            }
        }
    }

    /** A report needs a class name and a positive time and period. */
    boolean validateReportObject(ReportObject ro)
    {
        // For example, a timeVal of 0 or a period of -1 makes the report invalid.
        return ro.getClassName() != null && ro.getClassName().length() > 0 && ro.getTimeVal() > 0 && ro.getPeriod() > 0;
    }

    void addReportObject(ReportObject ro) throws Exception
    {
        XMLNode root = read();
        // Any element with the same class name is removed first, so adding a report replaces it
        // and the file keeps one entry per class.
        remove(root, ro.getClassName());
        XMLNode node = new XMLNode();
        node.setNodeName("REPORT");
        node.setNodeType(XMLNode.ELEMENT);
        node.setAttribute("className", ro.getClassName());
        node.setAttribute("timeVal", String.valueOf(ro.getTimeVal()));
        node.setAttribute("period", String.valueOf(ro.getPeriod()));
        root.addChildNode(node);
        write(root);
    }

    void deleteReportObject(String className) throws Exception
    {
        XMLNode root = read();
        remove(root, className);
        // The file is written even when no element matched.
        write(root);
    }

    private XMLNode read()
    {
        String file = PureUtils.rootDir + FILE;
        if (new File(file).exists())
        {
            return new XMLDataReader(file, false).getRootNode();
        }
        XMLNode root = new XMLNode();
        root.setNodeName("REPORT_CONF");
        root.setNodeType(XMLNode.ELEMENT);
        return root;
    }

    private void remove(XMLNode root, String className)
    {
        Vector nodes = root.getChildNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // Only the first matching element is removed, and the method returns straight after
            // deleting it, so the child list is not walked after it changes.
            if ("REPORT".equals(node.getNodeName()) && className.equals(node.getAttribute("className")))
            {
                root.deleteChildNode(node);
                return;
            }
        }
    }

    private void write(XMLNode root) throws Exception
    {
        File f = new File(PureUtils.rootDir + FILE);
        if (f.exists())
        {
            // The backup is taken only when the file already exists, so the first write makes
            // none.
            PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
        }
        // Building the writer is what writes the tree to the file.
        new XMLDataWriter(f.getPath(), root);
    }
}
