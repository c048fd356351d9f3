#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar/{main,test} onto the class paths, then runs
# Debian's aapt v1: com.aldenex.smartinput.R (plus each library's R) and target/resources.ap_,
# the resource APK that Robolectric reads. Usage: tools/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    # aapt v1 reads neither <id name=".."/> nor a format on an android: attribute.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir"
  done
done

stamp=$target/aapt.stamp
if [ -e "$stamp" ] && [ -e "$target/resources.ap_" ] && \
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$unpacked" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

args=(-S src/main/res)
packages=()
for aar in $(ls "$target"/aar/main/*.aar | sort); do
  dir=$unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf "$target/generated-sources/aapt" && mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${args[@]}" \
  -J "$target/generated-sources/aapt" --custom-package com.aldenex.smartinput \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
touch "$stamp"
