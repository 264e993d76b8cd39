/*
 * Holds shared number and date formatters as static fields, so every screen formats alike. The
 * NumberFormat fields use Brazilian Portuguese conventions, with a comma for decimals and a dot
 * for grouping, while the date patterns convert between the database's ISO-like text and day-first
 * display text. No field sets its own digit limits, so each keeps what the factory or pattern
 * gives it unless a caller changes the shared instance, which then affects every other user.
 */
package br.com.calleria.teste;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Formatter {

    /**
     * NumberFormat.getInstance keeps at most three fraction digits by default, so 1234.5678
     * formats as "1.234,568".
     */
    public static NumberFormat nfPeso = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfPesoTotal = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfMonetario = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat NfST = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat NfIPI = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat NfSTTotal = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat NfIPITotal = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfQuantidade = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfPercentual = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfPercentualCMV = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfPercentualDescontoPromoPeriodoPromoCliente = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfInteiro = NumberFormat.getInstance(new Locale("pt", "BR"));

    /**
     * Uses the default locale rather than pt-BR and allows at most six fraction digits with no
     * grouping, so 12.3456789 becomes "12.345679" and trailing zeros are dropped; the decimal
     * separator varies with the device locale, which is why the adapter swaps commas for dots.
     */
    public static DecimalFormat nfGeolocalizacao = new DecimalFormat("#.######");
    public static NumberFormat nfGeolocalizacaoAltitude = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfGeolocalizacaoVelocidade = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfGeolocalizacaoPrecisao = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfGeolocalizacaoBussula = NumberFormat.getInstance(new Locale("pt", "BR"));

    public static NumberFormat nfPreco = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfPercentualObjetivo = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfUnidadeMedidaClassificacaoProduto = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfUnidadeMedidaClassificacaoProdutoBanco = NumberFormat.getInstance(new Locale("pt", "BR"));
    public static NumberFormat nfProgresso = NumberFormat.getInstance(new Locale("pt", "BR"));

    /**
     * SimpleDateFormat keeps internal state while parsing or formatting, so these shared instances
     * should be used from one thread at a time; they also use the default time zone.
     */
    public static SimpleDateFormat sdfDateTimeBanco = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdfDateBanco = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdfDateTimeBR = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static SimpleDateFormat sdfDateBR = new SimpleDateFormat("dd/MM/yyyy");
    public static SimpleDateFormat sdfTimeBR = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat sdfTimeSecBR = new SimpleDateFormat("HH:mm:ss");
    /**
     * Separates every field with dots, giving text that contains no spaces or colons.
     */
    public static SimpleDateFormat sdfDateTimeFTP = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");

}
