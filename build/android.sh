#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, generates R with Debian's aapt and builds
# the native library that MyApp loads. Run by the build (pom.xml, generate-sources).
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-aar-classes/com/android/tools $t/generated-sources/r $t/native
res_args=() packages=()
for aar in $t/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  # AARs of the app go to the main output, the ones only tests need (androidx.test) to a class path
  # entry of their own, where surefire does not look for tests
  out=$t/test-aar-classes
  [ -f "$t/aars/main/$name.aar" ] && out=$t/classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ "$out" = $t/classes ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
# Robolectric finds the resources through this file
printf 'android_resource_apk=%s\nandroid_custom_package=app.seldetec.archibo\n' "$PWD/$t/resources.ap_" \
  > $t/test-aar-classes/com/android/tools/test_config.properties
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" src/main/c/lobonerKouta.c -o $t/native/liblobonerKouta.so
