package com.dam.cuentaatras;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Un evento con fecha: una fila de la tabla "eventos". */
@Entity(tableName = "eventos")
public class Evento {

    // 0 = todavía no guardado; Room genera el id al insertarlo.
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String titulo;
    private long fecha;          // medianoche local del día del evento
    private boolean avisar;      // si hay que avisar ese día
    private int minutosAviso;    // hora del aviso en minutos desde las 00:00

    public Evento(String titulo, long fecha, boolean avisar, int minutosAviso) {
        this.titulo = titulo;
        this.fecha = fecha;
        this.avisar = avisar;
        this.minutosAviso = minutosAviso;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public long getFecha() {
        return fecha;
    }

    public boolean isAvisar() {
        return avisar;
    }

    public int getMinutosAviso() {
        return minutosAviso;
    }
}
