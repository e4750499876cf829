#!/usr/bin/env bash
# Unpacks every AAR that Maven copied, puts its classes.jar's classes into the class output folder,
# and links src/main/res with each AAR's res/ by aapt2 against Debian's framework-res.apk: writes R
# for the app and each library package, and the resource apk that Robolectric reads.
# Usage: tools/link-resources.sh <build dir> <classes dir> <framework-res.apk>
set -euo pipefail
build=$1
classes=$2
framework=$3
work=$build/res-build
rm -rf "$work" "$build/aar" "$build/generated-sources/r"
mkdir -p "$work" "$build/aar" "$build/generated-sources/r" "$classes"
inputs=()
packages=()
for file in "$build"/aar-files/*.aar; do
    aar=$build/aar/$(basename "$file" .aar)
    unzip -q -o "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -q -o "$aar/classes.jar" -d "$classes"
    if [ -d "$aar/res" ]; then
        aapt2 compile --dir "$aar/res" -o "$aar.flat.zip"
        inputs+=(-R "$aar.flat.zip")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
aapt2 compile --dir src/main/res -o "$work/app.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml \
    "${inputs[@]}" -R "$work/app.zip" --auto-add-overlay \
    --stable-ids src/main/stable-ids.txt \
    --java "$build/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -o "$build/resources.ap_"
