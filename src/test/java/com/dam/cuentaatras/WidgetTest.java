/*
 * Checks the home-screen countdown widget under Robolectric. colocar binds an id to
 * CuentaAtrasWidget and sends the enabled and update broadcasts a launcher would, and each test
 * then reads the drawn views through the shadow AppWidgetManager. The tests cover which event the
 * widget shows and how deletions redraw it, the refresh alarm set just after midnight and
 * cancelled when the widget is disabled, and the menu action that either asks the launcher to pin
 * the widget or shows a toast with manual steps.
 */
package com.dam.cuentaatras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/** El widget de cuenta atrás, su refresco de medianoche y la acción de añadirlo. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName widget = new ComponentName(app, CuentaAtrasWidget.class);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * The shadow lets the tests inspect and fire the alarms the widget code schedules.
     */
    private final ShadowAlarmManager alarmas = shadowOf(app.getSystemService(AlarmManager.class));

    @After
    public void reiniciar() throws Exception {
        // Runs after each test, so whatever Pruebas.reiniciar clears does not leak into the next
        // test.
        Pruebas.reiniciar();
    }

    /**
     * The same id is bound and passed in EXTRA_APPWIDGET_IDS, so the update draws into the widget
     * the tests later read.
     */
    private static final int ID = 7;

    /** Coloca un widget como lo hace el lanzador: lo enlaza y avisa al proveedor. */
    private void colocar() throws Exception {
        widgets.bindAppWidgetId(ID, widget);
        // Enabled is sent before update, the order a launcher uses when the first widget is added.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(widget));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(widget)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ID}));
        Pruebas.asentar();
    }

    @Test
    public void muestraElEventoMasProximoSinLosPasadosYSeRefrescaAlCambiar() throws Exception {
        // The past event comes earliest but must be skipped, which leaves Boda, one day away, as
        // the nearest upcoming event.
        Pruebas.guardar(new Evento("Viaje", Pruebas.dentroDeDias(-2), false, 540));
        Evento boda = Pruebas.guardar(new Evento("Boda", Pruebas.dentroDeDias(1), false, 540));
        Evento examen = Pruebas.guardar(new Evento("Examen", Pruebas.dentroDeDias(9), false, 540));
        colocar();

        View vista = widgets.getViewFor(ID);
        assertEquals("Boda", Pruebas.texto(vista, R.id.widgetTitulo));
        // With one day left, the count and the label join into the singular "1 día".
        assertEquals("1 día", Pruebas.texto(vista, R.id.widgetDias) + " " + Pruebas.texto(vista, R.id.widgetEtiqueta));
        vista.findViewById(R.id.widgetRaiz).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // No update broadcast is sent here, so the new title shows that deleting through Pruebas
        // redraws the widget by itself.
        Pruebas.eliminar(boda.getId());
        assertEquals("Examen", Pruebas.texto(widgets.getViewFor(ID), R.id.widgetTitulo));

        Pruebas.eliminar(examen.getId());
        vista = widgets.getViewFor(ID);
        assertEquals("Sin eventos próximos", Pruebas.texto(vista, R.id.widgetTitulo));
        // With nothing upcoming, the count and the label are both empty.
        assertEquals("", Pruebas.texto(vista, R.id.widgetDias) + Pruebas.texto(vista, R.id.widgetEtiqueta));
    }

    @Test
    public void laAlarmaDeMedianocheRefrescaYSeVuelveAPonerHastaQuitarElUltimo() throws Exception {
        colocar();
        // The refresh is expected at 00:01 tomorrow in the device's time zone, one minute after
        // the date changes.
        long manana = LocalDate.now().plusDays(1).atTime(0, 1).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        // getNextScheduledAlarm takes the alarm off the shadow's list, so the empty check below
        // proves that only one alarm was set.
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas.getNextScheduledAlarm();
        assertEquals(manana, alarma.getTriggerAtMs());
        assertTrue(alarmas.getScheduledAlarms().isEmpty());

        // Directo al DAO, sin refrescar: el título nuevo solo llega con la alarma.
        Pruebas.enSegundoPlano(() -> BaseDatos.getInstancia(app).eventoDao()
                .insertar(new Evento("Boda", Pruebas.dentroDeDias(3), false, 540)));
        // Firing the pending intent runs the refresh, and waiting for one new alarm confirms that
        // it scheduled the next midnight.
        alarma.operation.send();
        Pruebas.esperar(() -> alarmas.getScheduledAlarms().size() == 1);
        assertEquals("Boda", Pruebas.texto(widgets.getViewFor(ID), R.id.widgetTitulo));

        // Disabling the widget must cancel the pending alarm.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(widget));
        Pruebas.asentar();
        assertTrue(alarmas.getScheduledAlarms().isEmpty());
    }

    @Test
    public void elMenuPideAlLanzadorQueLoFijeOExplicaComoAnadirlo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without pin support, the menu falls back to a toast with instructions.
        widgets.setRequestPinAppWidgetSupported(false);
        shadowOf(main).clickMenuItem(R.id.accionAnadirWidget);
        assertEquals(main.getString(R.string.widget_manual), ShadowToast.getTextOfLatestToast());

        // Clearing the toast record lets the later null check prove that the second click showed
        // no toast.
        ShadowToast.reset();
        widgets.setRequestPinAppWidgetSupported(true);
        shadowOf(main).clickMenuItem(R.id.accionAnadirWidget);
        // With pin support, the request itself adds one widget id for the provider.
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(widget).length);
        assertNull(ShadowToast.getLatestToast());
    }
}
