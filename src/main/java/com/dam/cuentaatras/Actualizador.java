package com.dam.cuentaatras;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;

/**
 * Refresca los widgets de cuenta atrás con el evento más próximo y programa su
 * actualización diaria.
 */
public final class Actualizador {

    /** Acción especial que usamos para avisar al receptor cuando llega la medianoche. */
    public static final String ACCION_ACTUALIZAR =
            "com.dam.cuentaatras.ACTUALIZAR_WIDGET";

    private Actualizador() {
    }

    /** Actualiza todos los widgets que haya colocados. */
    public static void actualizarWidgets(Context contexto) {
        AppWidgetManager manager = AppWidgetManager.getInstance(contexto);
        ComponentName componente = new ComponentName(contexto, CuentaAtrasWidget.class);
        int[] ids = manager.getAppWidgetIds(componente);

        // Si no hay ningún widget colocado en la pantalla, no hacemos nada.
        if (ids.length == 0) {
            return;
        }

        // This is a blocking Room query, so callers run it on BaseDatos.EJECUTOR and not on the
        // main thread.
        List<Evento> eventos = BaseDatos.getInstancia(contexto).eventoDao().obtenerTodos();
        Evento proximo = buscarProximo(eventos);

        RemoteViews vistas = crearVistas(contexto, proximo);
        // Every placed widget gets the same views.
        manager.updateAppWidget(ids, vistas);
    }

    /**
     * Programa la actualización automática para que ocurra justo después de la
     * medianoche, momento en el que la cuenta atrás de todos los eventos baja un día.
     */
    public static void programarMedianoche(Context contexto) {
        AppWidgetManager manager = AppWidgetManager.getInstance(contexto);
        ComponentName componente = new ComponentName(contexto, CuentaAtrasWidget.class);
        int[] ids = manager.getAppWidgetIds(componente);

        // With no widgets placed, any pending alarm is cancelled instead of a new one being set.
        if (ids.length == 0) {
            cancelarMedianoche(contexto);
            return;
        }

        // Calendar.getInstance() uses local time, so this builds 00:01 of the next local day.
        // Called at 23:30 on the 5th, it gives 00:01 on the 6th. Called at 00:30 on the 6th, it
        // gives 00:01 on the 7th, so it never schedules for the current day.
        Calendar medianoche = Calendar.getInstance();
        medianoche.add(Calendar.DAY_OF_MONTH, 1);
        medianoche.set(Calendar.HOUR_OF_DAY, 0);
        medianoche.set(Calendar.MINUTE, 1); // un minuto pasada la medianoche
        medianoche.set(Calendar.SECOND, 0);
        medianoche.set(Calendar.MILLISECOND, 0);

        PendingIntent intencion = crearIntencionMedianoche(contexto, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarma = contexto.getSystemService(AlarmManager.class);
        // This is a one-shot alarm, so each refresh has to schedule it again. With RTC, and not
        // RTC_WAKEUP, it does not wake a sleeping device and is delivered once the device wakes.
        alarma.setAndAllowWhileIdle(
                AlarmManager.RTC,
                medianoche.getTimeInMillis(),
                intencion);
    }

    /** Cancela la actualización de medianoche (al quitarse el último widget). */
    public static void cancelarMedianoche(Context contexto) {
        PendingIntent intencion = crearIntencionMedianoche(contexto, PendingIntent.FLAG_NO_CREATE);
        if (intencion != null) {
            AlarmManager alarma = contexto.getSystemService(AlarmManager.class);
            alarma.cancel(intencion);
            intencion.cancel();
        }
    }

    private static PendingIntent crearIntencionMedianoche(Context contexto, int flags) {
        Intent intencion = new Intent(contexto, CuentaAtrasWidget.class)
                .setAction(ACCION_ACTUALIZAR);
        // Scheduling and cancelling must build the same PendingIntent (same component, action and
        // request code 0), or cancel would not find the alarm. With FLAG_NO_CREATE this returns
        // null when none exists.
        return PendingIntent.getBroadcast(
                contexto,
                0,
                intencion,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Devuelve el primer evento cuya fecha no ha pasado, o null si no queda ninguno. */
    private static Evento buscarProximo(List<Evento> eventos) {
        // This relies on obtenerTodos ordering by fecha ascending, so the first event not yet past
        // is the nearest. An event dated today (0 days) still counts.
        for (Evento evento : eventos) {
            if (Fechas.diasHasta(evento.getFecha()) >= 0) {
                return evento;
            }
        }
        return null;
    }

    /** Construye las vistas del widget a partir del evento que se va a mostrar. */
    private static RemoteViews crearVistas(Context contexto, Evento proximo) {
        RemoteViews vistas = new RemoteViews(
                contexto.getPackageName(),
                R.layout.widget_cuenta_atras);

        if (proximo == null) {
            vistas.setTextViewText(R.id.widgetTitulo,
                    contexto.getString(R.string.widget_sin_eventos));
            // The RemoteViews replace the whole widget, so fields left from an earlier event are
            // blanked explicitly.
            vistas.setTextViewText(R.id.widgetDias, "");
            vistas.setTextViewText(R.id.widgetEtiqueta, "");
        } else {
            int dias = Fechas.diasHasta(proximo.getFecha());
            vistas.setTextViewText(R.id.widgetTitulo, proximo.getTitulo());
            vistas.setTextViewText(R.id.widgetDias, TextoDias.numero(contexto, dias));
            vistas.setTextViewText(R.id.widgetEtiqueta, TextoDias.etiqueta(contexto, dias));
        }

        // Al tocar el widget, se abre la app.
        Intent abrirApp = new Intent(contexto, MainActivity.class);
        PendingIntent tocar = PendingIntent.getActivity(
                contexto,
                0,
                abrirApp,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        vistas.setOnClickPendingIntent(R.id.widgetRaiz, tocar);

        return vistas;
    }
}
