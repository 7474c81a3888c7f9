#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes where the compile and test class paths see them, and runs Debian's aapt to make
# R (for the app and for every library package with resources) and the resource APK that Robolectric
# reads in its binary resource mode.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -x "META-INF/*" -d "$target/classes" || [ $? -eq 11 ]; }
    done
  fi
done

manifest="$base/src/main/AndroidManifest.xml"
[ -f "$manifest" ] || exit 0
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aars/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets_args=()
[ -d "$base/src/main/assets" ] && assets_args+=(-A "$base/src/main/assets")

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${assets_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The first commit holds the app's Manifest class already: build one copy.
rm -f "$target/generated-sources/r/com/bramebex/android/Manifest.java"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.bramebex.android
PROPS
