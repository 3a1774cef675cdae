#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars (main) and target/test-aars (test only), puts their classes in target/classes or
# target/test-classes, and builds R for the app and every main AAR's package with Debian's aapt,
# against Debian's framework-res.apk.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # $1 aar, $2 where its classes go
  local dir=${1%.aar}
  [[ -d $dir ]] || { mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null
  done
  return 0
}
res=()
pkgs=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  dir=${aar%.aar}
  [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview's R is in src/main/java.
  [[ -n $pkg && $pkg != androidx.cardview ]] && pkgs+=("$pkg")
done
for aar in "$target"/test-aars/*.aar; do
  [[ -f $target/aars/$(basename "$aar") ]] || unpack "$aar" "$target/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
