#!/bin/sh
# Build step the pom runs before compiling: unpacks each AAR that Maven copied into target/aar,
# puts the classes of each into target/classes, and lets aapt make R and the resource package.
set -e
cd "$(dirname "$0")/.."
aar=target/aar
mkdir -p target/classes target/generated-sources/r
res=""
packages=""
for f in "$aar"/*.aar; do
    d="${f%.aar}"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        case "$d" in */androidx.test.*) ;; *) unzip -qo "$d/classes.jar" -d target/classes ;; esac
    fi
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && packages="$packages${packages:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/mokaokuaiji.ap_ --extra-packages "$packages"
