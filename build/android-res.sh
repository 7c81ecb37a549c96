#!/bin/bash
# Android resources for the Maven build: unpacks the AndroidX/Material AARs (classes onto the class path,
# res folders sanitised for Debian's aapt v1), runs aapt to make the R classes and resources.ap_, and writes
# Robolectric's test_config.properties.  Usage: android-res.sh BASEDIR BUILDDIR R_PACKAGES(colon-separated)
set -euo pipefail
BASE=$1; OUT=$2; RPKGS=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "needs Debian's aapt and android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/aar" "$OUT/classes"
RES_ARGS=(); PKGS=$RPKGS
for aar in "$OUT"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$OUT/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$OUT/classes" && jar xf "$j"); done
    rm -rf "$OUT/classes/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
      find "$dir/res" -path '*/values*/*.xml' -exec sed -E -i \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -E -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$pkg"
  fi
done
GEN="$OUT/generated-sources/aapt"; rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/aapt"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I $FRAMEWORK \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" -J "$GEN" \
  --extra-packages "$(echo "$PKGS" | tr ':' '\n' | sort -u | paste -sd: -)" -F "$OUT/aapt/resources.ap_"
CFG="$OUT/generated-test-resources/aapt/com/android/tools"; mkdir -p "$CFG"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$OUT/aapt/resources.ap_" "$BASE/src/main/AndroidManifest.xml" > "$CFG/test_config.properties"
