/*
 * Turns the location records into one text line per row of a RecyclerView, inflating item_gps_data
 * and writing into the LineHolder's text view. Each line shows the record time, latitude,
 * longitude, provider initial, record type, a sent flag and the fake-location value, separated by
 * commas. A record from today shows only "HH:mm:ss", while an older one shows the full "dd/MM/yyyy
 * HH:mm:ss". For a record at 14:05:09 today with latitude -23.5505199, longitude -46.6333094,
 * provider "gps", type "1" and sent "1", the line reads "14:05:09, -23.55052, -46.633309, G, 1, S,
 * " followed by the fake-location text.
 */
package br.com.calleria.teste;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

public class GpsDataAdapter extends RecyclerView.Adapter<LineHolder> {

    /**
     * May be null, since the DAO returns null on failure.
     */
    private final List<GPSData> gpsDataList;

    public GpsDataAdapter(List<GPSData> gpsDataList) {
        this.gpsDataList = gpsDataList;
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LineHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gps_data, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LineHolder lineHolder, int i) {
        double latitude = Double.parseDouble(gpsDataList.get(i).getLatitude());
        double longitude = Double.parseDouble(gpsDataList.get(i).getLongitude());
        String provider = gpsDataList.get(i).getProvider();
        String localizacaoFalsa = gpsDataList.get(i).getLocalizacaoFalsa();
        String enviado = "";
        int tipo;
        Date data;

        try {
            tipo = Integer.parseInt(gpsDataList.get(i).getTipoRegistro());
        } catch (Exception e) {
            tipo = 0;
        }

        enviado = gpsDataList.get(i).getEnviado();
        try {
            // An unparseable or missing DATAHORA falls back to now, which then shows only the time
            // because it matches today's date.
            data = Formatter.sdfDateTimeBanco.parse(gpsDataList.get(i).getDataHora()); //DATAHORA
        } catch (Exception e) {
            data = new Date();
        }

        String dataAtual = Formatter.sdfDateBR.format(new Date());
        String dataRegistro = Formatter.sdfDateBR.format(data);
        String hora = Formatter.sdfTimeSecBR.format(data);
        String dataHora = Formatter.sdfDateTimeBR.format(data);
        String dataHoraFormatada;

        // Compares day strings rather than Date values, so any time on the same calendar day
        // counts as today.
        if (dataAtual.equals(dataRegistro)) {
            dataHoraFormatada = hora;
        } else {
            dataHoraFormatada = dataHora;
        }



        // The comma replace makes coordinates always use a dot, even when the default locale
        // prints a comma; String.valueOf turns a null provider into "null", shown as "N".
        lineHolder.localizacao.setText(dataHoraFormatada + ", " + Formatter.nfGeolocalizacao.format(latitude).replace(",", ".") + ", " + Formatter.nfGeolocalizacao.format(longitude).replace(",", ".") + ", " + String.valueOf(provider).substring(0, 1).toUpperCase() + ", " + tipo + ", " + (enviado.equals("0") ? "N" : "S") + ", " + localizacaoFalsa);

    }

    @Override
    public int getItemCount() {
        // Treats a null list as zero rows, so a failed query shows an empty list.
        return gpsDataList != null ? gpsDataList.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
