#!/bin/bash
# Run by Maven (generate-sources): unpacks the copied AARs (Maven puts none on a class path),
# their classes into target/classes, the test-only ones into target/test-aar-classes, then builds
# R and the resource table with Debian's aapt.
set -e
T=target
res=() pkgs=()
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r
for a in $T/aars/*.aar $T/test-aars/*.aar; do
    n=$(basename "$a" .aar) d=$T/aar/$n out=$T/classes
    [[ $a == $T/test-aars/* ]] && { [ -e $T/aars/$n.aar ] && continue; out=$T/test-aar-classes; }
    mkdir -p $d && unzip -qo "$a" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    [ $out = $T/classes ] || continue
    [ -d $d/res ] && res+=(-S $d/res)
    [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages $extra} -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
