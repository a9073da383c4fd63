/*
 * Plain JUnit checks of Fechas, which reads ZoneId.systemDefault. Each test therefore sets the JVM
 * default time zone, and @After restores it. One test counts calendar days across a
 * daylight-saving gap in Madrid; the other checks that converting between local midnight and UTC
 * midnight keeps the date in a zone west of UTC.
 */
package com.dam.cuentaatras;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.TimeZone;

/** Las reglas de Fechas: días de calendario en hora local y el paso entre UTC y hora local. */
public class FechasTest {

    private final TimeZone zonaOriginal = TimeZone.getDefault();

    @After
    public void restaurarZona() {
        TimeZone.setDefault(zonaOriginal);
    }

    private static long medianoche(LocalDate dia) {
        return dia.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void diasHastaCuentaDiasDeCalendarioAunqueCambieLaHora() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        LocalDate hoy = LocalDate.now();
        assertEquals(0, Fechas.diasHasta(medianoche(hoy)));
        // 23 hours after today's midnight is still today, so the result stays 0.
        assertEquals(0, Fechas.diasHasta(medianoche(hoy) + 23 * 3_600_000L));
        assertEquals(-1, Fechas.diasHasta(medianoche(hoy.minusDays(1))));

        // El día siguiente al próximo adelanto de hora tiene 23 horas detrás: sigue siendo un día.
        ZoneOffsetTransition cambio = ZoneId.systemDefault().getRules().nextTransition(Instant.now());
        // Overlaps (clocks going back) are skipped until a gap (clocks going forward) is found.
        while (!cambio.isGap()) {
            cambio = ZoneId.systemDefault().getRules().nextTransition(cambio.getInstant());
        }
        // The midnight of the day after the gap comes only 23 hours after the previous one, yet
        // diasHasta must still match the plain date difference.
        LocalDate trasElCambio = cambio.getDateTimeAfter().toLocalDate().plusDays(1);
        assertEquals(ChronoUnit.DAYS.between(hoy, trasElCambio),
                Fechas.diasHasta(medianoche(trasElCambio)));
    }

    @Test
    public void utcYHoraLocalSonElMismoDiaAlOesteDeUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        // In Bogotá, local midnight of 10 March 2027 is 05:00 UTC, so deLocalAUtc must return
        // 00:00 UTC of that same date, and deUtcALocal must reverse it.
        long local = medianoche(LocalDate.of(2027, 3, 10));
        long utc = Instant.parse("2027-03-10T00:00:00Z").toEpochMilli();

        assertEquals(utc, Fechas.deLocalAUtc(local));
        assertEquals(local, Fechas.deUtcALocal(utc));
        assertEquals(local, Fechas.deUtcALocal(Fechas.deLocalAUtc(local)));
    }
}
