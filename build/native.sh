#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native into <out dir>: each .c names in a "LIBS:" line of
# its header the libraries it stands for, and one lib<name>.so is made for each name.
# Usage: native.sh <out dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out"
jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for src in "$root"/stubs/native/*.c; do
  [ -e "$src" ] || continue
  libs=$(sed -n 's/^ \* LIBS: //p' "$src" | head -1)
  first=""
  for lib in $libs; do
    if [ -z "$first" ]; then
      gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$out/lib$lib.so" "$src" -lpthread
      first="$out/lib$lib.so"
    else
      cp "$first" "$out/lib$lib.so"
    fi
  done
done
