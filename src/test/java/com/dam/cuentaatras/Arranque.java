/*
 * Runs under Robolectric as a phone screen of 360×640 dp at xhdpi with native graphics. It
 * resolves the activity declared as MAIN/LAUNCHER in the manifest, starts it the way a launcher
 * would, and saves a drawing of its window to target/pantalla.png, printing the absolute path.
 */
package com.dam.cuentaatras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * El arranque (mvn -q test -Dtest=Arranque, no es una prueba): abre como un lanzador la actividad
 * MAIN/LAUNCHER del manifiesto y dibuja su ventana de móvil en target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent lanzar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Asks the package manager which activity answers the launcher intent; if the manifest
        // declares none, the result is null and the next line fails.
        ResolveInfo actividad = app.getPackageManager().resolveActivity(lanzar, 0);
        lanzar.setClassName(app, actividad.activityInfo.name);
        Activity pantalla = Robolectric.buildActivity(
                Class.forName(actividad.activityInfo.name).asSubclass(Activity.class), lanzar)
                .setup().get();
        // Deja que Room entregue la lista y que la ventana se dibuje.
        for (int i = 0; i < 20; i++) {
            // The Room query runs on another thread, so real sleep gives it time to finish. Each
            // round then advances the paused main looper by 100 ms so that LiveData delivers and
            // the views lay out; 20 rounds give about a second of real time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View ventana = pantalla.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size: at xhdpi, 360×640 dp gives 720×1280
        // pixels.
        Bitmap imagen = Bitmap.createBitmap(
                ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        File fichero = new File("target/pantalla.png").getAbsoluteFile();
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println(fichero);
    }
}
