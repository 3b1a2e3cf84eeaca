#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the .aar dependencies that maven-dependency-plugin
# copied (their classes where javac and surefire see them), runs Debian's aapt on the app's
# manifest and resources with the aars' resources to make R.java and a resources apk, and writes
# the config through which Robolectric finds them.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(pwd)
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/assets"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  if [ -f "$target/aar/main/$name.aar" ]; then out="$target/classes"; else out="$target/test-classes"; fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j")
  done
  rm -rf "$out/META-INF"
  [ -f "$target/aar/main/$name.aar" ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  # androidx.core's R is the one committed under src/main/java
  if [ -s "$dir/R.txt" ] && [ "$pkg" != "androidx.core" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=kr.co.garvelia.kspoint_new
PROPS
