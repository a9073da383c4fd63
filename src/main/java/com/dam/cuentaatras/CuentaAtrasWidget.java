package com.dam.cuentaatras;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * El proveedor del widget. Android lo llama cuando el widget se coloca y cuando se
 * actualiza; además recibe la acción de actualización programada para la medianoche.
 */
public class CuentaAtrasWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context contexto, AppWidgetManager manager, int[] ids) {
        // Refrescamos contenido y volvemos a programar la actualización de medianoche.
        refrescar(contexto, goAsync());
    }

    @Override
    public void onReceive(Context contexto, Intent intent) {
        // The midnight alarm sends this custom action. The base AppWidgetProvider does not handle
        // it, so it is caught here, and everything else goes to super, which dispatches onUpdate,
        // onEnabled and onDisabled.
        if (Actualizador.ACCION_ACTUALIZAR.equals(intent.getAction())) {
            refrescar(contexto, goAsync());
        } else {
            super.onReceive(contexto, intent);
        }
    }

    @Override
    public void onEnabled(Context contexto) {
        // Al colocarse el primer widget se programa la actualización de medianoche.
        Actualizador.programarMedianoche(contexto);
    }

    @Override
    public void onDisabled(Context contexto) {
        // Al quitarse el último widget se cancela.
        Actualizador.cancelarMedianoche(contexto);
    }

    /** Refresca en segundo plano, manteniendo vivo el receptor hasta terminar. */
    private void refrescar(Context contexto, BroadcastReceiver.PendingResult pendiente) {
        // Each goAsync() result must be finished once. The finally does it even if the refresh
        // throws.
        Context app = contexto.getApplicationContext();
        BaseDatos.EJECUTOR.execute(() -> {
            try {
                Actualizador.actualizarWidgets(app);
                // This reschedules after every refresh because the alarm is one-shot. When no
                // widgets remain, programarMedianoche cancels the alarm instead.
                Actualizador.programarMedianoche(app);
            } finally {
                pendiente.finish();
            }
        });
    }
}
