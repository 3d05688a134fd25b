package com.adventnet.launcher.nms;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File steps of the launcher. A step that fails is reported and the start goes on.
 */
public class FileUtil {

    /**
     * Copies source over destination.
     */
    public static void doFileCopy(String source, String destination) {
        try {
            Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("Unable to copy " + source + " to " + destination + " : " + e);
        }
    }

    /**
     * Writes the text to the file, replacing what it held.
     */
    public static void writeToFile(String text, String fileName) {
        try {
            FileWriter writer = new FileWriter(fileName);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            System.err.println("Unable to write " + fileName + " : " + e);
        }
    }
}
