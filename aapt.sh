#!/bin/bash
# Called by the build (generate-sources): aapt.sh AAPT FRAMEWORK_RES TARGET
# 1. Unpacks each AAR that Maven copied to TARGET/aar (main) and TARGET/test-aar (tests): its classes.jar
#    and libs/*.jar go into TARGET/classes or TARGET/test-classes, its res folder to aapt.
# 2. aapt makes R for the app and for every package whose code reads its own R, and packs the resources,
#    manifest and assets that Robolectric loads (com/android/tools/test_config.properties).
set -e
AAPT=$1 FRAMEWORK=$2 TARGET=$(realpath "$3")
unpack() { # aar-folder classes-folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ "$d" -nt "$f" ]; then continue; fi
    mkdir -p "$d" "$2"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$2" && jar xf "$j" && rm -rf META-INF); fi
    done
  done
}
unpack "$TARGET/aar" "$TARGET/classes"
unpack "$TARGET/test-aar" "$TARGET/test-classes"
res=(-S src/main/res) pkgs=com.norvedor.album:com.milelia.murdermystery.support
for d in "$TARGET"/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p "$TARGET/generated-sources/r" "$TARGET/res/com/android/tools"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors -J "$TARGET/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$FRAMEWORK" --extra-packages "$pkgs" \
  -F "$TARGET/res/resources.ap_"
cat > "$TARGET/res/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/res/resources.ap_
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath src/main/assets)
android_custom_package=com.milelia.murdermystery
PROPS
