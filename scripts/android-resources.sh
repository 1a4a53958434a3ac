#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes, links
# the app's and the libraries' resources with Debian's aapt into target/app.ap_ and compiles the
# generated R classes into target/classes. Run by the pom (antrun, generate-sources).
set -euo pipefail
framework_res=$1
target=target
rm -rf "$target/aar" "$target/r"
mkdir -p "$target/aar" "$target/r" "$target/classes"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] || continue
    # aapt v1 rejects some newer resource forms: the five edits below make them readable.
    rm -rf "$dir"/res/*-v3?
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/ format="[^"]*"( name="android:)/\1/g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
    find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -I "$framework_res" \
    -M src/main/AndroidManifest.xml -J "$target/r" -F "$target/app.ap_" -A src/main/assets \
    "${res_args[@]}"
javac -nowarn -d "$target/classes" $(find "$target/r" -name R.java)
