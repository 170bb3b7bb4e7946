#!/usr/bin/env bash
# Build step: puts the AARs' classes on the class path (target/classes) and makes R and the resource package
# with Debian's aapt, in one run for the app and every R package ($1), so that all R classes share one id table.
# ARouter is built against the support library: Jetifier ($2 is its class path) maps it to androidx, as the Android build does.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
for aar in $T/aars/*.aar; do
  d=${aar%.aar}; [ "$d" -nt "$aar" ] || { rm -rf "$d"; unzip -q -o "$aar" -d "$d"; }
done
[ $T/aars/arouter-api/classes-androidx.jar -nt $T/aars/arouter-api.aar ] ||
  java -cp "$2" build/Jetify.java $T/aars/arouter-api/classes.jar $T/aars/arouter-api/classes-androidx.jar
for jar in $T/aars/*/classes.jar; do
  [ "$jar" = $T/aars/arouter-api/classes.jar ] || unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
done
unzip -q -o $T/aars/arouter-api/classes-androidx.jar -d $T/classes -x 'META-INF/*'
res=()
for d in $T/aars/*/res; do res+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$1" -F $T/resources.ap_
