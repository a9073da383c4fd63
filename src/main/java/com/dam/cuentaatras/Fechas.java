package com.dam.cuentaatras;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/** Cálculos y formatos de fechas. Las fechas de los eventos son la medianoche local de su día. */
public final class Fechas {

    private Fechas() {}

    /** Días de calendario (no de 24 horas, por el cambio de hora) hasta ese día: 0 hoy, negativo si pasó. */
    public static int diasHasta(long fecha) {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), diaLocal(fecha));
    }

    public static String fechaCorta(long fecha) {
        return diaLocal(fecha).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
    }

    /** Con el día de la semana, para el botón de fecha del editor. */
    public static String fechaCompleta(long fecha) {
        return diaLocal(fecha).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL));
    }

    public static String hora(int minutos) {
        return String.format(Locale.ROOT, "%02d:%02d", minutos / 60, minutos % 60);
    }

    /** De la medianoche local de un día a las 00:00 UTC del mismo día, como usa MaterialDatePicker. */
    public static long deLocalAUtc(long fechaLocal) {
        return diaLocal(fechaLocal).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Las 00:00 UTC de un día a la medianoche local del mismo día. */
    public static long deUtcALocal(long fechaUtc) {
        LocalDate dia = Instant.ofEpochMilli(fechaUtc).atZone(ZoneOffset.UTC).toLocalDate();
        return dia.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDate diaLocal(long fecha) {
        return Instant.ofEpochMilli(fecha).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
