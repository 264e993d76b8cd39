/*
 * Looks up one row's text view and card once, when the row is inflated, so the adapter's bind step
 * can set text without searching the layout again.
 */
package br.com.calleria.teste;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class LineHolder extends RecyclerView.ViewHolder {

    public TextView localizacao;
    public CardView cardView;

    public LineHolder(View itemView) {
        super(itemView);
        localizacao = itemView.findViewById(R.id.item);
        cardView = itemView.findViewById(R.id.cv);
    }
}
