#!/usr/bin/env bash
# Recursos (Maven lo lanza en generate-sources): pone en target/classes las clases de las AAR de
# target/aar y sus R, y enlaza sus res/ y los de la app con aapt2 en target/resources.ap_. La R de
# la app es R.java, y --stable-ids da a cada recurso el número que R.java le asigna.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=src/main/java/com/dam/cuentaatras/R.java
if [ -f $T/resources.ap_ ] && [ -z "$(find pom.xml src/main/res src/main/AndroidManifest.xml $APP -newer $T/resources.ap_)" ]; then
    exit 0
fi
rm -rf $T/aar-x $T/res $T/r
mkdir -p $T/aar-x $T/res $T/r $T/classes

awk '/static final class/ { tipo = $5 }
     /public static int/  { n = $4; if (tipo == "style") gsub("_", ".", n)
                            printf "com.dam.cuentaatras:%s/%s = 0x%x\n", tipo, n, $6 }' $APP > $T/ids.txt

paquetes=()
enlazar=()
for aar in $T/aar/*.aar; do
    nombre=$(basename "$aar" .aar)
    d=$T/aar-x/$nombre
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] || continue
    # El aapt2 de Debian (Android 10) no conoce <macro>, android:lStar ni los colores de Android 12.
    rm -rf "$d"/res/*-v31
    python3 - "$d/res" <<'PY'
import pathlib, re, sys
ficheros = list(pathlib.Path(sys.argv[1]).rglob("*.xml"))
macros = {}
for f in ficheros:
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text("utf-8")))
for f in ficheros:
    texto = f.read_text("utf-8")
    nuevo = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", texto)
    nuevo = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], nuevo)
    nuevo = nuevo.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    if nuevo != texto:
        f.write_text(nuevo, "utf-8")
PY
    aapt2 compile --dir "$d/res" -o "$T/res/$nombre.zip"
    paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    enlazar+=(-R "$T/res/$nombre.zip")
done
aapt2 compile --dir src/main/res -o $T/res/app.zip

aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay --stable-ids $T/ids.txt \
    --java $T/r --extra-packages "$(IFS=:; echo "${paquetes[*]}")" "${enlazar[@]}" -R $T/res/app.zip
rm $T/r/com/dam/cuentaatras/R.java
javac -nowarn -d $T/classes $(find $T/r -name R.java)
