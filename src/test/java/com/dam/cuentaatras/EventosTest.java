/*
 * Drives the real list and editor under Robolectric. Each test creates a MainActivity, sets up
 * events through Pruebas or through the editor's widgets, and polls the RecyclerView until Room's
 * LiveData has delivered. The editor is opened with the Intent the list has just started, so the
 * tests use the same extras as the app: none for a new event, the event id for editing.
 * Pruebas.reiniciar runs after each test to clear the static database and ViewModel factory.
 */
package com.dam.cuentaatras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** La lista de eventos y el editor: crear, editar y eliminar. */
@RunWith(RobolectricTestRunner.class)
public class EventosTest {

    /**
     * Field initializers run for each test instance, so every test gets a new list activity before
     * its method starts.
     */
    private final MainActivity lista = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final RecyclerView recycler = lista.findViewById(R.id.recyclerEventos);

    @After
    public void reiniciar() throws Exception {
        Pruebas.reiniciar();
    }

    /** Abre el editor con la intención que la lista acaba de lanzar. */
    private EditarEventoActivity abrirEditor() {
        // getNextStartedActivity takes the intent the list just fired, so the editor receives the
        // same EXTRA_ID, or none.
        return Robolectric.buildActivity(EditarEventoActivity.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
    }

    private EditarEventoActivity abrirPrimero() throws Exception {
        // The card exists only after the query has reached the adapter, so the click has to wait
        // for it.
        Pruebas.esperar(() -> recycler.getChildCount() == 1);
        recycler.getChildAt(0).performClick();
        return abrirEditor();
    }

    private static String texto(EditarEventoActivity editor, int id) {
        return Pruebas.texto(editor.getWindow().getDecorView(), id);
    }

    @Test
    public void laListaMuestraLosEventosPorFechaYElTextoVacioSinEventos() throws Exception {
        View txtVacio = lista.findViewById(R.id.txtVacio);
        // An empty table delivers an empty list, which makes the empty text visible.
        Pruebas.esperar(() -> txtVacio.getVisibility() == View.VISIBLE);

        // Saved in the order +5, 0, −1 days, yet the list shows Viaje, Boda, Examen: the order
        // comes from the dates, not from the insertion order.
        Pruebas.guardar(new Evento("Examen", Pruebas.dentroDeDias(5), false, 540));
        Pruebas.guardar(new Evento("Boda", Pruebas.dentroDeDias(0), true, 1125));
        Pruebas.guardar(new Evento("Viaje", Pruebas.dentroDeDias(-1), false, 540));
        Pruebas.esperar(() -> recycler.getChildCount() == 3);
        assertEquals(View.GONE, txtVacio.getVisibility());

        // A past event shows the number plus the "atrás" label, hides the reminder line because
        // avisar is false, and is dimmed to 0.5; the dimming holds only because MainActivity
        // removes the item animator.
        View pasado = recycler.getChildAt(0);
        assertEquals("Viaje", Pruebas.texto(pasado, R.id.txtTitulo));
        assertEquals("1 día atrás", Pruebas.texto(pasado, R.id.txtDias) + " " + Pruebas.texto(pasado, R.id.txtEtiqueta));
        assertEquals(View.GONE, pasado.findViewById(R.id.txtAviso).getVisibility());
        assertEquals(0.5f, pasado.getAlpha(), 0f);

        View hoy = recycler.getChildAt(1);
        assertEquals("Hoy", Pruebas.texto(hoy, R.id.txtDias));
        // 1125 minutes is shown as 18:45.
        assertEquals("Aviso a las 18:45", Pruebas.texto(hoy, R.id.txtAviso));
        assertEquals(1f, hoy.getAlpha(), 0f);

        View futuro = recycler.getChildAt(2);
        assertEquals("5 días", Pruebas.texto(futuro, R.id.txtDias) + " " + Pruebas.texto(futuro, R.id.txtEtiqueta));
    }

    @Test
    public void crearPideTituloYFechaYGuardaLoElegidoEnLosSelectores() throws Exception {
        lista.findViewById(R.id.fabNuevo).performClick();
        EditarEventoActivity editor = abrirEditor();
        assertEquals("Nuevo evento", editor.getTitle().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.btnEliminar).getVisibility());
        TextView titulo = editor.findViewById(R.id.inputTitulo);
        View guardar = editor.findViewById(R.id.btnGuardar);

        // Saving with an empty title sets an error on the field; with a title but no date, a toast
        // is shown and the editor stays open.
        guardar.performClick();
        assertEquals("Escribe un título", String.valueOf(titulo.getError()));
        titulo.setText("Cumpleaños");
        guardar.performClick();
        assertEquals("Elige una fecha", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // El selector de fecha abre en hoy, y se acepta.
        editor.findViewById(R.id.btnFecha).performClick();
        // Lets the fragment transaction commit so the picker can be found by its tag, "fecha".
        Pruebas.asentar();
        ((MaterialDatePicker<?>) editor.getSupportFragmentManager().findFragmentByTag("fecha"))
                .requireView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        // Confirming the picker's default selection, today, must show today's date in the full
        // format.
        assertEquals(Fechas.fechaCompleta(Pruebas.dentroDeDias(0)), texto(editor, R.id.btnFecha));

        // The switch is turned on before the time is chosen, so the reminder is saved.
        editor.findViewById(R.id.switchAvisar).performClick();
        editor.findViewById(R.id.btnHora).performClick();
        Pruebas.asentar();
        MaterialTimePicker selectorHora =
                (MaterialTimePicker) editor.getSupportFragmentManager().findFragmentByTag("hora");
        selectorHora.setHour(18);
        selectorHora.setMinute(45);
        selectorHora.requireView()
                .findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        // 18:45 is stored as 18 × 60 + 45 = 1125 minutes, which is checked below.
        assertEquals("Hora del aviso: 18:45", texto(editor, R.id.btnHora));

        guardar.performClick();
        // The editor finishes right after the click, without waiting for the database write.
        assertTrue(editor.isFinishing());
        Pruebas.esperar(() -> recycler.getChildCount() == 1);
        assertEquals("Cumpleaños", Pruebas.texto(recycler.getChildAt(0), R.id.txtTitulo));
        Evento guardado = Pruebas.eventos().get(0);
        // The stored date is local midnight of today, not the picker's UTC midnight.
        assertEquals(Pruebas.dentroDeDias(0), guardado.getFecha());
        assertTrue(guardado.isAvisar());
        assertEquals(1125, guardado.getMinutosAviso());
    }

    @Test
    public void editarRellenaElEditorYCambiaLaMismaFila() throws Exception {
        Evento evento = Pruebas.guardar(new Evento("Viaje", Pruebas.dentroDeDias(3), true, 600));
        EditarEventoActivity editor = abrirPrimero();
        TextView titulo = editor.findViewById(R.id.inputTitulo);
        // The editor loads the event asynchronously, so the test waits until the title has been
        // filled in.
        Pruebas.esperar(() -> titulo.getText().toString().equals("Viaje"));
        assertEquals("Editar evento", editor.getTitle().toString());
        assertEquals(Fechas.fechaCompleta(evento.getFecha()), texto(editor, R.id.btnFecha));
        assertTrue(((CompoundButton) editor.findViewById(R.id.switchAvisar)).isChecked());
        // 600 minutes is shown as 10:00.
        assertEquals("Hora del aviso: 10:00", texto(editor, R.id.btnHora));

        titulo.setText("Viaje a Roma");
        editor.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> Pruebas.texto(recycler.getChildAt(0), R.id.txtTitulo).equals("Viaje a Roma"));
        List<Evento> eventos = Pruebas.eventos();
        assertEquals(1, eventos.size());
        // The same id and date after saving show that the edit changed the existing row and added
        // no new one.
        assertEquals(evento.getId(), eventos.get(0).getId());
        assertEquals(evento.getFecha(), eventos.get(0).getFecha());
    }

    @Test
    public void eliminarQuitaElEventoYSuTarjeta() throws Exception {
        Pruebas.guardar(new Evento("Viaje", Pruebas.dentroDeDias(3), false, 540));
        EditarEventoActivity editor = abrirPrimero();
        View eliminar = editor.findViewById(R.id.btnEliminar);
        assertEquals(View.VISIBLE, eliminar.getVisibility());

        eliminar.performClick();
        // The delete finishes the editor at once; the card disappears only after Room emits the
        // new list.
        assertTrue(editor.isFinishing());
        Pruebas.esperar(() -> recycler.getChildCount() == 0);
        assertTrue(Pruebas.eventos().isEmpty());
    }
}
