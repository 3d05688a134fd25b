/*
 * Starts an embedded Apache FtpServer on a loopback port chosen by the system, with one user whose
 * home is a temporary directory, and drives the Ftp client against it: first a wrong password,
 * then a session that uploads, lists, downloads, renames and changes directory in passive and
 * active mode, and finally a binary get through Ftp.main's command-line options. The server is
 * stopped in a finally block so that a failing assertion does not leave the listener running.
 */
package com.adventnet.nms.appln.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.appln.ftp.discovery.server.Ftp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FTP client's list, put, get and rename against a local FTP server, and its main's get in binary mode. */
class FtpTest
{
    @TempDir
    Path dir;

    @Test
    void listPutGetRenameAndRefusals() throws Exception
    {
        Path home = Files.createDirectory(dir.resolve("home"));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; the bound port is read back from the started
        // server's listener.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("secret");
        user.setHomeDirectory(home.toString());
        // WritePermission is what allows the upload and the rename in the home directory.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            int port = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();
            Ftp refused = new Ftp();
            refused.setPort(port);
            // ftpConnect reports a refused login as -1 and a successful one as 0.
            assertEquals(-1, refused.ftpConnect("127.0.0.1", "ftpuser", "wrong", 5000));
            Ftp ftp = new Ftp();
            ftp.setPort(port);
            assertEquals(0, ftp.ftpConnect("127.0.0.1", "ftpuser", "secret", 5000));

            File local = dir.resolve("report.txt").toFile();
            Files.write(local.toPath(), "line one\nline two\n".getBytes());
            assertTrue(ftp.putAsciiFile(local.getPath(), "report.txt", "\n") > 0);
            assertEquals("line one\nline two\n", new String(Files.readAllBytes(home.resolve("report.txt"))), "stored in the server's line ends");
            assertTrue(ftp.getDirectoryContent().contains("report.txt"));

            File back = dir.resolve("back.txt").toFile();
            // The returned 18 is the byte count of the two lines with \n line ends: 8 + 1 + 8 + 1.
            assertEquals(18, ftp.getAsciiFile("report.txt", back.getPath(), "\n"));
            assertEquals("line one\nline two\n", new String(Files.readAllBytes(back.toPath())));
            // A file that is not on the server yields -1 rather than an exception.
            assertEquals(-1, ftp.getAsciiFile("absent.txt", back.getPath(), "\n"));

            assertEquals(0, ftp.fileRename("report.txt", "renamed.txt"));
            assertTrue(Files.exists(home.resolve("renamed.txt")));
            assertThrows(Exception.class, () -> ftp.setDirectory("../etc"), "a path leaving the directory is refused");
            ftp.setPassiveModeTransfer(false);
            // The preemptive timeout fails the test if the refused active-mode transfer hangs
            // instead of returning -1 within 20 seconds.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertEquals(-1, ftp.getAsciiFile("absent.txt", back.getPath(), "\n")),
                "an active-mode get that the server refuses returns");
            assertEquals(18, ftp.getAsciiFile("renamed.txt", back.getPath(), "\n"), "an active-mode get");
            ftp.close();

            // A NUL and a 0xFF byte, each one byte in ISO-8859-1, follow the text, so the
            // byte-for-byte comparison covers non-text data.
            byte[] data = "line one\nline two\n\0\u00ff".getBytes("ISO-8859-1");
            Files.write(home.resolve("data.bin"), data);
            Path got = dir.resolve("got.bin");
            Ftp.main(new String[] {"-targetAddress", "127.0.0.1", "-ftpPort", "" + port, "-userName", "ftpuser", "-passWord", "secret",
                "-command", "get", "-srcFileName", "data.bin", "-destFileName", got.toString(), "-binaryMode", "true"});
            assertArrayEquals(data, Files.readAllBytes(got), "a get in binary mode keeps the bytes");
        } finally {
            server.stop();
        }
    }
}
