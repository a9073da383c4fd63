package com.dam.cuentaatras;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/** Programa y cancela la alarma del aviso de cada evento. */
public final class Programador {

    private Programador() {
    }

    /** Alarma el día del evento a la hora del aviso; sin aviso o ya pasado, quita la que hubiera. */
    public static void programar(Context contexto, Evento evento) {
        Calendar momento = Calendar.getInstance();
        momento.setTimeInMillis(evento.getFecha());
        momento.set(Calendar.HOUR_OF_DAY, evento.getMinutosAviso() / 60);
        momento.set(Calendar.MINUTE, evento.getMinutosAviso() % 60);

        if (!evento.isAvisar() || momento.getTimeInMillis() <= System.currentTimeMillis()) {
            cancelar(contexto, evento.getId());
            return;
        }

        AlarmManager alarma = contexto.getSystemService(AlarmManager.class);
        // RTC_WAKEUP: el aviso llega a su hora aunque el dispositivo esté dormido.
        alarma.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, momento.getTimeInMillis(),
                crearIntencion(contexto, evento.getId(), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelar(Context contexto, int idEvento) {
        PendingIntent intencion = crearIntencion(contexto, idEvento, PendingIntent.FLAG_NO_CREATE);
        if (intencion != null) {
            AlarmManager alarma = contexto.getSystemService(AlarmManager.class);
            alarma.cancel(intencion);
            intencion.cancel();
        }
    }

    private static PendingIntent crearIntencion(Context contexto, int idEvento, int flags) {
        Intent intencion = new Intent(contexto, AvisoReceiver.class)
                .putExtra(AvisoReceiver.EXTRA_ID, idEvento);
        // El id como código de petición: una alarma por evento, y guardarlo otra vez la sustituye.
        return PendingIntent.getBroadcast(
                contexto,
                idEvento,
                intencion,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
