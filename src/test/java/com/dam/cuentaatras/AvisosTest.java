/*
 * Follows the reminder path under Robolectric. Saving through Pruebas schedules an alarm at the
 * chosen minute of the event's day; sending that alarm's PendingIntent, which Programador
 * addresses to AvisoReceiver, produces the notification, and tapping the notification opens
 * MainActivity. Other tests check that events without a reminder, past or deleted get no alarm,
 * that a boot broadcast reschedules, and that refusing the permission shows the settings snackbar.
 * Pruebas.reiniciar after each test clears the static database and ViewModel factory.
 */
package com.dam.cuentaatras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;
import java.time.ZoneId;

/** Avisos: la alarma de cada evento, su notificación, el reinicio y el permiso. */
@RunWith(RobolectricTestRunner.class)
public class AvisosTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmas = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notificaciones =
            shadowOf(app.getSystemService(NotificationManager.class));

    @After
    public void reiniciar() throws Exception {
        Pruebas.reiniciar();
    }

    @Test
    public void elAvisoSaltaElDiaDelEventoALaHoraElegidaYMuestraLaNotificacion() throws Exception {
        // 1125 minutes gives 1125 / 60 = 18 and 1125 % 60 = 45, so the alarm must fall tomorrow at
        // 18:45 local time.
        Pruebas.guardar(new Evento("Dentista", Pruebas.dentroDeDias(1), true, 1125));

        ShadowAlarmManager.ScheduledAlarm alarma = alarmas.getNextScheduledAlarm();
        assertEquals(LocalDate.now().plusDays(1).atTime(18, 45).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli(), alarma.getTriggerAtMs());
        // The notification appears asynchronously after the broadcast, so the test polls until
        // exactly one exists.
        alarma.operation.send();
        Pruebas.esperar(() -> notificaciones.size() == 1);

        Notification aviso = notificaciones.getAllNotifications().get(0);
        assertEquals("Dentista", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("¡Es hoy!", aviso.extras.getString(Notification.EXTRA_TEXT));
        // The expected texts are the app's string resources in the test locale.
        assertEquals("Avisos de eventos", app.getSystemService(NotificationManager.class)
                .getNotificationChannel(aviso.getChannelId()).getName());
        aviso.contentIntent.send();
        // The content intent must start MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinAvisoPasadoOEliminadoNoHayAlarmaNiNotificacion() throws Exception {
        Evento evento = Pruebas.guardar(new Evento("Dentista", Pruebas.dentroDeDias(1), true, 600));
        // Yesterday's event has its reminder on, but its trigger time is already past, so
        // programar cancels instead of scheduling; only the first event counts.
        Pruebas.guardar(new Evento("Pasado", Pruebas.dentroDeDias(-1), true, 600));
        assertEquals(1, alarmas.getScheduledAlarms().size());

        // Reusing the id makes this save replace the same event; with avisar false, programar
        // cancels its alarm.
        Evento sinAviso = new Evento("Dentista", evento.getFecha(), false, 600);
        sinAviso.setId(evento.getId());
        Pruebas.guardar(sinAviso);
        assertTrue(alarmas.getScheduledAlarms().isEmpty());

        // Saving the original again restores its alarm, so the deletion that follows is what has
        // to remove it.
        Pruebas.guardar(evento);
        Pruebas.eliminar(evento.getId());
        assertTrue(alarmas.getScheduledAlarms().isEmpty());

        // Una alarma que llegue tarde no muestra nada.
        app.sendBroadcast(new Intent(app, AvisoReceiver.class).putExtra(AvisoReceiver.EXTRA_ID, evento.getId()));
        // Lets the broadcast's work finish before checking that no notification appeared for the
        // deleted event.
        Pruebas.asentar();
        assertEquals(0, notificaciones.size());
    }

    @Test
    public void alReiniciarSeProgramanOtraVezLosAvisosYLaMedianoche() throws Exception {
        // Inserting through the DAO skips Programador, so no alarm exists before the boot
        // broadcast.
        Pruebas.enSegundoPlano(() -> BaseDatos.getInstancia(app).eventoDao()
                .insertar(new Evento("Dentista", Pruebas.dentroDeDias(2), true, 540)));
        // Binds one widget so the boot handling has a widget to refresh. The two expected alarms
        // are the event's reminder and the midnight one named in the test.
        shadowOf(AppWidgetManager.getInstance(app))
                .bindAppWidgetId(1, new ComponentName(app, CuentaAtrasWidget.class));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Pruebas.esperar(() -> alarmas.getScheduledAlarms().size() == 2);
    }

    @Test
    public void siSeNiegaElPermisoUnSnackbarLlevaALosAjustes() throws Exception {
        // setup runs onCreate, and the shadow records its permission request instead of showing a
        // dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest peticion = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, peticion.requestedPermissions[0]);

        // A denial passed through onRequestPermissionsResult reaches the ActivityResult callback,
        // which shows the snackbar.
        main.onRequestPermissionsResult(peticion.requestCode, peticion.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Pruebas.asentar();
        View ventana = main.getWindow().getDecorView();
        assertEquals("Sin permiso de notificaciones no llegarán los avisos",
                Pruebas.texto(ventana, com.google.android.material.R.id.snackbar_text));

        // Clicking the snackbar action must start the notification settings for this package.
        ventana.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent ajustes = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, ajustes.getAction());
        assertEquals(app.getPackageName(), ajustes.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
