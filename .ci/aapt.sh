#!/usr/bin/env bash
# Unpacks each AAR dependency onto the class path and makes R for the app and the libraries with Debian's aapt.
set -e
base=$1
mkdir -p classes generated-sources/r x
res=""; pkgs=""
for a in aar/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "x/$n"; unzip -qo "$a" -d "x/$n"
  [ -f "x/$n/classes.jar" ] && (cd classes && unzip -qo "../x/$n/classes.jar" -x 'META-INF/*')
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml" | head -1)
  [ -d "x/$n/res" ] && res="$res -S x/$n/res"
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -J generated-sources/r \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
