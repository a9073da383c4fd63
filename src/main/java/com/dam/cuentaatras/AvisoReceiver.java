package com.dam.cuentaatras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Se dispara cuando salta la alarma de un evento. Lee el evento, comprueba que el aviso
 * siga activado y lanza la notificación.
 */
public class AvisoReceiver extends BroadcastReceiver {

    /** Extra con el id del evento a avisar. */
    public static final String EXTRA_ID = "evento_id";

    @Override
    public void onReceive(Context contexto, Intent intent) {
        // -1 means the extra is missing, so there is no event to look up.
        int idEvento = intent.getIntExtra(EXTRA_ID, -1);
        if (idEvento == -1) {
            return;
        }

        // The lambda runs after onReceive returns, so it keeps the application context, not the
        // receiver's.
        Context app = contexto.getApplicationContext();

        // goAsync() permite hacer trabajo largo dentro de un BroadcastReceiver sin que
        // el sistema mate el proceso a los pocos segundos.
        PendingResult pendiente = goAsync();

        BaseDatos.EJECUTOR.execute(() -> {
            try {
                Evento evento = BaseDatos.getInstancia(app).eventoDao().obtenerPorId(idEvento);
                // Solo avisamos si el evento existe y el aviso sigue activado.
                if (evento != null && evento.isAvisar()) {
                    Notificaciones.mostrarAviso(app, evento);
                }
            } finally {
                // This is in finally so the async result is released even if the query or
                // notification throws.
                pendiente.finish();
            }
        });
    }
}
