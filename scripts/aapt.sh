#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml); $1 is java.home.
# Unpacks the AARs that Maven copied to target/aar/{main,test}: their classes go to
# target/classes (main) or target/test-classes (test only), where javac and Robolectric see them.
# Then Debian's aapt links our res with the AARs' res into R classes and the resources.ap_
# that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
jar="$1/bin/jar"
top=$PWD/target
res=()
pkgs=()
for scope in main test; do
    out=$top/classes
    [ "$scope" = test ] && out=$top/test-classes
    mkdir -p "$out"
    for aar in "$top"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$top/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && "$jar" xf "$aar")
        for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$lib" ] && (cd "$out" && "$jar" xf "$lib")
        done
        [ "$scope" = main ] || continue
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        if [ -d "$dir/res" ]; then
            # aapt 1 doesn't know the <id name="x"/> shorthand of newer AARs.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$dir/res")
        fi
    done
done
mkdir -p "$top/generated-sources/aapt" "$top/aapt" "$top/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$top/generated-sources/aapt" -F "$top/aapt/resources.ap_"
echo "android_resource_apk=$top/aapt/resources.ap_" > "$top/test-classes/com/android/tools/test_config.properties"
