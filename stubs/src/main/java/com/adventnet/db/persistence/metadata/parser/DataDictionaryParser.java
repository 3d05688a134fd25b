// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.parser.DataDictionaryParser):
// turns a parsed data-dictionary.xml into a DataDictionary. The format (conf/data-dictionary.dtd):
//   <data-dictionary name="OpManager">
//     <table name="T">
//       <column name="ID" data-type="BIGINT" nullable="false" generator="T.ID"/>
//       <column name="NAME" data-type="CHAR" max-size="100" default-value="x" unique="true"/>
//       <primary-key name="T_PK" columns="ID"/>
//       <foreign-key name="T_FK1" master-table="M" local-columns="MID" referenced-columns="ID" constraints="ON DELETE CASCADE"/>
//       <unique-key name="T_UK1" columns="NAME"/>
//       <index name="T_IDX1" columns="NAME,ID"/>
//     </table>
//   </data-dictionary>
package com.adventnet.db.persistence.metadata.parser;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;

import java.sql.JDBCType;
import java.sql.Types;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataDictionaryParser {

    private final Document document;
    private final String url;
    private DataDictionary dataDictionary;

    public DataDictionaryParser(Document document, String url) {
        this.document = document;
        this.url = url;
    }

    public void parseDocument() throws MetaDataException {
        Element root = document.getDocumentElement();
        dataDictionary = new DataDictionary(root.getAttribute("name"));
        NodeList tables = root.getElementsByTagName("table");
        for (int i = 0; i < tables.getLength(); i++) {
            dataDictionary.addTableDefinition(parseTable((Element) tables.item(i)));
        }
    }

    public DataDictionary getDataDictionary() {
        return dataDictionary;
    }

    private TableDefinition parseTable(Element table) throws MetaDataException {
        TableDefinition td = new TableDefinition();
        String name = table.getAttribute("name");
        td.setTableName(name);
        for (Element c : children(table, "column")) {
            ColumnDefinition cd = new ColumnDefinition();
            cd.setTableName(name);
            cd.setColumnName(c.getAttribute("name"));
            String type = c.getAttribute("data-type").toUpperCase();
            cd.setDataType(type);
            cd.setSQLType(sqlType(type));
            if (!c.getAttribute("max-size").isEmpty()) {
                cd.setMaxLength(Integer.parseInt(c.getAttribute("max-size")));
            }
            if (c.hasAttribute("default-value")) {
                cd.setDefaultValue(c.getAttribute("default-value"));
            }
            cd.setNullable(!"false".equals(c.getAttribute("nullable")));
            cd.setUnique("true".equals(c.getAttribute("unique")));
            if (!c.getAttribute("generator").isEmpty()) {
                cd.setUniqueValueGeneration(new UniqueValueGeneration(c.getAttribute("generator")));
            }
            td.addColumnDefinition(cd);
        }
        for (Element p : children(table, "primary-key")) {
            PrimaryKeyDefinition pk = new PrimaryKeyDefinition();
            pk.setName(p.getAttribute("name"));
            pk.setTableName(name);
            for (String col : columns(p, "columns")) {
                column(td, col).setKey(true);
                pk.addColumnName(col);
            }
            td.setPrimaryKey(pk);
        }
        for (Element f : children(table, "foreign-key")) {
            ForeignKeyDefinition fk = new ForeignKeyDefinition();
            fk.setName(f.getAttribute("name"));
            fk.setMasterTableName(f.getAttribute("master-table"));
            fk.setSlaveTableName(name);
            if (f.hasAttribute("constraints")) {
                fk.setConstraints(f.getAttribute("constraints"));
            }
            String[] local = columns(f, "local-columns");
            String[] referenced = columns(f, "referenced-columns");
            if (local.length != referenced.length) {
                throw new MetaDataException("Foreign key " + fk.getName() + " in " + url + " has " + local.length + " local and " + referenced.length + " referenced columns");
            }
            for (int i = 0; i < local.length; i++) {
                ForeignKeyColumnDefinition fkc = new ForeignKeyColumnDefinition();
                fkc.setLocalColumnDefinition(column(td, local[i]));
                ColumnDefinition ref = new ColumnDefinition();
                ref.setTableName(fk.getMasterTableName());
                ref.setColumnName(referenced[i]);
                fkc.setReferencedColumnDefinition(ref);
                fk.addForeignKeyColumns(fkc);
            }
            td.addForeignKey(fk);
        }
        for (Element u : children(table, "unique-key")) {
            UniqueKeyDefinition uk = new UniqueKeyDefinition();
            uk.setName(u.getAttribute("name"));
            for (String col : columns(u, "columns")) {
                uk.addColumn(column(td, col).getColumnName());
            }
            td.addUniqueKey(uk);
        }
        for (Element x : children(table, "index")) {
            IndexDefinition index = new IndexDefinition();
            index.setName(x.getAttribute("name"));
            for (String col : columns(x, "columns")) {
                index.addColumn(column(td, col).getColumnName());
            }
            td.addIndex(index);
        }
        return td;
    }

    private ColumnDefinition column(TableDefinition td, String name) throws MetaDataException {
        ColumnDefinition cd = td.getColumnDefinitionByName(name);
        if (cd == null) {
            throw new MetaDataException("Table " + td.getTableName() + " in " + url + " has no column " + name);
        }
        return cd;
    }

    private static int sqlType(String type) {
        try {
            return type.equals("CHAR") ? Types.VARCHAR : JDBCType.valueOf(type).getVendorTypeNumber();
        } catch (IllegalArgumentException ex) {
            return Types.OTHER;
        }
    }

    private static String[] columns(Element e, String attribute) {
        return e.getAttribute(attribute).trim().split("\\s*,\\s*");
    }

    private static Element[] children(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        Element[] result = new Element[list.getLength()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Element) list.item(i);
        }
        return result;
    }
}
