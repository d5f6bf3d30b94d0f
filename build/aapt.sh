#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the classpath and compiles the resources with aapt.
set -euo pipefail
aars=$1 target=$2
res=() pkgs=()
for f in "$aars"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id"> but not the newer <id> tag
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in "$aars"-test/*.aar; do
  if [ ! -f "$aars/${f##*/}" ]; then
    unzip -p "$f" classes.jar > "$target/t.jar"; mkdir -p "$target/test-classes"; unzip -qo "$target/t.jar" -d "$target/test-classes"
  fi
done
# packages of this code that import an R of their own: they get the same ids as the app
pkgs+=(com.velvera.base com.velvera.novel com.velvera.update link.enjoy.global link.enjoy.global.common.login)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d "$target/classes" $(find "$target/generated-sources/r" -name R.java)
# the native library that StartActivity loads: nothing in it is called
mkdir -p "$target/jni"
gcc -shared -fPIC -o "$target/jni/libnative-lib.so" src/main/cpp/native-lib.c
