#!/usr/bin/env bash
# The Android steps Maven has no plugin for: unpacks the AARs (jetifying SmartRefreshLayout's), puts their classes
# into target/classes, links the app's and the libraries' resources in one aapt run, writes the app's R, a slim R
# for each library package, and the config through which Robolectric finds the resources.
# Arguments: the AARs' paths (':'-separated, declaration order), the class path that holds the jetifier.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target A=$PWD/target/aars G=$PWD/target/generated-sources/r
IFS=: read -ra AARS <<< "$1"
mkdir -p "$A" "$T/classes" "$G" "$T/test-classes/com/android/tools"
if [ ! -f "$A/.done" ]; then
  jet=()
  for f in "${AARS[@]}"; do
    case $(basename "$f") in refresh-*) jet+=("$f" "$A/$(basename "$f")") ;; esac
  done
  java -cp "$2" build/Jetify.java "${jet[@]}"
  for f in "${AARS[@]}"; do
    n=$(basename "$f" .aar); [ -f "$A/$n.aar" ] && f=$A/$n.aar
    unzip -qo "$f" -d "$A/$n"
    for j in "$A/$n"/classes.jar "$A/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'
    done
  done
  # What aapt1 rejects in these libraries' resources.
  find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$A" -path '*/material*/res/layout*' -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
  touch "$A/.done"
fi
res=(-S src/main/res)
for f in "${AARS[@]}"; do d=$A/$(basename "$f" .aar)/res; [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$G" -F "$T/resources.ap_" --output-text-symbols "$T"
# A slim R for each library package: the symbols its R.txt names, with the values the app's R.txt gives them.
rm -rf "$A/rtxt"; mkdir -p "$A/rtxt"
for f in "${AARS[@]}"; do
  d=$A/$(basename "$f" .aar)
  [ -s "$d/R.txt" ] || continue
  cat "$d/R.txt" >> "$A/rtxt/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
for p in "$A"/rtxt/*; do
  pkg=$(basename "$p") out=$G/$(basename "$p" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  sort -u "$p" | sort -s -k2,2 | awk -v pkg="$pkg" '
    BEGIN { print "package " pkg ";\npublic final class R {" }
    FNR == NR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    !(($2 " " $3) in v) { next }
    $2 != cur { if (cur != "") print "  }"; print "  public static final class " $2 " {"; cur = $2 }
    { print "    public static " $1 " " $3 " = " v[$2 " " $3] ";" }
    END { if (cur != "") print "  }"; print "}" }' "$T/R.txt" - > "$out"
done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.valnerix.yjw.paodekuaiqinjie\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
