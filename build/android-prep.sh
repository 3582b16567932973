#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project base directory.
# 1. explodes every AAR copied by maven-dependency-plugin (target/aar = main, target/aar-test = test scope)
# 2. unpacks each AAR's classes.jar and libs/*.jar into target/classes (or target/test-classes)
# 3. patches AAR resources that Debian's aapt v1 cannot read
# 4. compiles app + library resources with aapt into target/resources.ap_ and R.java files
# 5. writes com/android/tools/test_config.properties for Robolectric (4.18.1 reads only the three keys below;
#    assets are served from the resource APK, so AAR assets are merged and passed to aapt with -A)
set -euo pipefail
BASE=$(pwd)
T=${T:-$BASE/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

explode() { # $1 = dir with .aar files, $2 = class output dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$T/aars/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
explode "$T/aar" "$T/classes"
explode "$T/aar-test" "$T/test-classes"
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# aapt v1 fix-ups (these AAR resources were written for aapt2):
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/> -> <attr name="android:x"/>   (constraintlayout 2.x styleables)
#  ="@id/x" forward references in layouts -> ="@+id/x"                 (material 1.4 time picker layouts)
find "$T"/aars/*/res -path '*/values*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
  -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g'
find "$T"/aars/*/res -path '*/layout*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'

RES_ARGS=()
PKGS=()
for d in "$T"/aars/*; do
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# merge assets: app's src/main/assets wins over AAR assets (e.g. materialdatetimepicker's fonts/Roboto-Medium.ttf)
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for d in "$T"/aars/*; do
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/merged-assets/"; fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/merged-assets/"; fi
ASSETS=()
if [ -n "$(find "$T/merged-assets" -type f -print -quit)" ]; then ASSETS=(-A "$T/merged-assets"); fi

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package com.app.wantlist --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
set +x

PKG=com.app.wantlist
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prep: ${#RES_ARGS[@]} -S args, ${#PKGS[@]} extra packages"
