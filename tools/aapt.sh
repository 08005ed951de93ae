#!/usr/bin/env bash
# Unpacks the AARs onto the class paths and runs Debian's aapt to make R and the resource apk.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
unpack() { # aar-folder classes-folder
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        n=$(basename "$a" .aar)
        rm -rf "$t/aar/$n" && unzip -qo "$a" -d "$t/aar/$n"
        for j in "$t/aar/$n/classes.jar" "$t/aar/$n"/libs/*.jar; do
            [ -e "$j" ] && unzip -qo "$j" -d "$2"
        done
        rm -rf "$2/META-INF"
    done
}
unpack $t/aar-files $t/classes
unpack $t/aar-test-files $t/test-classes
res=(-S src/main/res)
for d in $t/aar/*/res; do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r \
    --extra-packages com.viewpagerindicator:se.emilsjolander.stickylistheaders:android.support.v7.appcompat \
    -F $t/resources.ap_
rm -f $t/generated-sources/r/com/galnoto/columbusnewsteam/Manifest.java
