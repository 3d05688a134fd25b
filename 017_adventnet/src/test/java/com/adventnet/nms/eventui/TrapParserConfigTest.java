package com.adventnet.nms.eventui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.nms.eventdb.CommonTrapInput;
import com.adventnet.nms.eventdb.TrapParser;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The trap parser screen on its own (as its main runs it in the home, under xvfb): it lists the
 * parsers of conf/trap.parsers and shows the first; what it saves, the event module reads back.
 */
class TrapParserConfigTest
{
    @Test
    void listsTheHomesTrapParsersAndSavesThemForTheEventModule() throws Exception
    {
        NmsClientUtil.createSeverityInfo(new File("conf/SeverityInfo.conf").toURI().toString());
        Vector home = new CommonTrapInput().loadParsers("./conf/trap.parsers");
        TrapParserConfig config = new TrapParserConfig();
        for (int i = 0; i < 50 && (config.TrapNameTxt.getText().isEmpty() || config.CategoryTxt.getText().isEmpty()); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(home.size(), config.TrapListModel.getSize());
        assertEquals(((TrapParser) home.elementAt(0)).getTrapParserName(), config.TrapListModel.getElementAt(0));
        assertEquals(((TrapParser) home.elementAt(0)).getTrapParserName(), config.TrapNameTxt.getText());
        assertEquals(((TrapParser) home.elementAt(0)).getProperties().getProperty("categoryDefn"), config.CategoryTxt.getText());

        Path saved = Files.createTempFile("trap", ".parsers");
        config.saveParsers(saved.toString(), "");
        Vector back = new CommonTrapInput().loadParsers(saved.toString());
        assertEquals(home.size(), back.size());
        for (int i = 0; i < home.size(); i++)
        {
            assertEquals(((TrapParser) home.elementAt(i)).getProperties(), ((TrapParser) back.elementAt(i)).getProperties());
        }
        config.dispose();
    }
}
