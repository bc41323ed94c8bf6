#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and runs aapt once over the app's
# resources and theirs: R for every package, and the resource package that Robolectric loads.
set -e
t=target
pkgs=(); res=()
for a in $t/aar/*.aar; do
  n=$(basename $a .aar); d=$t/aar/$n
  rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d $t/classes; fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' $d/res/values*/*.xml
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
