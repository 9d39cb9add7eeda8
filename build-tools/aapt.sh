#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks every AAR that the dependency plugin copied,
# puts its classes on the class path, then has Debian's aapt make livewallpaper.R, the libraries'
# R classes and target/resources.ap_ (resources, manifest and assets) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
unpacked=$out/aar-unpacked
rm -rf "$unpacked" "$out/generated-sources/r"
mkdir -p "$unpacked" "$out/classes" "$out/generated-sources/r"
res=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither form that newer library XML uses.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# The libraries' jar manifests and module files are not needed on the class path.
rm -rf "$out/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    --custom-package livewallpaper --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
