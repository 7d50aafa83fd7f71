#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, as a build packs them into the app; res for aapt;
# the test AARs' classes into target/test-classes),
# then makes R (the app's and each library's) and the resource package that Robolectric loads.
# Usage: aapt.sh <folder of AARs> <framework-res.apk> <target dir>
set -e
aars=$(cd "$1" && pwd) framework=$2 target=$(cd "$3" && pwd)
args=() packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$aars"/*.aar "$aars"/androidx/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar" && cd "$target/classes" && jar xf "$dir/classes.jar")
    case $aar in */androidx/*) continue ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
done
rm -rf "$target/classes/META-INF"
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
    (cd "$target/test-classes" && jar xf "$aar" classes.jar && jar xf classes.jar && rm -rf classes.jar META-INF)
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$target/generated-sources/r" -F "$target/hopestudent.ap_"
