#!/usr/bin/env bash
# Android resources and AARs for a plain-Maven build, with Debian's aapt (v1, Android 10).
# Run by exec-maven-plugin in generate-sources (see pom.xml); needs: aapt, android-framework-res,
# unzip (or the JDK's jar), GNU sed.
#
#  1. unpacks every AAR that maven-dependency-plugin:build-classpath listed, in Maven's order, in
#     target/aars/main-aars.txt and target/aars/test-aars.txt, into target/aars/<file name>/
#     and rewrites the few things in their res/ that aapt 10 rejects (fix_res below)
#  2. puts each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes),
#     where javac and surefire find them (Maven puts no AAR on a class path)
#  3. runs aapt once: R.java for the app and the resource package target/aapt/resources.ap_ that
#     Robolectric loads; then an R.java for every library package, with the same ids
#  4. writes target/generated-test-resources/aapt/com/android/tools/test_config.properties
#
# Usage: aapt.sh BASEDIR BUILD_DIR
set -euo pipefail

BASEDIR=$1
BUILD_DIR=$2

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
JAVA_SRC=$BASEDIR/src/main/java
AAR_DIR=$BUILD_DIR/aars
GEN_DIR=$BUILD_DIR/generated-sources/aapt
OUT_DIR=$BUILD_DIR/aapt
AP=$OUT_DIR/resources.ap_
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
TEST_CONFIG_DIR=$BUILD_DIR/generated-test-resources/aapt/com/android/tools

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "$MANIFEST missing" >&2; exit 1; }

