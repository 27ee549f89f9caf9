#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Needs Debian packages: aapt android-framework-res
set -euo pipefail
T=$1                                   # ${project.build.directory}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt.sh: apt-get install aapt android-framework-res" >&2; exit 1; }
PKG=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r/${PKG//.//}"

# 1. unzip each AAR Maven resolved (lists written by dependency:build-classpath)
for scope in main test; do
  mkdir -p "$T/aar/$scope"; IFS=: read -ra AARS < "$T/aar-$scope.txt" || true
  for a in "${AARS[@]}"; do unzip -qo "$a" -d "$T/aar/$scope/$(basename "$a" .aar)"; done
done
# aapt v1 vs resources written for aapt2:
#  - <attr name="android:x" format="y"/> in a styleable is read as a redefinition (constraintlayout 2.x): drop format
#  - no <id name="x"/> shorthand (lifecycle 2.3+, savedstate 1.1+): write <item type="id" name="x"/>
#  - forward @id/ references inside a layout are errors (material 1.4): write @+id/
if [ -d "$T/aar/main" ]; then
  sed -i -E 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g; s/<attr (name="android:[^"]*") format="[^"]*"/<attr \1/g; s/<id (name="[^"]*")\/>/<item type="id" \1\/>/g' "$T"/aar/main/*/res/values*/*.xml
  sed -i 's#"@id/#"@+id/#g' "$T"/aar/main/*/res/layout*/*.xml
fi

# 2. AAR code -> class path dirs (Maven never puts an aar on a class path)
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for j in "$T"/aar/$scope/*/classes.jar "$T"/aar/$scope/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
done

# 3. aapt: app res first (wins), library res as overlays; R.java (final ids) for the app and
#    for every library with symbols (R.txt not empty); resources.ap_ with manifest + assets
S=(); X=()
for d in "$T"/aar/main/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && X+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
# the built manifest, as Gradle's applicationId would make it: BuildConfig's id and version,
# class names made absolute; R and every class stay in $PKG
B=src/main/java/${PKG//.//}/BuildConfig.java
ID=$(sed -n 's/.*APPLICATION_ID = "\(.*\)";/\1/p' "$B"); CODE=$(sed -n 's/.*VERSION_CODE = \(.*\);/\1/p' "$B")
NAME=$(sed -n 's/.*VERSION_NAME = "\(.*\)";/\1/p' "$B")
sed -e "s/package=\"$PKG\"/package=\"$ID\" android:versionCode=\"$CODE\" android:versionName=\"$NAME\"/" \
  -e "s/android:name=\"\./android:name=\"$PKG./" src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --custom-package "$PKG" \
  -M "$T/AndroidManifest.xml" -I "$FW" -S src/main/res "${S[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${X[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 4. Robolectric "build system API" config (keys read by Robolectric 4.18.1's DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
