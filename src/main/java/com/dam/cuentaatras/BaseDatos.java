package com.dam.cuentaatras;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Base de datos Room de la app. Expone el DAO para tareas en segundo plano. */
@Database(entities = {Evento.class}, version = 1, exportSchema = false)
public abstract class BaseDatos extends RoomDatabase {

    public abstract EventoDao eventoDao();

    // Instancia única compartida por toda la app.
    private static volatile BaseDatos instancia;

    // Hilo de fondo para todo el acceso a la base de datos.
    public static final ExecutorService EJECUTOR = Executors.newSingleThreadExecutor();

    /** Devuelve la base de datos, creándola la primera vez si hace falta. */
    public static BaseDatos getInstancia(Context contexto) {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads, and the second check inside the lock stops two threads from each building
        // one.
        if (instancia == null) {
            synchronized (BaseDatos.class) {
                if (instancia == null) {
                    // It is built from the application context, so the shared instance holds no
                    // Activity.
                    instancia = Room.databaseBuilder(
                            contexto.getApplicationContext(),
                            BaseDatos.class,
                            "cuenta_atras_db")
                            .build();
                }
            }
        }
        return instancia;
    }
}