# unzip is much faster than one JVM per archive; the JDK's jar is the fallback
extract() { # ZIP DEST
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qqo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

# Rewrites what aapt2 accepts in AAR resources but aapt 10 rejects
fix_res() { # RES_DIR
  local d f
  # folders for API 30+ (values-v31, values-night-v31, ...) refer to framework resources aapt 10
  # lacks (@android:color/system_neutral1_1000, ...); Robolectric then uses the base folders
  for d in "$1"/*; do
    [[ $d =~ -v(3[0-9]|[4-9][0-9])$ ]] && rm -rf "$d"
  done
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    # <id name="x"/>                         -> <item type="id" name="x"/>   (lifecycle, savedstate)
    # <dimen name="x">30%</dimen>             -> fraction item                (material 1.6)
    # <attr format="float" name="android:alpha"/> inside a declare-styleable: aapt 10 takes the
    #   format as a second definition of the framework attribute            (constraintlayout)
    sed -E -i \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}

# unpacks one list of AARs (once); prints the unpacked folders in the list's order
unpack_list() { # LIST_FILE CLASSES_DIR
  local list=$1 classes=$2 aar dir jar
  [ -s "$list" ] || return 0
  mapfile -t aars < <(tr ':' '\n' < "$list")
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$AAR_DIR/$(basename "$aar" .aar)
    if [ ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir"
      extract "$aar" "$dir"
      [ -d "$dir/res" ] && fix_res "$dir/res"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$classes"
      done
      # utilcode's BusUtils needs its Gradle plugin: the stand-in in stubs/android replaces it
      rm -f "$classes"/com/blankj/utilcode/util/BusUtils*.class
      touch "$dir/.unpacked"
    fi
    echo "$dir"
  done
}

# a changed set of AARs would leave stale library classes behind: start the classes over
lists=$(cat "$AAR_DIR/main-aars.txt" "$AAR_DIR/test-aars.txt" 2>/dev/null || true)
if [ "$lists" != "$(cat "$AAR_DIR/.last-lists" 2>/dev/null || true)" ]; then
  find "$AAR_DIR" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
  rm -rf "$CLASSES" "$TEST_CLASSES"
fi
mkdir -p "$AAR_DIR" "$CLASSES" "$TEST_CLASSES"
unpack_list "$AAR_DIR/main-aars.txt" "$CLASSES" > "$AAR_DIR/main-dirs.txt"
unpack_list "$AAR_DIR/test-aars.txt" "$TEST_CLASSES" > "$AAR_DIR/test-dirs.txt"
printf '%s' "$lists" > "$AAR_DIR/.last-lists"
mapfile -t main_dirs < "$AAR_DIR/main-dirs.txt"

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$MANIFEST")
[ -n "$app_pkg" ] || { echo "$MANIFEST has no package=\"...\" (aapt 10 needs it)" >&2; exit 1; }

# the app's res first: the first -S wins, so the app overrides libraries; then the libraries in
# Maven's order (a library before the libraries it depends on)
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
declare -A lib_symbols=()   # library package -> its AARs' R.txt files
extra_pkgs=()                # library packages whose AAR has no R.txt: aapt writes their full R
for dir in "${main_dirs[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(pkg_of "$dir/AndroidManifest.xml")
    if [ -f "$JAVA_SRC/${pkg//.//}/R.java" ]; then
      echo "aapt: WARNING $JAVA_SRC/${pkg//.//}/R.java exists: no R generated for $pkg;" \
           "its ids will not match resources.ap_ (delete it to have aapt generate it)" >&2
    elif [ "$pkg" != "$app_pkg" ]; then
      if [ -f "$dir/R.txt" ]; then
        lib_symbols[$pkg]+="$dir/R.txt "
      else
        extra_pkgs+=("$pkg")
      fi
    fi
  fi
done
extra=$(printf '%s\n' "${extra_pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

# aapt 10 wants an id declared before a layout refers to it with @id/ (aapt2 does not):
# declare every id the libraries' R.txt files name and every @+id/ of the app's res
rm -rf "$OUT_DIR" "$GEN_DIR"
mkdir -p "$OUT_DIR/ids-res/values" "$GEN_DIR" "$TEST_CONFIG_DIR"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  {
    for dir in "${main_dirs[@]}"; do
      [ -f "$dir/R.txt" ] && awk '$1 == "int" && $2 == "id" { print $3 }' "$dir/R.txt"
    done
    { [ -d "$APP_RES" ] && grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$APP_RES" --include='*.xml' || true; } | sed 's#@+id/##'
  } | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$OUT_DIR/ids-res/values/ids.xml"
res_args+=(-S "$OUT_DIR/ids-res")

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

set -x
"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  --output-text-symbols "$OUT_DIR" \
  -J "$GEN_DIR" \
  -F "$AP"
{ set +x; } 2>/dev/null

# A library's R: the symbols its R.txt names, with the app's final values (as the Android Gradle
# plugin does). aapt's own --extra-packages would write every resource into every library R
# (2.5 MB of Java each), which makes javac slow.
write_lib_r() { # PACKAGE R_TXT...
  local pkg=$1; shift
  mkdir -p "$GEN_DIR/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR {                      # the app R.txt: "int type name 0x7f..." / "int[] styleable name { ... }"
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next
    }
    {
      key = $2 " " $3
      if (seen[key]++) next
      if (!(key in val)) { missing++; next }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[key] ";\n"
    }
    END {
      print "/* Generated by build/aapt.sh from the library R.txt and the app symbols. */"
      print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= n; i++) {
        print "  public static final class " order[i] " {\n    private " order[i] "() {}"
        printf "%s", body[order[i]]
        print "  }"
      }
      print "}"
      if (missing) printf "aapt: %s: %d symbols of R.txt not in the app resources\n", pkg, missing > "/dev/stderr"
    }' "$OUT_DIR/R.txt" "$@" > "$GEN_DIR/${pkg//.//}/R.java"
}
for pkg in "${!lib_symbols[@]}"; do
  # shellcheck disable=SC2086
  write_lib_r "$pkg" ${lib_symbols[$pkg]}
done

cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$app_pkg
EOF
echo "aapt: R for $app_pkg, ${!lib_symbols[*]}${extra:+ ${extra//:/ }}"
echo "aapt: resources in $AP"
