#!/bin/bash
# Run by Maven in generate-sources (exec-maven-plugin). Turns the AARs that maven-dependency-plugin
# copied to target/aar/ into what javac and Robolectric need, as the Android Gradle plugin would:
#   target/classes/                 classes of every AAR (classes.jar, libs/*.jar)
#   target/generated-sources/r/     R.java for the app and for every AAR package that has an R
#   target/resources.ap_            compiled resources + assets, named in test_config.properties
# Needs: apt-get install -y aapt android-framework-res   (aapt v1 and the API 29 framework-res.apk)
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
x=target/aar-unpacked r=target/generated-sources/r
rm -rf "$x" "$r"; mkdir -p "$x" "$r" target/classes
res=(-S src/main/res) pkgs=()
for aar in target/aar/*.aar; do
  d=$x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 does not know the <id name="..."/> shorthand (savedstate 1.1.0+): write it as <item>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  # library code reads its own R class: needed for every AAR whose R.txt is not empty
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf target/aar   # copied anew by every build, so a changed version leaves no stale AAR behind
[ -d src/main/assets ] && res+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK_RES" -M src/main/AndroidManifest.xml "${res[@]}" \
  ${pkgs[0]+--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"} -J "$r" -F target/resources.ap_
echo "aapt: $((${#res[@]} / 2)) resource/asset dirs; R classes for the app and ${#pkgs[@]} AAR packages"
