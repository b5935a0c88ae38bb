#!/usr/bin/env bash
# Called by Maven (generate-sources) after the AARs are copied to target/aar-files and
# target/aar-test-files: unpacks them, puts each AAR's classes on the class paths and compiles the
# resources with Debian's aapt into target/resources.apk, generating R.java for the app, each AAR
# package with resources and com.cleversolutions.ads.android.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

extract() { # unzip, where a pattern that matches nothing (exit 11) is no error
  unzip -qo "$@" >/dev/null 2>&1 || { rc=$?; [ $rc -eq 11 ] || [ $rc -eq 1 ]; }
}
unpack_aars() { # $1: folder of .aar files, $2: folder to unpack them in
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && extract "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$dir"; }
  done
  # Debian's aapt 1 reads neither <id name=…/> nor a format given again to a framework attribute
  find "$2" -path '*/res/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="dimension" name="\(android:[A-Za-z]*\)"/>#<attr name="\1"/>#g' {} +
}
unpack_aars "$target/aar-files" "$target/aar"
unpack_aars "$target/aar-test-files" "$target/aar-test"

unpack_classes() { # $1: folder of unpacked AARs, $2: class output folder
  mkdir -p "$2"
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" -d "$2" -x META-INF/MANIFEST.MF module-info.class
  done
  return 0
}
unpack_classes "$target/aar" "$target/classes"
unpack_classes "$target/aar-test" "$target/test-classes"

packages=com.cleversolutions.ads.android
res_dirs=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.apk" \
  --extra-packages "$packages"
