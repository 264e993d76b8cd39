/*
 * Checks that the FTP export button sends the companion's location database to an FTP server, and
 * that a failed upload still closes the progress dialog without the success toast. Before each
 * test one log row is written into the database and the /000 directory is created in the server's
 * file system. Each test then adds an account, starts the server, launches MainActivity, clicks
 * export and drains the main looper until the latest dialog is closed. Afterwards the server is
 * stopped if it still runs and the database file is deleted.
 */
package br.com.calleria.teste;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The database upload against a real FTP server on port 21 of this machine, which the hosts file names ftp.backup.example. */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {

    /**
     * Configured in setup but started inside each test, so each test can add its own account
     * first.
     */
    private final FakeFtpServer server = new FakeFtpServer();

    /**
     * The same file system the server serves, so tests read uploaded files straight from it.
     */
    private final UnixFakeFileSystem files = new UnixFakeFileSystem();

    @Before
    public void logTheCompanionsDatabase() {
        SQLiteDatabase database = MainActivityTest.companionDatabase();
        MainActivityTest.log(database, "2020-01-02 03:04:05", "1", "1", "1");
        database.close();
        // The upload lands in /000, so this directory must exist; the success test expects exactly
        // one file here.
        files.add(new DirectoryEntry("/000"));
        server.setFileSystem(files);
        server.setServerControlPort(21);
    }

    @After
    public void stop() {
        // The failure test stops the server itself, so the guard avoids a second stop.
        if (server.isStarted()) server.stop();
        SQLiteDatabase.deleteDatabase(MainActivityTest.DB);
    }

    /**
     * Each call launches a new activity; idleUntil fails the test if the dialog is still open
     * after 20 seconds.
     */
    private void export() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        activity.findViewById(R.id.botaoExportarFTP).performClick();
        MainActivityTest.idleUntil(MainActivityTest::dialogClosed);
    }

    @Test
    public void uploadsTheDatabase() throws Exception {
        server.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
        server.start();
        export();

        List<?> stored = files.listFiles("/000");
        assertEquals(1, stored.size());
        FileEntry file = (FileEntry) stored.get(0);
        // Four digits, then five dot-separated groups of two digits, ending in .db.
        assertTrue(file.getName(), file.getName().matches("\\d{4}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.db"));
        try (InputStream in = file.createInputStream()) {
            // The stored file must be byte-for-byte the database file on the device.
            assertArrayEquals(Files.readAllBytes(MainActivityTest.DB.toPath()), in.readAllBytes());
        }
        assertEquals("Banco enviado com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesTheDialogWhenTheUploadFails() throws Exception {
        // Wrong password, so the login fails and nothing may be stored.
        server.addUserAccount(new UserAccount("FTP_USER", "another", "/"));
        server.start();
        export();
        assertTrue(files.listFiles("/000").isEmpty());
        assertNotEquals("Banco enviado com sucesso!", ShadowToast.getTextOfLatestToast());

        // Second failure: nothing listens, so the connection itself fails, and the dialog must
        // still close.
        server.stop();
        export();
        assertNotEquals("Banco enviado com sucesso!", ShadowToast.getTextOfLatestToast());
    }
}
