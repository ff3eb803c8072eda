#!/bin/bash
# res.sh R_PACKAGE APPLICATION_ID [EXTRA_R_PACKAGES (a:b:c)]
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# the AARs to target/aar (main) and target/aar-test (test only).  Needs, once:
#   apt-get install -y aapt android-framework-res
set -euo pipefail
PKG=$1 APPID=$2 EXTRA=${3:-} T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "res.sh: run 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res) extra=(${EXTRA//:/ })
for f in $T/aar/*.aar $T/aar-test/*.aar; do
  d=$T/aar-x/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  # AAR classes onto the class path: main AARs into target/classes, test-only ones into target/test-classes
  case $f in $T/aar-test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ -n "$(ls -A $d/res 2>/dev/null)" ] && res+=(-S $d/res)
  # an R class for every library whose R.txt is non-empty, unless src/main/java has a hand-written one
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -s $d/R.txt ] && [ ! -f src/main/java/${p//.//}/R.java ]; then extra+=($p); fi
done
# merged manifest as AGP writes it: package = applicationId, relative class names made absolute in R_PACKAGE
sed -e "s/package=\"$PKG\"/package=\"$APPID\"/" -e "s/android:name=\"\./android:name=\"$PKG./g" \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
# R.java for R_PACKAGE and the library packages, plus the compiled resources + assets that Robolectric loads
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $FW \
  -J $T/generated-sources/r --custom-package $PKG --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $T/app.ap_
# Robolectric's build-system API (binary resources): only android_resource_apk is required
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_custom_package=$PKG
PROPS
