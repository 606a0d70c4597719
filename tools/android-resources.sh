#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks each AAR's classes into target/classes, androidx.test's
# monitor classes into target/test-classes, and makes R.java plus the binary resources
# (target/resources.ap_) with Debian's aapt from the app's and the AARs' resources.
# Arguments: the build directory, framework-res.apk, androidx.test:monitor's AAR.
set -euo pipefail
target=$1 framework=$2 monitor=$3
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
unzip -qo "$monitor" classes.jar -d "$target/aar/monitor"
unzip -qo "$target/aar/monitor/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
