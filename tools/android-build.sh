#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, test-only
# libraries into target/test-classes) and runs Debian's aapt over the app's and the AARs'
# resources, giving R sources in target/generated-sources/r and target/resources.ap_.
# Usage: bash tools/android-build.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  case "$name" in
    androidx.test*) dest="$t/test-classes" ;;
    *) dest="$t/classes" ;;
  esac
  if [ ! -f "$dir/.done" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    touch "$dir/.done"
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# aapt writes into a fresh folder that then replaces the old output, so a build running beside
# this one never sees R half written.
out=$(mktemp -d "$t/r.XXXXXX")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$out" -F "$out/resources.ap_"
mv -f "$out/resources.ap_" "$t/resources.ap_"
cp -r "$out"/* "$t/generated-sources/r/"
rm -rf "$out"
