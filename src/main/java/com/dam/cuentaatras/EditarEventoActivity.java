/*
 * Runs a form that either creates an event or edits the one whose id arrives in the intent extra.
 * The date is held as local-midnight milliseconds and the reminder time as minutes since 00:00.
 * Both values go through Fechas: to convert to and from the UTC day the date picker uses, and to
 * build the button text. Both survive rotation through the saved-state bundle. When editing, the
 * stored event is loaded through the ViewModel and applied to the fields in a callback. Saving
 * checks the title and date, builds an Evento, passes it to the ViewModel and closes the screen.
 */
package com.dam.cuentaatras;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

/** Pantalla para crear un evento nuevo o editar uno existente. */
public class EditarEventoActivity extends AppCompatActivity {

    /** Extra que indica qué evento abrir. Si falta, se crea uno nuevo. */
    public static final String EXTRA_ID = "evento_id";

    private static final int SIN_ID = -1; // sin id = lo estamos creando
    private static final long SIN_FECHA = -1L; // marca de "todavía no se ha elegido"

    // Claves para guardar el estado al girar la pantalla.
    private static final String ESTADO_FECHA = "fecha";
    private static final String ESTADO_MINUTOS = "minutos_aviso";

    private EventosViewModel viewModel;

    /**
     * Stays SIN_ID when the extra is missing, and every later choice between creating and editing
     * reads it.
     */
    private int idEvento = SIN_ID;
    private long fecha = SIN_FECHA;       // medianoche local de la fecha elegida
    /**
     * 9 * 60 = 540, so a new event defaults to a 09:00 reminder.
     */
    private int minutosAviso = 9 * 60;     // hora del aviso expresada en minutos desde las 00:00

