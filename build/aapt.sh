#!/usr/bin/env bash
# Builds the app's resource table with Debian's aapt so that its ids are R.java's values, writes
# the libraries' R classes, and tells Robolectric where the table is.
# Usage: aapt.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
res=$base/src/main/res
manifest=$base/src/main/AndroidManifest.xml
rjava=$base/src/main/java/com/pelvavia/bianlichengclient/R.java
framework=/usr/share/android-framework-res/framework-res.apk
libs=$target/libs
genres=$target/generated-res
work=$target/aapt
gen=$target/generated-sources/r
mkdir -p "$genres/values" "$work" "$gen" "$target/assets"
libres=(-S "$libs/pulltorefresh/res" -S "$libs/staggeredgrid/res")
packages=com.handmark.pulltorefresh.library:com.etsy.android.grid

# R.java's members as "type name value", one a line (styleables left out).
awk '/static final class/ { type = $5 }
     /public static final int [a-zA-Z_]/ && type != "styleable" {
       split($0, a, "int "); split(a[2], b, "="); gsub(/[ ;\t]/, "", b[1]); gsub(/[ ;\t]/, "", b[2]);
       print type, b[1], b[2] }' "$rjava" > "$work/r-members.txt"

# 1. Every id name in R.java is declared.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '$1 == "id" { printf "    <item type=\"id\" name=\"%s\"/>\n", $2 }' "$work/r-members.txt"
  echo '</resources>'
} > "$genres/values/ids.xml"
rm -f "$genres/values/public.xml"

# 2. A first pass tells which resources the res folders define.
rm -rf "$work/first" && mkdir -p "$work/first"
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$res" "${libres[@]}" -S "$genres" \
  -I "$framework" -J "$work/first"
awk '/static final class/ { type = $5 }
     /public static final int [a-zA-Z_]/ && type != "styleable" {
       split($0, a, "int "); split(a[2], b, "="); gsub(/[ ;\t]/, "", b[1]); print type, b[1] }' \
  "$work/first/com/pelvavia/bianlichengclient/R.java" > "$work/defined.txt"

# 3. Each defined resource that R.java names is pinned to R.java's value.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR { defined[$1 " " $2] = 1; next }
       defined[$1 " " $2] { id = $3; if (id !~ /^0x/) id = sprintf("0x%08x", id)
                          printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, id }' \
    "$work/defined.txt" "$work/r-members.txt"
  echo '</resources>'
} > "$genres/values/public.xml"

# 4. The table itself, and the libraries' R classes.
rm -rf "$work/final" && mkdir -p "$work/final"
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$res" "${libres[@]}" -S "$genres" \
  -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_" -J "$work/final"
rm -rf "$gen/com/handmark" "$gen/com/etsy"
mkdir -p "$gen/com/handmark/pulltorefresh/library" "$gen/com/etsy/android/grid"
cp "$work/final/com/handmark/pulltorefresh/library/R.java" "$gen/com/handmark/pulltorefresh/library/"
cp "$work/final/com/etsy/android/grid/R.java" "$gen/com/etsy/android/grid/"

# Robolectric loads this resource table.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.pelvavia.bianlichengclient
PROPS
