/*
 * Names the location log table and its columns as constants. The data access class spells these
 * same names inline in its SQL rather than using these fields, so renaming a column means changing
 * both places. The private constructor keeps the holder itself from being instantiated.
 */
package br.com.calleria.teste;

import android.provider.BaseColumns;

public class GPSDataContract {
    private GPSDataContract() {
    }

    /**
     * BaseColumns adds the _ID and _COUNT names, but the table uses its own ID column.
     */
    public static class GPSDataEntry implements BaseColumns {
        public static final String TABLE_NAME = "TBD_GEOLOCALIZACAO_LOG";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_COD_RCA = "COD_RCA";
        public static final String COLUMN_NAME_ENVIADO = "ENVIADO";
        public static final String COLUMN_NAME_PROVIDER = "PROVIDER";
        public static final String COLUMN_NAME_DATAHORA = "DATAHORA";
        public static final String COLUMN_NAME_DATAHORA_GPS = "DATAHORA_GPS";
        public static final String COLUMN_NAME_LONGITUDE = "LONGITUDE";
        public static final String COLUMN_NAME_LATITUDE = "LATITUDE";
        public static final String COLUMN_NAME_TIPO_REGISTRO = "TIPO_REGISTRO";
        public static final String COLUMN_NAME_LOCALIZACAO_FALSA = "LOCALIZACAO_FALSA";
    }
}
