#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied out,
# puts their classes on the class path (target/classes, target/test-classes), and compiles the
# app's and the libraries' resources with Debian's aapt into target/resources.ap_ and R.java files.
#
# androidx.cardview.R is committed in src/main/java with ids made with attr in type 0x02, which
# Debian's aapt cannot give: each cardview resource is pinned to its id less 0x00010000, and
# ShiftResourceTypes then moves every type of the app package up by one.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
unpacked=$target/aars/unpacked
generated=$target/generated-sources/r
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked/public/values" "$generated" "$target/classes" "$target/test-classes"

libraries=()
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q "$aar" -d "$dir"
  classes=$target/classes
  [[ $aar == */test/* ]] && classes=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [[ $aar == */test/* ]] && continue
  [ -d "$dir/res" ] && libraries+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -f "$dir/R.txt" ] && [ "$package" != androidx.cardview ] && packages+=("$package")
done

# public.xml from the committed androidx.cardview.R: each id less 0x00010000
awk '
  /static final class/ { type = $5 }
  type != "styleable" && /public static final int [A-Za-z_]+ = [0-9]+;/ {
    name = $5; id = $7; sub(/;/, "", id)
    if (type == "style") gsub(/_/, ".", name)
    printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id - 65536
  }
  BEGIN { print "<resources>" } END { print "</resources>" }
' src/main/java/androidx/cardview/R.java > "$unpacked/public/values/public.xml"

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S "$unpacked/public" "${libraries[@]}" \
  -A src/main/assets \
  -J "$generated" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

java tools/ShiftResourceTypes.java "$target/resources.ap_" "$generated"
