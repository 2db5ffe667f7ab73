#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes, res for aapt),
# then runs aapt: R.java for the app and every package that reads it, and target/resources.ap_ for Robolectric.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/aar-exploded" "$target/generated-sources/r"

# The R packages the app, the replacements in stubs/ and the AARs read
packages="com.raltedex.im.redpacket:io.rong.imkit:com.sd.libcore"
res_args=(-S src/main/res)
[ -d stubs/android/res ] && res_args+=(-S stubs/android/res)

unjar() { unzip -qo "$1" -d "$target/classes" && rm -rf "$target/classes/META-INF"; }

for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-exploded/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unjar "$jar"; done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$pkg"
  fi
done

assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
