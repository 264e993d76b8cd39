/*
 * Carries one row of the location log as plain strings, read column by column by the data access
 * class and shown by the list adapter. Every value stays as text: the adapter parses latitude,
 * longitude and record type into numbers and DATAHORA into a date itself. The full constructor
 * sets everything except id, which comes only from the ID column through its setter, so a record
 * built that way has no id until one is assigned.
 */
package br.com.calleria.teste;

public class GPSData {

    private static final long serialVersionUID = 423492340L;

    /**
     * Filled from the table's ID column, which the query uses to order records newest first.
     */
    private String id;
    private String CodRca;
    /**
     * Decimal degrees as text; the adapter parses them with Double.parseDouble, so they must hold
     * a numeric string.
     */
    private String Latitude;
    private String Longitude;
    /**
     * Expected as "yyyy-MM-dd HH:mm:ss"; if the adapter cannot parse it, it shows the current time
     * instead.
     */
    private String DataHora;
    private String DataHoraGps;
    private String Provider;
    /**
     * The adapter shows "0" as "N" and any other value as "S".
     */
    private String Enviado;
    /**
     * Parsed as an integer for display, with 0 used when parsing fails.
     */
    private String TipoRegistro;
    private String LocalizacaoFalsa;

    public GPSData() {
    }

    public GPSData(String codRca, String latitude, String longitude, String dataHora, String dataHoraGps, String provider, String enviado, String tipoRegistro, String localizacaoFalsa) {
        CodRca = codRca;
        Latitude = latitude;
        Longitude = longitude;
        DataHora = dataHora;
        DataHoraGps = dataHoraGps;
        Provider = provider;
        Enviado = enviado;
        TipoRegistro = tipoRegistro;
        LocalizacaoFalsa = localizacaoFalsa;
    }

    public String getLocalizacaoFalsa() {
        return LocalizacaoFalsa;
    }

    public void setLocalizacaoFalsa(String localizacaoFalsa) {
        LocalizacaoFalsa = localizacaoFalsa;
    }

    public String getTipoRegistro() {
        return TipoRegistro;
    }

    public void setTipoRegistro(String tipoRegistro) {
        TipoRegistro = tipoRegistro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getDataHoraGps() {
        return DataHoraGps;
    }

    public void setDataHoraGps(String dataHoraGps) {
        DataHoraGps = dataHoraGps;
    }

    public String getDataHora() {
        return DataHora;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public String getCodRca() {
        return CodRca;
    }

    public void setCodRca(String codRca) {
        CodRca = codRca;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public String getEnviado() {
        return Enviado;
    }

    public void setEnviado(String enviado) {
        Enviado = enviado;
    }

}
