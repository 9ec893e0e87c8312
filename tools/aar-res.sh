#!/bin/sh
# Usage: aar-res.sh <build dir>   (run from the project dir by exec-maven-plugin)
# Explodes the AARs that maven-dependency-plugin copied, puts their classes where Maven
# already looks (target/classes; test-only AARs into target/test-classes), then runs aapt once
# over the app's res + every library's res, writing R.java for the app package and each
# library package, plus the binary resource APK for Robolectric.
set -eu
T=$1
explode() { # $1: folder of *.aar, $2: class output folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
explode "$T/aar" "$T/classes"
explode "$T/aar-test" "$T/test-classes"

pkgs= res=
for d in "$T"/aar/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && pkgs="$pkgs
$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
pkgs=$(printf '%s\n' "$pkgs" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
