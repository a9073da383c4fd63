package com.dam.cuentaatras;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.function.Consumer;

/** Une las pantallas con el repositorio. Las escrituras y lecturas van en BaseDatos.EJECUTOR. */
public class EventosViewModel extends AndroidViewModel {

    private final RepositorioEventos repositorio;
    private final LiveData<List<Evento>> eventos;
    private final Handler hiloPrincipal = new Handler(Looper.getMainLooper());

    public EventosViewModel(Application aplicacion) {
        super(aplicacion);
        repositorio = new RepositorioEventos(aplicacion);
        eventos = repositorio.observarTodos();
    }

    public LiveData<List<Evento>> getEventos() {
        return eventos;
    }

    public void guardar(Evento evento) {
        BaseDatos.EJECUTOR.execute(() -> repositorio.guardar(evento));
    }

    public void eliminar(int id) {
        BaseDatos.EJECUTOR.execute(() -> repositorio.eliminar(id));
    }

    /** Entrega el evento (o null) en el hilo principal, porque quien lo recibe toca vistas. */
    public void obtener(int id, Consumer<Evento> alCargar) {
        BaseDatos.EJECUTOR.execute(() -> {
            Evento evento = repositorio.obtener(id);
            hiloPrincipal.post(() -> alCargar.accept(evento));
        });
    }
}
