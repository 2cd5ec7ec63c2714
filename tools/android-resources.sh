#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the androidx AARs that Maven copied
# to target/aars, puts their classes on the class path (main ones in target/classes, test ones in
# target/test-classes), then builds the R classes and the resource table (target/resources.ap_)
# with Debian's aapt, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes
res_args=()
packages=()
unpack() { # $1 = folder of .aar files, $2 = where their classes go
  for aar in "$1"/*.aar; do
    # Maven copies the main AARs with the test ones: those are unpacked once, as main ones.
    [ "$1" = $T/aars/test ] && [ -f $T/aars/main/$(basename "$aar") ] && continue
    d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ "$2" = $T/classes ] && [ -d "$d/res" ]; then
      # aapt v1 rejects <id name=.../> in library values and does not know android:lStar.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
      res_args+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes
rm -rf $T/generated-r; mkdir -p $T/generated-r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I $FRAMEWORK -J $T/generated-r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-r -name R.java)
