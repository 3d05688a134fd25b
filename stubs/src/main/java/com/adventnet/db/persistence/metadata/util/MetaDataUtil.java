// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.util.MetaDataUtil):
// the data dictionaries loaded in this JVM, by name, and the table definitions they hold.
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.db.persistence.metadata.MetaDataEntityResolver;
import com.adventnet.db.persistence.metadata.MetaDataErrorHandler;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.parser.DataDictionaryParser;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MetaDataUtil {

    private static final Map<String, DataDictionary> dictionaries = new LinkedHashMap<>();

    /**
     * Parses the data-dictionary.xml at the URL, checked against its DTD, and keeps it under its
     * name. With createTables, its tables that the database lacks are created.
     */
    public static synchronized DataDictionary loadDataDictionary(URL url, boolean createTables) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new MetaDataErrorHandler());
        builder.setEntityResolver(new MetaDataEntityResolver());
        Document document;
        try (InputStream in = url.openStream()) {
            document = builder.parse(in, url.toString());
        }
        DataDictionaryParser parser = new DataDictionaryParser(document, url.toString());
        parser.parseDocument();
        DataDictionary dd = parser.getDataDictionary();
        dictionaries.put(dd.getName(), dd);
        if (createTables) {
            for (Object o : dd.getTableDefinitions()) {
                TableDefinition td = (TableDefinition) o;
                if (!MetaDataAccess.tableExists(td.getTableName())) {
                    MetaDataAccess.createTable(dd.getName(), td);
                }
            }
        }
        return dd;
    }

    /** The definition of the table in any loaded dictionary, the name matched in any case; else null. */
    public static synchronized TableDefinition getTableDefinitionByName(String tableName) {
        for (DataDictionary dd : dictionaries.values()) {
            TableDefinition td = dd.getTableDefinitionByName(tableName);
            if (td != null) {
                return td;
            }
        }
        return null;
    }

    public static synchronized void removeDataDictionaryConfiguration(String name) {
        dictionaries.remove(name);
    }

    /** Adds the definition to the named dictionary, made empty when none is loaded. */
    public static synchronized void addTableDefinition(String name, TableDefinition td) {
        DataDictionary dd = dictionaries.computeIfAbsent(name, DataDictionary::new);
        if (dd.getTableDefinitionByName(td.getTableName()) == null) {
            dd.addTableDefinition(td);
        }
    }
}
