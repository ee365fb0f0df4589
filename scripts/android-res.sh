#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes where javac and surefire see them, and runs Debian's aapt over
# the app's and the libraries' resources. It leaves R classes in target/generated-sources/r and the
# resource table target/resources.ap_, which Robolectric finds through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
x=$t/aar-x
gen=$t/generated-sources/r
rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

res=()
pkgs=()
for aar in "$t"/aar/*.aar; do
    d=$x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        # material's resources override appcompat's, so they go first
        case "$d" in
            */material-*) res=("$d/res" "${res[@]}") ;;
            *) res+=("$d/res") ;;
        esac
    fi
done

# aapt v1 reads neither <id name=".."/> in values nor a format on android: attributes
find "$x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +

# material refers to ids declared in other files: declare every id the libraries use
ids=$x/ids/res/values
mkdir -p "$ids"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' "${res[@]}" | sed -E 's#@\+?id/##' | sort -u |
        sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/generated_ids.xml"

args=()
for r in "${res[@]}"; do args+=(-S "$r"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${args[@]}" -S "$x/ids/res" \
    --extra-packages "$extra" \
    --min-sdk-version 21 --target-sdk-version 29 \
    -J "$gen" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.fenrebex.easymemory
EOF
