#!/bin/bash
# Run by Maven (generate-sources): unpacks the AAR dependencies that Maven lists, puts their classes
# on the class path (target/classes), and runs aapt over the app's and the AARs' resources to make the
# R classes and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=(-S src/main/res)
PKGS=com.raltavia.oasislite
for aar in $(tr ':' '\n' < $T/aars.txt); do
  d=$T/aar/$(echo "$aar" | sed 's|.*/repository/||; s|/[^/]*$||; s|/|_|g')
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -x "META-INF/*" -d $T/classes || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -x "META-INF/*" -d $T/classes || true; done
  fi
  # androidx.core's attrs clash with support-compat's; its R is made from support-compat's
  case "$d" in *androidx_core_core_*) ;; *) [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res");; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$p" ] && PKGS="$PKGS:$p"
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.raltavia.oasis
PROPS
