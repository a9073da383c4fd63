package com.dam.cuentaatras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Adaptador del RecyclerView: convierte la lista de eventos en tarjetas en pantalla.
 * Extiende ListAdapter para que las actualizaciones animen solo los cambios reales.
 */
public class EventoAdapter extends ListAdapter<Evento, EventoAdapter.EventoViewHolder> {

    private final Consumer<Evento> alPulsar; // se ejecuta al tocar una tarjeta

    // Los eventos vencidos se muestran atenuados.
    private static final float OPACIDAD_PASADO = 0.5f;

    /** Cómo saber si dos versiones de la lista llegaron a representar lo mismo. */
    private static final DiffUtil.ItemCallback<Evento> DIFF =
            new DiffUtil.ItemCallback<Evento>() {
                // Rows are matched by id, so an edited event animates in place rather than as a
                // remove plus an insert.
                @Override
                public boolean areItemsTheSame(Evento anterior, Evento nuevo) {
                    // Mismo id = misma fila de la tabla.
                    return anterior.getId() == nuevo.getId();
                }

                @Override
                public boolean areContentsTheSame(Evento anterior, Evento nuevo) {
                    // Objects.equals tolerates a null title. The days count is not compared, since
                    // it is recomputed from today only when a row is bound.
                    return Objects.equals(anterior.getTitulo(), nuevo.getTitulo())
                            && anterior.getFecha() == nuevo.getFecha()
                            && anterior.isAvisar() == nuevo.isAvisar()
                            && anterior.getMinutosAviso() == nuevo.getMinutosAviso();
                }
            };

    public EventoAdapter(Consumer<Evento> alPulsar) {
        super(DIFF);
        this.alPulsar = alPulsar;
    }

    @Override
    public EventoViewHolder onCreateViewHolder(ViewGroup padre, int tipoVista) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View vista = LayoutInflater.from(padre.getContext())
                .inflate(R.layout.item_evento, padre, false);
        return new EventoViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(EventoViewHolder vh, int posicion) {
        Evento evento = getItem(posicion);
        Context contexto = vh.itemView.getContext();
        int dias = Fechas.diasHasta(evento.getFecha());

        vh.txtDias.setText(TextoDias.numero(contexto, dias));
        vh.txtEtiqueta.setText(TextoDias.etiqueta(contexto, dias));
        vh.txtTitulo.setText(evento.getTitulo());
        vh.txtFecha.setText(Fechas.fechaCorta(evento.getFecha()));

        // Mostramos la línea de aviso solo si tiene el aviso activado.
        if (evento.isAvisar()) {
            vh.txtAviso.setText(contexto.getString(
                    R.string.aviso_a_las, Fechas.hora(evento.getMinutosAviso())));
            vh.txtAviso.setVisibility(View.VISIBLE);
        } else {
            vh.txtAviso.setVisibility(View.GONE);
        }

        // Only negative days count as past. Today (0) stays fully opaque.
        boolean yaPaso = dias < 0;
        vh.itemView.setAlpha(yaPaso ? OPACIDAD_PASADO : 1f);

        // The listener is reset on every bind so a recycled card reports its current event.
        vh.itemView.setOnClickListener(v -> alPulsar.accept(evento));
    }

    /** Guarda referencias a las vistas de una tarjeta para no buscarlas una y otra vez. */
    static class EventoViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDias;
        final TextView txtEtiqueta;
        final TextView txtTitulo;
        final TextView txtFecha;
        final TextView txtAviso;

        EventoViewHolder(View vista) {
            super(vista);
            txtDias = vista.findViewById(R.id.txtDias);
            txtEtiqueta = vista.findViewById(R.id.txtEtiqueta);
            txtTitulo = vista.findViewById(R.id.txtTitulo);
            txtFecha = vista.findViewById(R.id.txtFecha);
            txtAviso = vista.findViewById(R.id.txtAviso);
        }
    }
}
