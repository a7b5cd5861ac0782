#!/usr/bin/env bash
# Turns the .aar dependencies copied by maven-dependency-plugin into things javac, surefire and Robolectric can use:
#   target/android/classes/          classes.jar + libs/*.jar of every compile/runtime aar, extracted
#   target/android/test-classes/     same for test-scope aars (androidx.test:monitor, ...)
#   target/generated-sources/r/      R.java for the app package (aapt) and every library package (from its R.txt)
#   target/android/resources.ap_     binary resource apk (resources.arsc + binary xml), loaded by Robolectric
#   target/generated-test-resources/robolectric/com/android/tools/test_config.properties
#   target/android/stubs-classes/    the stand-ins of stubs/java (never part of the SDK's own output)
# usage: prepare-android.sh BASEDIR TARGETDIR APP_PACKAGE ANDROID_ALL_JAR
set -euo pipefail
base=$1; target=$2; app_pkg=$3; android_all=$4
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
here=$(cd "$(dirname "$0")" && pwd)
command -v aapt >/dev/null || { echo "prepare-android: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[[ -f $framework_res ]] || { echo "prepare-android: $framework_res not found (apt-get install android-framework-res)" >&2; exit 1; }

work=$target/android
gen=$target/generated-sources/r
cfg=$target/generated-test-resources/robolectric/com/android/tools
# up-to-date check: skip everything when no input changed since the last successful run
stamp=$( { ls -l "$target"/aar/*/*.aar 2>/dev/null
           find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$base/stubs" "$here" "$framework_res" \
                -type f -printf '%p %s %T@\n' 2>/dev/null; echo "$app_pkg"; } | sort | md5sum | cut -d' ' -f1)
if [[ -f $work/stamp && $(cat "$work/stamp") == "$stamp" && -f $cfg/test_config.properties && -d $gen ]]; then
  echo "prepare-android: up to date"; exit 0
fi
rm -rf "$work" "$gen"; mkdir -p "$work/aar" "$work/res" "$work/classes" "$work/test-classes" "$gen" "$cfg"

# public attrs of the framework-res that aapt links against (API 29); newer android: attrs get filtered out
aapt dump resources "$framework_res" 2>/dev/null \
  | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+): flags=0x40000000.*/\1/p' > "$work/android-attrs.txt"

res_args=(); asset_args=(); pkgs=(); rtxts=()
unpack() { # $1 aar, $2 classes dir
  local aar=$1 out=$work/aar/$(basename "$1" .aar) j rc
  mkdir -p "$out"; unzip -qq -o "$aar" -d "$out"
  for j in "$out"/classes.jar "$out"/libs/*.jar; do
    [[ -f $j ]] || continue
    rc=0; unzip -qq -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || rc=$?
    (( rc == 0 || rc == 11 )) || { echo "prepare-android: cannot unzip $j" >&2; exit 1; }  # 11: nothing matched
  done
  echo "$out"
}
for aar in "$target"/aar/main/*.aar; do
  out=$(unpack "$aar" "$work/classes")
  name=$(basename "$out")
  pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  # an R class is needed for every library whose R.txt lists symbols (as AGP does)
  [[ -s $out/R.txt && -n $pkg ]] && { pkgs+=("$pkg"); rtxts+=("$out/R.txt"); }
  if [[ -d $out/res ]] && [[ -n $(find "$out/res" -type f -print -quit) ]]; then
    "$here/filter-res.sh" "$out/res" "$work/res/$name" "$work/android-attrs.txt"
    res_args+=(-S "$work/res/$name")
  fi
  if [[ -d $out/assets ]] && [[ -n $(find "$out/assets" -type f -print -quit) ]]; then
    asset_args+=(-A "$out/assets")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  [[ -f $aar ]] && unpack "$aar" "$work/test-classes" >/dev/null
done

app_res=(); [[ -d $base/src/main/res ]] && app_res=(-S "$base/src/main/res")
assets=(); [[ -d $base/src/main/assets ]] && assets=(-A "$base/src/main/assets")
assets+=("${asset_args[@]}")
# One aapt run: binary resource apk + R.java of the app + R.txt (all symbols with their final ids).
# On duplicates the first -S wins: app res first, then libraries (only merged declare-styleables overlap).
aapt package -f -m --no-crunch --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$framework_res" --custom-package "$app_pkg" -J "$gen" --output-text-symbols "$work" \
  -F "$work/resources.ap_" 2>&1 | { grep -v 'libpng warning' || true; }
[[ ${PIPESTATUS[0]} -eq 0 ]] || { echo "prepare-android: aapt failed" >&2; exit 1; }

# Library R classes, as AGP makes them: the symbols of the aar's own R.txt, with the app's final ids.
# (aapt --extra-packages would also work, but writes the full app R into every package: ~10 s slower.)
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [[ $pkg == "$app_pkg" ]] && continue
  dir=$gen/${pkg//.//}; mkdir -p "$dir"
  rtxt=$(for i in "${!pkgs[@]}"; do if [[ ${pkgs[$i]} == "$pkg" ]]; then echo "${rtxts[$i]}"; fi; done)
  sort -u $rtxt | \
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    { k = $2 " " $3
      if (!(k in val)) next   # resource gone from a newer dependency version: AGP drops it too
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {\n  private R() {}"
          for (t in body) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, body[t]
          print "}" }
  ' "$work/R.txt" - > "$dir/R.java"
done

# stand-ins of the host, Unity and the outside SDKs: compiled apart, seen by javac and surefire only
mkdir -p "$work/stubs-classes"
stubs=$(find "$base/stubs/java" -name '*.java' 2>/dev/null || true)
if [[ -n $stubs ]]; then
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$work/stubs-classes" \
    -cp "$android_all:$work/classes" $stubs
  [[ -d $base/stubs/data ]] && cp -r "$base/stubs/data/." "$work/stubs-classes/"
fi

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "$stamp" > "$work/stamp"
echo "prepare-android: $(ls "$target"/aar/main/*.aar | wc -l) aars, R for $app_pkg + ${#pkgs[@]} library packages"
