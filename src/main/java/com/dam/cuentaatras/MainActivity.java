/*
 * Shows the event list delivered by EventosViewModel's LiveData and opens EditarEventoActivity
 * either with an event id (tapping a card) or without one (the add button). The menu offers to pin
 * CuentaAtrasWidget. On Android 13 and later, creation asks for the notification permission if it
 * is not granted; a refusal arrives through the launcher's callback, which shows a snackbar
 * leading to the app's notification settings.
 */
package com.dam.cuentaatras;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

/** Pantalla principal: la lista de eventos con los días que faltan o que han pasado. */
public class MainActivity extends AppCompatActivity {

    // Si se niega el permiso de notificaciones, se dice que los avisos no llegarán.
    private final ActivityResultLauncher<String> pedirPermiso = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), concedido -> {
                // Only a refusal gets feedback; a granted permission needs nothing more.
                if (!concedido) {
                    mostrarSinPermiso();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recycler = findViewById(R.id.recyclerEventos);
        TextView txtVacio = findViewById(R.id.txtVacio);

        // Al tocar una tarjeta se abre el editor con ese evento.
        EventoAdapter adaptador = new EventoAdapter(evento -> startActivity(
                new Intent(this, EditarEventoActivity.class)
                        .putExtra(EditarEventoActivity.EXTRA_ID, evento.getId())));
        recycler.setAdapter(adaptador);
        // Sin animaciones: la de añadir termina con opacidad 1 y quitaría el atenuado de los pasados.
        recycler.setItemAnimator(null);

        EventosViewModel viewModel = new ViewModelProvider(this).get(EventosViewModel.class);
        // Each Room emission replaces the whole list, which submitList compares with the previous
        // one. The empty text follows the size, so an empty table shows only the message.
        viewModel.getEventos().observe(this, eventos -> {
            adaptador.submitList(eventos);
            txtVacio.setVisibility(eventos.isEmpty() ? View.VISIBLE : View.GONE);
        });

        // Sin el extra, el editor crea un evento nuevo.
        findViewById(R.id.fabNuevo).setOnClickListener(
                v -> startActivity(new Intent(this, EditarEventoActivity.class)));

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions make no request. Otherwise the request is launched again on every onCreate for
        // as long as the permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            pedirPermiso.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.accionAnadirWidget) {
            AppWidgetManager manager = getSystemService(AppWidgetManager.class);
            // When the launcher cannot pin widgets, a long toast with the widget_manual text is
            // shown instead.
            if (manager.isRequestPinAppWidgetSupported()) {
                // El lanzador pregunta al usuario dónde colocarlo.
                manager.requestPinAppWidget(
                        new ComponentName(this, CuentaAtrasWidget.class), null, null);
            } else {
                Toast.makeText(this, R.string.widget_manual, Toast.LENGTH_LONG).show();
            }
            // Returning true marks the item as handled; any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void mostrarSinPermiso() {
        // The snackbar is attached to the list. Its action opens the system notification settings
        // for this package, passed in EXTRA_APP_PACKAGE.
        Snackbar.make(findViewById(R.id.recyclerEventos), R.string.sin_permiso_avisos,
                        Snackbar.LENGTH_LONG)
                .setAction(R.string.ajustes, v -> startActivity(
                        new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())))
                .show();
    }
}
