#!/usr/bin/env bash
# Makes the Android side of the build from the AARs that Maven copied into target/aar:
# puts each library's classes on the class path (target/classes), runs Debian's aapt once over the
# app's and the libraries' resources (R classes for every package and the resource APK), and writes
# the test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
gen="$target/generated-sources/aapt"
framework=/usr/share/android-framework-res/framework-res.apk
# unzip without the archive's META-INF (exit 11: there was none)
classes_from() { unzip -qo "$1" -d "$2" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; }
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# Each AAR is unpacked beside itself; the test ones' classes go to target/aar-test/classes.
for file in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$file" ] || continue
  rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
done
if [ -d "$target/aar-test" ]; then
  for jar in "$target"/aar-test/*/classes.jar; do classes_from "$jar" "$target/aar-test/classes"; done
fi

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
  [ -f "$aar/classes.jar" ] && classes_from "$aar/classes.jar" "$target/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && classes_from "$jar" "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt v1 reads ids only as <item type="id" .../>
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

aapt package -f -m -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.uberfables.ralrovex.keyboard
PROPS
