#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) in target/: unpacks the AARs that copy-dependencies put in
# aar/main and aar/test onto the class paths, and makes R and the resources APK with Debian's aapt.
set -euo pipefail
framework_res=$1
rm -rf aar/x generated-sources/r
mkdir -p aar/x generated-sources/r classes test-classes
res=() pkgs=''
for a in aar/main/*.aar aar/test/*.aar; do
  d=aar/x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case $a in aar/test/*) out=test-classes ;; *) out=classes ;; esac
  # Kotlin needs META-INF/*.kotlin_module, so only the manifest is left out
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x META-INF/MANIFEST.MF -d "$out"
  done
  case $a in aar/main/*)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)" ;;
  esac
done
# This aapt (API 29 framework) knows no android:lStar and not the short <id name="..."/> form.
find aar/x -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e '/<attr name="android:lStar"\/>/d' \
  -e 's/<id name="\([^"]*\)"\/>/<item name="\1" type="id"\/>/g' {} +
# Library code reads its own R at run time, so every AAR's package gets one.
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I "$framework_res" --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
