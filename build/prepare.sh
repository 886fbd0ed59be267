#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (from pom.xml), after the aars are copied to target/aars:
#  1. unzips each aar and puts its classes on the classpath (target/classes, test aars in
#     target/test-classes);
#  2. makes R (target/src) and the resource apk (target/resources.ap_) with aapt from the app's
#     manifest, res and assets and the libraries' res;
#  3. lays the sources that are in the build into target/src: src/main/java and stubs/java, less
#     the files named in build/not-in-build.txt, so that both compilers read exactly these;
#  4. writes the test configuration that tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.ralsavia.android.weinmagazinde

unpack() { # aar-folder classes-folder
    local dir=$1 out=$2
    mkdir -p "$T/aar" "$out"
    for aar in "$T/aars/$dir"/*.aar; do
        [ -e "$aar" ] || continue
        local name
        name=$(basename "$aar" .aar)
        [ -d "$T/aars/main" ] && [ "$dir" = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
        local x="$T/aar/$name"
        if [ ! -e "$x/.done" ]; then
            rm -rf "$x"; mkdir -p "$x"
            unzip -q -o "$aar" -d "$x"
            # aapt1 does not read these aapt2 forms
            if [ -d "$x/res" ]; then
                find "$x/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
                find "$x/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
            fi
            touch "$x/.done"
        fi
        if [ ! -e "$out/.aar-$name" ]; then
            [ -e "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$out"
            for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
            touch "$out/.aar-$name"
        fi
    done
}
if [ "${1:-}" != r ]; then # `prepare.sh r` only makes R and the resource apk
unpack main "$T/classes"
unpack test "$T/test-classes"
fi

# R and the resource apk
res_args=(-S src/main/res)
packages=()
for x in "$T"/aar/*/; do
    [ -e "$T/aars/main/$(basename "$x").aar" ] || continue
    [ -d "$x/res" ] && res_args+=(-S "$x/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" "${res_args[@]}" -A src/main/assets -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"

[ "${1:-}" = r ] && exit 0

# the sources in the build
rm -rf "$T/src"; mkdir -p "$T/src"
python3 - "$T/src" <<'EOF'
import os, shutil, sys
out = sys.argv[1]
left_out = set()
for line in open('build/not-in-build.txt', encoding='utf-8'):
    line = line.split('#')[0].strip()
    if line:
        left_out.add(line)
for top in ('src/main/java', 'stubs/java'):
    for root, _, files in os.walk(top):
        for f in files:
            p = os.path.join(root, f)
            if f.endswith(('.java', '.kt')) and p not in left_out:
                dst = os.path.join(out, os.path.relpath(p, top))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(p, dst)
EOF
cp -r "$T/generated-sources/r/." "$T/src/"

# where Robolectric finds the resources
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
EOF
