/*
 * Wraps the event DAO so that every save or delete also updates alarm scheduling and the widgets,
 * and reprogramarTodo rebuilds all alarms and widget state from the stored events.
 */
package com.dam.cuentaatras;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

public class RepositorioEventos {

    private final EventoDao dao;
    private final Context contexto;

    public RepositorioEventos(Context contexto) {
        // Keeps the application context, so the repository can outlive the caller's context.
        this.contexto = contexto.getApplicationContext();
        this.dao = BaseDatos.getInstancia(this.contexto).eventoDao();
    }

    public LiveData<List<Evento>> observarTodos() {
        return dao.observarTodos();
    }

    public Evento obtener(int id) {
        return dao.obtenerPorId(id);
    }

    public void guardar(Evento evento) {
        // An id of 0 marks an unsaved event, and the generated id is copied back before scheduling
        // so Programador sees the real id.
        if (evento.getId() == 0) {
            long nuevoId = dao.insertar(evento);
            evento.setId((int) nuevoId);
        } else {
            dao.actualizar(evento);
        }
        Programador.programar(contexto, evento);
        Actualizador.actualizarWidgets(contexto);
    }

    public void eliminar(int id) {
        dao.eliminarPorId(id);
        Programador.cancelar(contexto, id);
        Actualizador.actualizarWidgets(contexto);
    }

    public void reprogramarTodo() {
        List<Evento> eventos = dao.obtenerTodos();
        for (Evento evento : eventos) {
            Programador.programar(contexto, evento);
        }
        Actualizador.actualizarWidgets(contexto);
        Actualizador.programarMedianoche(contexto);
    }
}
