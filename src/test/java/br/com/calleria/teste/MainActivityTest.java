/*
 * Robolectric tests of MainActivity: the start/stop button for the companion app's location
 * service, the search button that lists logged locations, and the live list that follows the log
 * until stopped. Static helpers are shared with FtpUploadTest: launch starts the activity through
 * the launcher intent, companionDatabase and log create and fill the companion's
 * TBD_GEOLOCALIZACAO_LOG table at DB, and idleUntil drains the main looper until background work
 * has shown its result. The database file is deleted after each test, so every test starts without
 * it unless it writes one.
 */
package br.com.calleria.teste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen lets the RecyclerView lay out the rows that line() reads; findViewByPosition
 * returns null for rows not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    /**
     * Under the companion package's data directory, not this app's.
     */
    static final File DB = new File("/data/data/br.com.calleria.gps/databases/JCOM_GPS.db");

    static final String SERVICE = "br.com.calleria.gps.GpsClienteService";

    /**
     * Same order as the intent extra keys checked in startsAndStopsTheCompanionService.
     */
    static final int[] FIELDS = {R.id.edttext_cod_rca, R.id.edttext_cod_empresa, R.id.edttext_porta,
            R.id.edttext_tempo_maximo, R.id.edttext_tempo_minimo, R.id.edttext_distancia_minima};

    /** MainActivity as the launcher starts it, from the manifest. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry points anywhere but MainActivity; setup() then
        // drives create, start and resume.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The companion's database, at the path that Database opens. */
    static SQLiteDatabase companionDatabase() {
        // The companion's databases directory does not exist in a fresh environment.
        DB.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB, null);
        // IF NOT EXISTS lets a test reopen a database it already created.
        database.execSQL("CREATE TABLE IF NOT EXISTS TBD_GEOLOCALIZACAO_LOG (ID INTEGER PRIMARY KEY, COD_RCA TEXT, "
                + "ENVIADO TEXT, PROVIDER TEXT, DATAHORA TEXT, DATAHORA_GPS TEXT, LONGITUDE TEXT, LATITUDE TEXT, "
                + "TIPO_REGISTRO TEXT, LOCALIZACAO_FALSA TEXT)");
        return database;
    }

    /**
     * COD_RCA, PROVIDER, LONGITUDE and LOCALIZACAO_FALSA are fixed, and dataHora fills both time
     * columns; insertOrThrow fails the test on a rejected row.
     */
    static void log(SQLiteDatabase database, String dataHora, String latitude, String enviado, String tipo) {
        ContentValues row = new ContentValues();
        row.put("COD_RCA", "7");
        row.put("ENVIADO", enviado);
        row.put("PROVIDER", "gps");
        row.put("DATAHORA", dataHora);
        row.put("DATAHORA_GPS", dataHora);
        row.put("LONGITUDE", "-46.6333094");
        row.put("LATITUDE", latitude);
        row.put("TIPO_REGISTRO", tipo);
        row.put("LOCALIZACAO_FALSA", "false");
        database.insertOrThrow("TBD_GEOLOCALIZACAO_LOG", null, row);
    }

    /** Runs the main looper until the background thread's result is on the screen. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the tasks posted to the main looper, including those the background thread
            // posted to update the screen.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the background thread time to post more work before the next pass.
            Thread.sleep(20);
        }
    }

    /**
     * False before any dialog has been shown, and true only once the latest one is dismissed.
     */
    static boolean dialogClosed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }

    static String line(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.lista_localizacoes);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.item)).getText().toString();
    }

    /**
     * Counts adapter items, not the rows on screen.
     */
    static int lines(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.lista_localizacoes)).getAdapter().getItemCount();
    }

    /** The live list's reading thread, which must be running. */
    static Thread reader() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by the thread name MainActivity assigns; a finished thread with that name
            // does not count.
            if (MainActivity.THREAD_SERVICE_NAME_REAL_TIME.equals(thread.getName()) && thread.isAlive()) return thread;
        }
        throw new AssertionError("no live reading thread");
    }

    @After
    public void removeDatabase() {
        // deleteDatabase also removes SQLite's journal files next to the database.
        SQLiteDatabase.deleteDatabase(DB);
    }

    @Test
    public void opensTheScreen() {
        MainActivity activity = launch();
        for (int id : FIELDS) {
            assertTrue(activity.findViewById(id) instanceof EditText);
        }
        assertEquals("Start", ((Button) activity.findViewById(R.id.botaoStart)).getText().toString());
        assertTrue(activity.findViewById(R.id.botaoPesquisar) instanceof Button);
        assertTrue(activity.findViewById(R.id.botaoExportarFTP) instanceof Button);
        assertEquals("Listar TR", ((Button) activity.findViewById(R.id.botaoTempoReal)).getText().toString());
        assertEquals(0, lines(activity));
    }

    @Test
    public void showsStopWhenTheCompanionServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("br.com.calleria.gps", SERVICE);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Reports the companion service as running, so the activity shows Stop at launch.
        shadowOf(manager).setServices(Collections.singletonList(running));
        MainActivity activity = launch();
        Button start = activity.findViewById(R.id.botaoStart);
        assertEquals("Stop", start.getText().toString());
        start.performClick();
        assertEquals("Start", start.getText().toString());
        // Stopping works by class name even though the activity never started the service.
        assertEquals(SERVICE, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startsAndStopsTheCompanionService() {
        MainActivity activity = launch();
        String[] extras = {"COD_RCA", "COD_EMPRESA", "PORTA", "TEMPO_MAX", "TEMPO_MIN", "DISTANCIA_MINIMA"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(" " + (i + 10) + " ");
        }
        Button start = activity.findViewById(R.id.botaoStart);
        start.performClick();

        Application application = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(new ComponentName("br.com.calleria.gps", SERVICE), started.getComponent());
        for (int i = 0; i < extras.length; i++) {
            assertEquals(String.valueOf(i + 10), started.getStringExtra(extras[i]));
        }
        assertEquals("Serviço de localização iniciado.", ShadowToast.getTextOfLatestToast());
        assertEquals("Stop", start.getText().toString());

        start.performClick();
        assertEquals(new ComponentName("br.com.calleria.gps", SERVICE), shadowOf(application).getNextStoppedService().getComponent());
        assertEquals("Serviço de localização encerrado.", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", start.getText().toString());
    }

    @Test
    public void listsTheNewestHundredLocationsNewestFirst() throws Exception {
        SQLiteDatabase database = companionDatabase();
        // All rows share one timestamp, so the expected order, latitude 150 then 149, means newest
        // insertion first.
        for (int i = 1; i <= 150; i++) {
            log(database, "2020-01-02 03:04:05", String.valueOf(i), "1", "2");
        }
        database.close();
        MainActivity activity = launch();
        activity.findViewById(R.id.botaoPesquisar).performClick();
        idleUntil(MainActivityTest::dialogClosed);

        assertEquals(100, lines(activity));
        // Date turned into dd/MM/yyyy, longitude -46.6333094 cut to six decimals as -46.633309,
        // provider "gps" shown as G, ENVIADO "1" as S.
        assertEquals("02/01/2020 03:04:05, 150, -46.633309, G, 2, S, false", line(activity, 0));
        assertEquals("02/01/2020 03:04:05, 149, -46.633309, G, 2, S, false", line(activity, 1));
    }

    @Test
    public void formatsEachLoggedLocation() throws Exception {
        SQLiteDatabase database = companionDatabase();
        log(database, "2020-01-02 03:04:05", "-23.5505199", "1", "3");
        Date now = new Date();
        // A row stamped now, with ENVIADO "0" and a non-numeric type.
        log(database, Formatter.sdfDateTimeBanco.format(now), "-23.5505199", "0", "x");
        database.close();
        MainActivity activity = launch();
        activity.findViewById(R.id.botaoPesquisar).performClick();
        idleUntil(MainActivityTest::dialogClosed);

        // The row from now comes first and its time is shown with sdfTimeSecBR; "x" is listed as
        // 0, "0" as N, and -23.5505199 at six decimals becomes -23.55052.
        assertEquals(Formatter.sdfTimeSecBR.format(now) + ", -23.55052, -46.633309, G, 0, N, false", line(activity, 0));
        assertEquals("02/01/2020 03:04:05, -23.55052, -46.633309, G, 3, S, false", line(activity, 1));
    }

    @Test
    public void saysSoWhenTheCompanionHasNoDatabase() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.botaoPesquisar).performClick();
        idleUntil(MainActivityTest::dialogClosed);

        assertEquals("Não existem dados de localização.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lines(activity));
        // Searching must not create the companion's database when it is missing.
        assertFalse(DB.exists());
    }

    @Test
    public void followsTheLogLiveUntilStopped() throws Exception {
        // Left open so a second row can be added while the live list is running.
        SQLiteDatabase database = companionDatabase();
        log(database, "2020-01-02 03:04:05", "1", "1", "1");
        MainActivity activity = launch();
        Button live = activity.findViewById(R.id.botaoTempoReal);
        live.performClick();
        assertEquals("Stop TR", live.getText().toString());
        idleUntil(() -> lines(activity) == 1);

        log(database, "2020-01-02 03:04:06", "2", "1", "1");
        database.close();
        idleUntil(() -> lines(activity) == 2);
        assertEquals("02/01/2020 03:04:06, 2, -46.633309, G, 1, S, false", line(activity, 0));

        // Taken before stopping, because after the stop reader() would no longer find it.
        Thread reader = reader();
        live.performClick();
        assertEquals("Listar TR", live.getText().toString());
        // The thread must end within ten seconds of the stop.
        reader.join(10000);
        assertFalse(reader.isAlive());

        shadowOf(Looper.getMainLooper()).idle();
        // Stopping must not show any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
