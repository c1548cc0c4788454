#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and runs aapt over the app's and the AARs' resources: R classes go to
# target/generated-sources/r, the resources apk (with the assets) to target/resources.ap_.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/aars $T/classes $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
        done
    fi
    if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets --extra-packages "$EXTRA" \
    -J $T/generated-sources/r -F $T/resources.ap_
