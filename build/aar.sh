#!/bin/bash
# Unpacks each AAR copied to target/aars: its classes.jar into target/classes (so javac and
# surefire see them) and its res/ for aapt; then aapt makes R.java and the resource package.
set -e
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r
RES=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "../../../$aar" 'classes.jar' 'res/*' 'libs/*' 2>/dev/null || true)
    [ -f "$dir/classes.jar" ] && (cd $T/classes && unzip -qo "../aar-res/$name/classes.jar" -x 'META-INF/*')
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && (cd $T/classes && unzip -qo "../../$lib" -x 'META-INF/*'); done
  fi
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:com.google.android.gms.base:com.google.android.gms.common:com.ogaclejapan.smarttablayout
