/*
 * Rebuilds all event alarms and widgets off the main thread when the receiver fires.
 */
package com.dam.cuentaatras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SistemaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context contexto, Intent intencion) {
        Context aplicacion = contexto.getApplicationContext();
        // goAsync keeps the broadcast alive during the background work, and the finally block
        // calls finish even if reprogramming throws.
        PendingResult pendiente = goAsync();

        BaseDatos.EJECUTOR.execute(() -> {
            try {
                RepositorioEventos repositorio = new RepositorioEventos(aplicacion);
                repositorio.reprogramarTodo();
            } finally {
                pendiente.finish();
            }
        });
    }
}
