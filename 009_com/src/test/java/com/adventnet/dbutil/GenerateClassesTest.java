/*
 * Runs GenerateClasses.main on files written into a temporary directory. prepare.conf describes
 * one class, XMLNode, with two columns, a primary key, accessor methods and a chosen set of
 * statements. A template carries the PACKAGE, TABLENAME and GETSTATEMENT placeholders. With Get,
 * Add, Update and Delete given, the source and its relationalclasses.conf line are checked. With
 * Get alone, no source file may be written.
 */
package com.adventnet.dbutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GenerateClasses -m file -o outdir -p prepare.conf -t template writes the relational class of each
 * class of prepare.conf and its relationalclasses.conf entry.
 */
class GenerateClassesTest
{
    @TempDir
    Path dir;

    /**
     * Writes the class block with the caller's statement lines placed before its closing brace.
     */
    private Path prepare(String statements) throws Exception
    {
        return Files.writeString(dir.resolve("prepare.conf"), "com.adventnet.nms.util.XMLNode {\n\"name\" VARCHAR\n\"value\" VARCHAR\n"
            + "PrimaryKey \"name\"\nGetMethod getNodeName\nSetMethod setNodeName\n" + statements + "}\n");
    }

    private void run(Path prepare, Path out) throws Exception
    {
        Files.writeString(dir.resolve("modules"), "x");
        // The template's placeholders are what the generator fills in: PACKAGE, TABLENAME and
        // GETSTATEMENT.
        Files.writeString(dir.resolve("template"), "package PACKAGE;\n\npublic class RelationalTABLENAME extends Object\n{\n"
            + "public String getTableName()\n{\nreturn \"TABLENAME\";\n}\npublic String getGet()\n{\nreturn GETSTATEMENT;\n}\n}\n");
        GenerateClasses.main(new String[] {"-m", dir.resolve("modules").toString(), "-o", out.toString(), "-p", prepare.toString(), "-t",
            dir.resolve("template").toString()});
    }

    @Test
    void writesTheRelationalClassAndItsEntry() throws Exception
    {
        Path out = Files.createDirectories(dir.resolve("out"));
        run(prepare("Get { \"select * from XMLNode where NAME=?\" }\nAdd { \"insert into XMLNode values (?,?)\" }\n"
            + "Update { \"update XMLNode set VALUE=? where NAME=?\" }\nDelete { \"delete from XMLNode where NAME=?\" }\n"), out);

        // The entry holds four tab-separated fields (class, userstoragedb, generated class name,
        // table) and ends with the platform line separator.
        assertEquals("com.adventnet.nms.util.XMLNode\tuserstoragedb\tRelationalXMLNode\tXMLNode" + System.lineSeparator(),
            Files.readString(out.resolve("relationalclasses.conf")));
        String source = Files.readString(out.resolve("RelationalXMLNode.java"));
        assertTrue(source.startsWith("package com.adventnet.nms.util;"));
        // The template says extends Object, yet the generated source extends
        // RelationalDefaultMutableTreeNode.
        assertTrue(source.contains("class RelationalXMLNode extends RelationalDefaultMutableTreeNode"));
        // The double space after return is part of what the generator writes in place of
        // GETSTATEMENT.
        assertTrue(source.contains("return  \"select * from XMLNode where NAME=?\";"));
    }

    @Test
    void aClassWithoutItsStatementsIsNotGenerated() throws Exception
    {
        Path out = Files.createDirectories(dir.resolve("out"));
        run(prepare("Get { \"select * from XMLNode where NAME=?\" }\n"), out);
        assertFalse(Files.exists(out.resolve("RelationalXMLNode.java")));
    }
}
