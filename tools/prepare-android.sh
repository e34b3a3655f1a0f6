#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): jetifies uCrop, unpacks the AARs onto the class paths, links
# the app's and the libraries' resources with Debian's aapt (R for every package, resources.ap_ for Robolectric),
# writes Robolectric's test_config.properties and the stand-in server's key store and hosts file.
set -euo pipefail
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

for f in "$T"/aars/main/com.yalantis.ucrop-*.aar; do
    out="$T/aars/jetified/$(basename "$f")"
    if [ ! -e "$out" ]; then
        mkdir -p "$T/aars/jetified"
        java -cp "$T/jetifier/*" tools/Jetify.java "$f" "$out"
    fi
done

# unpack AAR INTO_DIR: its classes.jar and libs/*.jar go into INTO_DIR
unpack() {
    local dir="$T/aar/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    fi
    return 0
}

res_args=()
packages=()
for f in "$T"/aars/main/*.aar "$T"/aars/jetified/*.aar; do
    case "$f" in "$T"/aars/main/com.yalantis.ucrop-*) continue ;; esac
    unpack "$f" "$T/classes"
    dir="$T/aar/$(basename "$f" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for f in "$T"/aars/test/*.aar; do
    [ -e "$T/aars/main/$(basename "$f")" ] || unpack "$f" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norvenor.revenger.wallpaper
PROPS

bash stubs/server/make-keys.sh "$T/stub-server"
