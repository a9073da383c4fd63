/*
 * Formats a signed day count for display as a number plus a unit label.
 */
package com.dam.cuentaatras;

import android.content.Context;

public final class TextoDias {

    private TextoDias() {}

    public static String numero(Context contexto, int diasRestantes) {
        if (diasRestantes == 0) return contexto.getString(R.string.hoy);
        // Negative counts are past events, so -3 shows as 3.
        return String.valueOf(Math.abs(diasRestantes));
    }

    public static String etiqueta(Context contexto, int diasRestantes) {
        if (diasRestantes == 0)  return "";
        if (diasRestantes == 1)  return contexto.getString(R.string.dia);
        if (diasRestantes > 1)   return contexto.getString(R.string.dias);
        // Negative counts take past-tense labels, so -1 gives dia_atras and -5 gives dias_atras.
        return contexto.getString(diasRestantes == -1 ? R.string.dia_atras : R.string.dias_atras);
    }
}
