#!/usr/bin/env bash
# Makes R (for com.cyvolio.cloud, com.cyvolio and the appcompat library) and the resource apk that
# Robolectric reads, with Debian's aapt against Debian's framework-res.apk.
# Usage: aapt.sh <gen dir> <apk out>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$1; apk=$2
mkdir -p "$gen" "$(dirname "$apk")"
args=(package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml"
      -S "$root/src/main/res" -S "$root/libs/target/aar/appcompat-v7/res"
      -I /usr/share/android-framework-res/framework-res.apk
      --extra-packages com.cyvolio:android.support.v7.appcompat -F "$apk")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
exec aapt "${args[@]}"
