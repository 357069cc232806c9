#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the Android libraries (AARs) that Maven copied to
# target/aars, puts their classes on the class paths, and runs Debian's aapt over src/main/res and the
# libraries' res to make com.evneza.R and the libraries' R classes, plus the .ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/aapt" "$T/classes/com/android/tools"

unpack() { # $1 = aar, $2 = classes folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then # text fixups for aapt 10
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#"@id/#"@+id/#g'
      find "$dir/res" -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
}

for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

# Libraries built against android.support.* get their references renamed to androidx
java build/Jetify.java "$T/classes" com/sothree com/orangegangsters

res_args=() packages=(androidx.work)
for aar in "$T"/aars/main/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.evneza' | paste -sd:)

gen=${AAPT_OUT:-$T/generated-sources/aapt} # AAPT_OUT: a compile check's own folder for R only
rm -rf "$gen" && mkdir -p "$gen"
[ -n "${AAPT_OUT:-}" ] && exec aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" -J "$gen" --extra-packages "$extra"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evneza
EOF
