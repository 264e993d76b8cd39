/*
 * Reads the newest entries of the location log and turns each row into a GPSData for the list
 * screen. It gets its connection from Database, runs one SQL query, copies each column by position
 * into setters, and closes the connection and cursor whatever the outcome. Callers get a list of
 * up to 100 records, an empty list for an empty table, or null when anything fails.
 */
package br.com.calleria.teste;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GPSDataDAO {

    /**
     * When the database file is missing, Database returns null, rawQuery then throws
     * NullPointerException, and the catch turns that into a null result.
     */
    public static List<GPSData> selecionarLocalizacoes(Context context) {

        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<GPSData> gpsDataList = null;
        GPSData gpsData;
        StringBuilder sql;

        try {

            database = Database.getDatabase(context);

            sql = new StringBuilder();
            sql.append("SELECT ");
            sql.append("COD_RCA, ");
            sql.append("ENVIADO, ");
            sql.append("PROVIDER, ");
            sql.append("DATAHORA, ");
            sql.append("DATAHORA_GPS, ");
            sql.append("LONGITUDE, ");
            sql.append("LATITUDE, ");
            sql.append("ID, ");
            sql.append("TIPO_REGISTRO, ");
            sql.append("LOCALIZACAO_FALSA ");
            sql.append("FROM ");
            sql.append("TBD_GEOLOCALIZACAO_LOG ");
            sql.append("ORDER BY ");
            // Descending ID order with LIMIT 100 keeps the 100 highest IDs, with the newest first.
            sql.append("ID DESC ");
            sql.append("LIMIT 100");
            cursor = database.rawQuery(sql.toString(), null);

            if (cursor != null) {
                gpsDataList = new ArrayList<GPSData>();
                while (cursor.moveToNext()) {
                    // Column positions follow the SELECT order, so adding or moving a column in
                    // the query means changing the reads below in the same order.
                    int indexCursor = 0;

                    gpsData = new GPSData();

                    gpsData.setCodRca(cursor.getString(indexCursor)); //COD_RCA
                    indexCursor++;

                    gpsData.setEnviado(cursor.getString(indexCursor)); //ENVIADO
                    indexCursor++;

                    gpsData.setProvider(cursor.getString(indexCursor)); //PROVIDER
                    indexCursor++;

                    gpsData.setDataHora(cursor.getString(indexCursor)); //DATAHORA
                    indexCursor++;

                    gpsData.setDataHoraGps(cursor.getString(indexCursor)); //DATAHORA_GPS
                    indexCursor++;

                    gpsData.setLongitude(cursor.getString(indexCursor)); //LONGITUDE
                    indexCursor++;

                    gpsData.setLatitude(cursor.getString(indexCursor)); //LATITUDE
                    indexCursor++;

                    gpsData.setId(cursor.getString(indexCursor)); //ID
                    indexCursor++;

                    gpsData.setTipoRegistro(cursor.getString(indexCursor)); //TIPO_REGISTRO
                    indexCursor++;

                    gpsData.setLocalizacaoFalsa(cursor.getString(indexCursor)); //LOCALIZACAO_FALSA
                    indexCursor++;

                    gpsDataList.add(gpsData);
                }
            }

        } catch (Exception e) {
            // Discards any rows read before the failure, so callers never see a partial list.
            gpsDataList = null;
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();
        }

        return gpsDataList;

    }

}
