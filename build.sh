#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that Maven copied
# to target/aars, puts their classes on the class path, compiles the app's and the libraries'
# resources with aapt (v1) into target/app.ap_, writes the R classes and Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/rtxt
mkdir -p $T/aar $T/generated-sources/r $T/rtxt $T/classes $T/test-classes/com/android/tools

RES=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt2-only syntax that aapt (v1) refuses
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        RES+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I $FRAMEWORK \
    -J $T/generated-sources/r -F $T/app.ap_ --output-text-symbols $T

# Each library's R class, with the ids the app's R.txt gave to its resources.
for dir in $T/aar/*; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    cat "$dir/R.txt" >> "$T/rtxt/$pkg"
done
for list in $T/rtxt/*; do
    pkg=$(basename "$list")
    out=$T/generated-sources/r/${pkg//.//}
    mkdir -p "$out"
    sort -u "$list" | awk -v pkg="$pkg" '
        NR == FNR { key = $2 " " $3; value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); ids[key] = value; next }
        ($2 " " $3) in ids { fields[$2] = fields[$2] "        public static " $1 " " $3 " = " ids[$2 " " $3] ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (type in fields) print "    public static final class " type " {\n" fields[type] "    }"
            print "}"
        }' $T/R.txt - > "$out/R.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velvolin.lovegg
EOF
