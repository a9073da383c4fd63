package com.dam.cuentaatras;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Ayudas de las pruebas: esperar al hilo de la base de datos y al principal, y datos de partida. */
final class Pruebas {

    private Pruebas() {}

    /** Deja terminar lo pendiente en BaseDatos.EJECUTOR, en Room y en el hilo principal. */
    static void asentar() throws Exception {
        for (int i = 0; i < 3; i++) {
            BaseDatos.EJECUTOR.submit(() -> {}).get();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void esperar(BooleanSupplier condicion) throws Exception {
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            asentar();
        }
        assertTrue(condicion.getAsBoolean());
    }

    /** Room no deja tocar la base de datos desde el hilo principal, que es el de la prueba. */
    static <T> T enSegundoPlano(Callable<T> tarea) throws Exception {
        return BaseDatos.EJECUTOR.submit(tarea).get();
    }

    static Evento guardar(Evento evento) throws Exception {
        return enSegundoPlano(() -> {
            new RepositorioEventos(RuntimeEnvironment.getApplication()).guardar(evento);
            return evento;
        });
    }

    static void eliminar(int id) throws Exception {
        enSegundoPlano(() -> {
            new RepositorioEventos(RuntimeEnvironment.getApplication()).eliminar(id);
            return null;
        });
    }

    static List<Evento> eventos() throws Exception {
        return enSegundoPlano(() -> BaseDatos.getInstancia(RuntimeEnvironment.getApplication())
                .eventoDao().obtenerTodos());
    }

    /** Medianoche local del día que está a tantos días de hoy. */
    static long dentroDeDias(int dias) {
        return LocalDate.now().plusDays(dias).atStartOfDay(ZoneId.systemDefault()).toInstant()
                .toEpochMilli();
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * Cada prueba tiene su propia aplicación, pero la base de datos única y la fábrica de ViewModel
     * de AndroidX guardan la primera en campos estáticos: se vacían al acabar cada prueba.
     */
    static void reiniciar() throws Exception {
        Field campo = BaseDatos.class.getDeclaredField("instancia");
        campo.setAccessible(true);
        BaseDatos baseDatos = (BaseDatos) campo.get(null);
        if (baseDatos != null) {
            asentar();
            baseDatos.close();
            campo.set(null, null);
        }
        Field fabrica = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        fabrica.setAccessible(true);
        fabrica.set(null, null);
    }
}