    private TextInputEditText inputTitulo;
    private MaterialButton btnFecha;
    private MaterialButton btnHora;
    private MaterialSwitch switchAvisar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_evento);

        idEvento = getIntent().getIntExtra(EXTRA_ID, SIN_ID);
        // This one flag picks the title, decides whether the delete button appears, and decides
        // whether the stored event is loaded.
        boolean editando = idEvento != SIN_ID;

        setTitle(editando ? R.string.editar_evento : R.string.nuevo_evento);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // flecha atrás
        }

        viewModel = new ViewModelProvider(this).get(EventosViewModel.class);

        inputTitulo = findViewById(R.id.inputTitulo);
        btnFecha = findViewById(R.id.btnFecha);
        btnHora = findViewById(R.id.btnHora);
        switchAvisar = findViewById(R.id.switchAvisar);
        MaterialButton btnGuardar = findViewById(R.id.btnGuardar);
        MaterialButton btnEliminar = findViewById(R.id.btnEliminar);

        btnFecha.setOnClickListener(v -> elegirFecha());
        btnHora.setOnClickListener(v -> elegirHora());

        // Al apagar el switch, no hace falta elegir hora, así que se oculta.
        switchAvisar.setOnCheckedChangeListener((boton, marcado) ->
                btnHora.setVisibility(marcado ? android.view.View.VISIBLE : android.view.View.GONE));

        btnGuardar.setOnClickListener(v -> guardar());

        if (editando) {
            btnEliminar.setVisibility(android.view.View.VISIBLE);
            btnEliminar.setOnClickListener(v -> {
                // Deleting needs only the id, and the screen closes right after handing it over.
                viewModel.eliminar(idEvento);
                finish();
            });
        }

        // Si venimos de una rotación, no recargamos el evento: ya se guardó el estado.
        if (savedInstanceState != null) {
            // Restoring from the bundle instead of reloading keeps a date or time picked before
            // the rotation; reloading would overwrite them with the stored values. A missing key
            // falls back to SIN_FECHA and the current minutes.
            fecha = savedInstanceState.getLong(ESTADO_FECHA, SIN_FECHA);
            minutosAviso = savedInstanceState.getInt(ESTADO_MINUTOS, minutosAviso);
        } else if (editando) {
            // Cargamos el evento existente de la base de datos para rellenar los campos.
            viewModel.obtener(idEvento, this::rellenarCampos);
        }

        // These run before any load callback, so an edited event first shows the prompt text and
        // 09:00 until rellenarCampos repaints with the stored values.
        mostrarFecha();
        mostrarHora();
    }

    @Override
    protected void onSaveInstanceState(Bundle estado) {
        super.onSaveInstanceState(estado);
        estado.putLong(ESTADO_FECHA, fecha);
        estado.putInt(ESTADO_MINUTOS, minutosAviso);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void rellenarCampos(Evento evento) {
        // With no event, the fields keep their defaults and the user is in effect creating a new
        // one under the same id.
        if (evento == null) {
            return;
        }
        inputTitulo.setText(evento.getTitulo());
        fecha = evento.getFecha();
        minutosAviso = evento.getMinutosAviso();
        // Checking the switch also fires its listener, which sets the time button's visibility;
        // mostrarHora below sets it again from the same state.
        switchAvisar.setChecked(evento.isAvisar());
        mostrarFecha();
        mostrarHora();
    }

    private void mostrarFecha() {
        btnFecha.setText(
                fecha == SIN_FECHA ? getString(R.string.elegir_fecha) : Fechas.fechaCompleta(fecha));
    }

    private void mostrarHora() {
        btnHora.setText(getString(R.string.hora_aviso_boton, Fechas.hora(minutosAviso)));
        // The visibility is derived from the switch each time, so a restored or loaded state shows
        // or hides the time button consistently.
        btnHora.setVisibility(
                switchAvisar.isChecked() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void elegirFecha() {
        long preseleccion;
        // Without a chosen date, the picker opens on today; otherwise the stored local midnight is
        // converted to the UTC value the picker expects.
        if (fecha == SIN_FECHA) {
            preseleccion = MaterialDatePicker.todayInUtcMilliseconds();
        } else {
            preseleccion = Fechas.deLocalAUtc(fecha);
        }

        MaterialDatePicker<Long> selector = MaterialDatePicker.Builder.datePicker()
                .setTitleText(R.string.elegir_fecha)
                .setSelection(preseleccion)
                .build();

        // El selector trabaja en UTC; lo convertimos a nuestra medianoche local.
        selector.addOnPositiveButtonClickListener(seleccionUtc -> {
            fecha = Fechas.deUtcALocal(seleccionUtc);
            mostrarFecha();
        });

        selector.show(getSupportFragmentManager(), "fecha");
    }

    private void elegirHora() {
        // The stored minutes are split back into clock fields, so 540 opens the picker at hour 9,
        // minute 0.
        MaterialTimePicker selector = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(minutosAviso / 60)
                .setMinute(minutosAviso % 60)
                .setTitleText(R.string.hora_del_aviso)
                .build();

        selector.addOnPositiveButtonClickListener(v -> {
            // For example, 18:30 is stored as 18 * 60 + 30 = 1110.
            minutosAviso = selector.getHour() * 60 + selector.getMinute();
            mostrarHora();
        });

        selector.show(getSupportFragmentManager(), "hora");
    }

    private void guardar() {
        // A null text counts as empty, and trimming makes a title of only spaces fail the check
        // below.
        String titulo = inputTitulo.getText() == null
                ? "" : inputTitulo.getText().toString().trim();

        if (titulo.isEmpty()) {
            inputTitulo.setError(getString(R.string.error_titulo));
            return;
        }
        if (fecha == SIN_FECHA) {
            Toast.makeText(this, R.string.error_fecha, Toast.LENGTH_SHORT).show();
            return;
        }

        Evento evento = new Evento(titulo, fecha, switchAvisar.isChecked(), minutosAviso);
        // Only when editing is the loaded id copied onto the new Evento, so viewModel.guardar
        // receives the existing row's id; a new event is left without one.
        if (idEvento != SIN_ID) {
            evento.setId(idEvento);
        }

        viewModel.guardar(evento);
        finish();
    }
}
