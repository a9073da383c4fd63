/*
 * Posts the "today" notification for an event, creating the channel the first time it is missing.
 * The event id serves both as the PendingIntent request code and as the notification id. Each
 * event therefore keeps a single notification, which a new call for the same id replaces, and
 * tapping it opens MainActivity.
 */
package com.dam.cuentaatras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Muestra el aviso del día de un evento. */
public final class Notificaciones {

    private static final String CANAL = "avisos";

    private Notificaciones() {
    }

    /**
     * Expects a saved event: an event with id 0 would use request code 0 and notification id 0.
     */
    public static void mostrarAviso(Context contexto, Evento evento) {
        NotificationManager manager = contexto.getSystemService(NotificationManager.class);
        // The channel is created only when the lookup finds nothing, so later calls reuse the
        // existing one with its name and description.
        if (manager.getNotificationChannel(CANAL) == null) {
            NotificationChannel canal = new NotificationChannel(CANAL,
                    contexto.getString(R.string.canal_nombre), NotificationManager.IMPORTANCE_DEFAULT);
            canal.setDescription(contexto.getString(R.string.canal_descripcion));
            manager.createNotificationChannel(canal);
        }

        // Al tocarla se abre la lista y la notificación se quita (setAutoCancel).
        PendingIntent abrirApp = PendingIntent.getActivity(
                contexto,
                evento.getId(),
                new Intent(contexto, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id passed here must match the channel just ensured, or the notification has
        // no channel to go to.
        Notification aviso = new Notification.Builder(contexto, CANAL)
                .setSmallIcon(R.drawable.ic_notificacion)
                .setContentTitle(evento.getTitulo())
                .setContentText(contexto.getString(R.string.aviso_hoy))
                .setContentIntent(abrirApp)
                .setAutoCancel(true)
                .build();
        // Una notificación por evento.
        manager.notify(evento.getId(), aviso);
    }
}
