#!/bin/bash
# Writes src/main/res/values/public.xml: every resource that src/main/res defines, pinned to its number in R.java,
# and values/ids.xml declaring every id (aapt pins an id only once values declare it).
set -e
cd "$(dirname "$0")/.."
out=$(mktemp -d)
rm -f src/main/res/values/public.xml src/main/res/values/ids.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -m -J "$out"
list() { awk '/public static final class/ { cls = $5 }
  /public static final int [A-Za-z0-9_]+ *= *0x/ { sub(/;.*/, ""); split($0, kv, "="); n = kv[1]; sub(/.*int /, "", n); gsub(/ /, "", n)
    v = kv[2]; gsub(/ /, "", v); print cls, n, v }' "$1"; }
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join <(list "$out/com/ralnotec/xuema/R.java" | awk '{print $1"."$2}' | sort) \
       <(list src/main/java/com/ralnotec/xuema/R.java | awk '{print $1"."$2, $3}' | sort) |
  awk '{ split($1, t, "."); printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", t[1], t[2], $2 }'
  echo '</resources>'
} > src/main/res/values/public.xml
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  list "$out/com/ralnotec/xuema/R.java" | awk '$1 == "id" { printf "    <item type=\"id\" name=\"%s\" />\n", $2 }'
  echo '</resources>'
} > src/main/res/values/ids.xml
rm -rf "$out"
