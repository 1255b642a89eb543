#!/bin/bash
# Fails when a resource that aapt numbered (its R.java, $1) has another number in the first commit's R.java ($2).
ids() {
  awk '/public static final class/ { cls = $5 }
       /public static final int [A-Za-z0-9_]+ *= *0x/ {
         sub(/;.*/, ""); split($0, kv, "="); name = kv[1]; sub(/.*int /, "", name); gsub(/ /, "", name)
         v = kv[2]; gsub(/ /, "", v); print cls "." name "=" tolower(v) }' "$1" | sort
}
bad=$(comm -23 <(ids "$1") <(ids "$2"))
if [ -n "$bad" ]; then
  echo "Resource numbers differ from R.java:"; echo "$bad"; exit 1
fi
