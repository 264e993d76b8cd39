/*
 * Activity that starts and stops a location service in another package, lists the GPS records it
 * has stored, and uploads that package's database file by FTP. The form fields become string
 * extras on one explicit intent, which is used both to start and to stop the service. The Search
 * and real-time buttons read records on a fresh HandlerThread and then copy them into
 * dataArrayList on the UI thread before notifying the adapter. The FTP button uploads on another
 * fresh HandlerThread. showDialog stores the dialog in a field that these background tasks later
 * hide, so it must run before lerDadosGPS or enviarBancoFTP.
 */
package br.com.calleria.teste;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class MainActivity extends AppCompatActivity {

    /**
     * Thread name shared by the one-shot search thread and the FTP upload thread.
     */
    public static final String THREAD_SERVICE_NAME = "GpsClienteServiceTeste.ServiceHandler";

    /**
     * Thread name for the looping real-time reader, kept separate from the one-shot thread name.
     */
    public static final String THREAD_SERVICE_NAME_REAL_TIME = "GpsClienteServiceTeste.ServiceHandler.Real.Time";

    private RecyclerView.LayoutManager mLayoutManager;

    private GpsDataAdapter gpsDataAdapter;

    private List<GPSData> dataArrayList;

    private ProgressDialog progress;

    /**
     * Each call to lerDadosGPS or enviarBancoFTP replaces mHandlerThread with a newly started
     * thread, so later quit calls act on whichever thread was created last.
     */
    private volatile HandlerThread mHandlerThread, mHandlerThreadRealTime;

    ProgressDialog progressDialog;

    /**
     * startStop true means the next Start click starts the service. tempoReal true means the next
     * click begins live listing. lerDadosTempoReal is the loop condition that the real-time worker
     * thread checks.
     */
    private boolean startStop = true, tempoReal = true, lerDadosTempoReal = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Intent intent = new Intent();
        // Explicit component naming the service class in its own package. The same intent instance
        // is later passed to stopService.
        intent.setComponent(new ComponentName("br.com.calleria.gps", "br.com.calleria.gps.GpsClienteService"));

        final EditText editTextCodRca = findViewById(R.id.edttext_cod_rca);

        final EditText editTextCodEmpresa = findViewById(R.id.edttext_cod_empresa);

        final EditText editTextPorta = findViewById(R.id.edttext_porta);

        final EditText editTextTempoMaximo = findViewById(R.id.edttext_tempo_maximo);

        final EditText editTextTempoMinimo = findViewById(R.id.edttext_tempo_minimo);

        final EditText editTextDistanciaMinima = findViewById(R.id.edttext_distancia_minima);

        final Button buttonStart = findViewById(R.id.botaoStart);

        final Button buttonSearch = findViewById(R.id.botaoPesquisar);

        final Button buttonSendFtp = findViewById(R.id.botaoExportarFTP);

        final Button buttonTempoReal = findViewById(R.id.botaoTempoReal);

        RecyclerView recyclerView = findViewById(R.id.lista_localizacoes);

        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        dataArrayList = new ArrayList<>();
        gpsDataAdapter = new GpsDataAdapter(dataArrayList);

        // setting adapter on recyclerview
        recyclerView.setAdapter(gpsDataAdapter);

        // Verifica se o serviço está rodando
        if (isServiceRunning()) {
            // The service is already running, for example when the activity is created again. The
            // button shows Stop and startStop becomes false, so the first click stops the service.
            buttonStart.setText("Stop");
            startStop = !startStop;
        }

        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (startStop) {

                    try {
                        // Every value is sent as a trimmed string, including the numeric ones. An
                        // empty field arrives as "".
                        intent.putExtra("COD_RCA", editTextCodRca.getText().toString().trim());
                        intent.putExtra("COD_EMPRESA", editTextCodEmpresa.getText().toString().trim());
                        intent.putExtra("PORTA", editTextPorta.getText().toString().trim());
                        intent.putExtra("TEMPO_MAX", editTextTempoMaximo.getText().toString().trim());
                        intent.putExtra("TEMPO_MIN", editTextTempoMinimo.getText().toString().trim());
                        intent.putExtra("DISTANCIA_MINIMA", editTextDistanciaMinima.getText().toString().trim());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // ContextCompat.startForegroundService calls startForegroundService on
                            // API 26 and later and plain startService below that. So on API 21 to
                            // 25 this still behaves as a normal start.
                            ContextCompat.startForegroundService(getApplicationContext(), intent);
                        }
                        else
                        startService(intent);

                        Toast.makeText(getApplicationContext(), "Serviço de localização iniciado.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("ERROR GPS", "Falha ao iniciar o serviço de localização.", e);
                        Toast.makeText(getApplicationContext(), "Falha ao iniciar o serviço de localização.", Toast.LENGTH_LONG).show();
                        // Returning here leaves the button text and startStop unchanged, so the
                        // next click tries to start again.
                        return;
                    }

                    buttonStart.setText("Stop");

                    startStop = !startStop;

                } else {
                    Toast.makeText(getApplicationContext(), "Serviço de localização encerrado.", Toast.LENGTH_LONG).show();

                    // Stopping matches the service by the intent's component. The extras play no
                    // part in this.
                    stopService(intent);

                    buttonStart.setText("Start");

                    startStop = !startStop;
                }
            }
        });

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The dialog has to exist before the worker runs, because the worker's finally
                // block calls progressDialog.hide().
                showDialog("Buscando dados...", "Aguarde");

                // Iniciar Leitura dos dados GPS
                lerDadosGPS();

            }
        });

        buttonSendFtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showDialog("Enviando banco para FTP...", "Aguarde");

                //Iniciar Envio
                enviarBancoFTP();

            }
        });

        buttonTempoReal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (tempoReal) {

                    // lerDadosTempoReal is set true before the worker starts, so a flag left false
                    // by an earlier stop cannot end the new loop at once.
                    buttonTempoReal.setText("Stop TR");

                    lerDadosTempoReal = true;

                    lerDadosGpsTempoReal();

                    tempoReal = !tempoReal;

                } else {

                    buttonTempoReal.setText("Listar TR");

                    tempoReal = !tempoReal;

                    // Stopping only clears the flag. The worker's while loop ends at its next
                    // check, and no new thread is created here.
                    lerDadosTempoReal = false;
                }


            }
        });

    }

    /**
     * The worker repeatedly reads every stored record and posts each result to the UI thread,
     * replacing the list contents each time. Looper.quit does not interrupt a runnable that is
     * already running. The thread therefore ends only after the loop exits and its runnable
     * returns.
     */
    private void lerDadosGpsTempoReal() {

        mHandlerThreadRealTime = new HandlerThread(THREAD_SERVICE_NAME_REAL_TIME);
        mHandlerThreadRealTime.start();

        final ServiceHandler serviceHandlerRealTime = new ServiceHandler(mHandlerThreadRealTime.getLooper());

        serviceHandlerRealTime.post(new Runnable() {
            public void run() {

                while (lerDadosTempoReal) {

                    // The database read happens on the worker thread. dataArrayList is touched
                    // only inside runOnUiThread, because the adapter reads that list on the main
                    // thread.
                    final List<GPSData> dados = GPSDataDAO.selecionarLocalizacoes(getApplicationContext());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // A null result leaves the rows from the previous pass on screen,
                                // and the adapter is still notified.
                                if (dados != null) {
                                    dataArrayList.clear();
                                    dataArrayList.addAll(dados);
                                }
                                gpsDataAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Falha ao atualizar em tempo real.", Toast.LENGTH_LONG).show();
                            } finally {
                                serviceHandlerRealTime.getLooper().quit();
                            }
                        }
                    });
                }
                serviceHandlerRealTime.getLooper().quit();
            }
        });

    }

    /**
     * One-shot version of the real-time reader. It reads once, updates the list on the UI thread,
     * then quits its thread and hides the dialog.
     */
    private void lerDadosGPS() {

        mHandlerThread = new HandlerThread(THREAD_SERVICE_NAME);
        mHandlerThread.start();

        ServiceHandler serviceHandler = new ServiceHandler(mHandlerThread.getLooper());

        serviceHandler.post(new Runnable() {
            public void run() {

                final List<GPSData> dados = GPSDataDAO.selecionarLocalizacoes(getApplicationContext());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Only null counts as no data. A non-null empty list clears the rows
                            // without showing the toast.
                            if (dados != null) {

                                dataArrayList.clear();
                                dataArrayList.addAll(dados);

                            } else {

                                Toast.makeText(getApplicationContext(), "Não existem dados de localização.", Toast.LENGTH_LONG).show();

                            }

                            gpsDataAdapter.notifyDataSetChanged();

                        } catch (Exception e) {

                        } finally {
                            // finally runs whether the update succeeded or threw. The thread is
                            // quit and the dialog hidden in both cases, and the catch block
                            // discards the exception.
                            mHandlerThread.quit();
                            progressDialog.hide();
                        }

                    }
                });
            }
        });

    }

    /**
     * Cria uma progressDialog
     */
    private void showDialog(String mensagem, String titulo) {

        // Each call builds a new dialog and overwrites the field. Later hide calls reach only the
        // most recent dialog.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setTitle(titulo);
        progressDialog.setMessage(mensagem);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

    }

    /**
     * Uploads the other package's database file to an FTP server on a fresh HandlerThread.
     * Connection, login, transfer and cleanup all run on that thread, and the dialog is hidden
     * through runOnUiThread.
     */
    private void enviarBancoFTP() {

        mHandlerThread = new HandlerThread(THREAD_SERVICE_NAME);
        mHandlerThread.start();

        ServiceHandler serviceHandler = new ServiceHandler(mHandlerThread.getLooper());

        serviceHandler.post(new Runnable() {
            public void run() {

                FTPClient ftpClient = null;
                FileInputStream fis = null;


                try {

                    // Fixed absolute path to the other package's database file, opened directly as
                    // a plain file.
                    String pathBancoInterno = "/data/data/br.com.calleria.gps/databases/JCOM_GPS.db";
                    File myFile = new File(pathBancoInterno);
                    ftpClient = new FTPClient();
                    ftpClient.connect(InetAddress.getByName("ftp.backup.example"));
                    // When login returns false, nothing is uploaded. The finally block still
                    // closes the client and hides the dialog.
                    if (ftpClient.login("FTP_USER", "FTP_PASSWORD")) {

                        // Passive mode makes the client open the data connection. Binary type
                        // keeps the database bytes from being altered by ASCII line-ending
                        // conversion.
                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

                        fis = new FileInputStream(myFile);

                        // The remote name is /000/ followed by the current time formatted with
                        // Formatter.sdfDateTimeFTP, plus ".db". storeFile returns false on a
                        // failed transfer, and that case shows no message.
                        if (ftpClient.storeFile("/000/" + Formatter.sdfDateTimeFTP.format(Calendar.getInstance().getTime()) + ".db", fis)) {
                            Toast.makeText(getApplicationContext(), "Banco enviado com sucesso!", Toast.LENGTH_LONG).show();
                            Log.v("upload result", "succeeded");
                        }
                    }

                } catch (Exception e) {
                    Log.e("ERRo FTP", "Erro ao envar arquivo para o FTP: " + e.getMessage());
                    // the dialog belongs to the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.hide();
                        }
                    });
                } finally {
                    try {
                        if (fis != null) fis.close();
                        // The stream is closed first, then logout and disconnect run. The dialog
                        // hide after them is posted only if all these cleanup calls return without
                        // throwing.
                        if (ftpClient != null) {
                            ftpClient.logout();
                            ftpClient.disconnect();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.hide();
                            }
                        });
                    } catch (Exception e) {
                        Log.e("ERRo FTP", "Erro ao envar arquivo para o FTP: " + e.getMessage());
                    }
                }

            }
        });

    }

    private boolean isServiceRunning() {
        // Goes through getRunningServices with no practical limit and compares only the class
        // name. Any running service with that class name counts as running.
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("br.com.calleria.gps.GpsClienteService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
