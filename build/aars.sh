#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: classes onto the class path (main or test-only), resources to aapt,
# which generates R for the app and every library, the resource APK and Robolectric's test_config.properties.
set -euo pipefail
B=$1; cd "$(dirname "$0")/.."
X=$B/aar/x; rm -rf "$X"; mkdir -p "$X" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/aapt"
res=(); pk=()
for a in "$B"/aar/test/*.aar; do
  n=$(basename "$a" .aar); d=$X/$n; unzip -qo "$a" -d "$d"
  out=$B/test-classes; [ -f "$B/aar/main/$n.aar" ] && out=$B/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$B/classes" ] || continue
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt v1 reads neither <id name=".."/> nor format= on android: attrs, nor a forward @id outside values
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
pkgs=$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/aapt" \
  --extra-packages "$pkgs" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elrolio.portuguesebook
P
