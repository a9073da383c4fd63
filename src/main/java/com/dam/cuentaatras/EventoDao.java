package com.dam.cuentaatras;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** Operaciones de acceso a la tabla de eventos. */
@Dao
public interface EventoDao {

    // LiveData: la lista observada se refresca sola cada vez que cambia la tabla.
    @Query("SELECT * FROM eventos ORDER BY fecha ASC")
    LiveData<List<Evento>> observarTodos();

    // Versión única (no "observada"): la usa el widget.
    @Query("SELECT * FROM eventos ORDER BY fecha ASC")
    List<Evento> obtenerTodos();

    /**
     * Returns null when no row has that id, which AvisoReceiver checks for.
     */
    @Query("SELECT * FROM eventos WHERE id = :id")
    Evento obtenerPorId(int id);

    /**
     * With REPLACE, inserting an event whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertar(Evento evento);

    @Update
    void actualizar(Evento evento);

    @Query("DELETE FROM eventos WHERE id = :id")
    void eliminarPorId(int id);
}
