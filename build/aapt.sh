#!/bin/bash
# Run by Maven (generate-sources) from the project folder.
# Unpacks the AAR dependencies, merges their classes into target/classes and builds R and the resource APK with aapt.
set -e
T=target; rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -qq -o $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qq -o $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# Debian's aapt knows no res/navigation: the graphs go in as res/xml (skipped in src/main/res), and R
# gets a navigation class with their ids (below).
N=""; rm -rf $T/res-nav
if [ -d src/main/res/navigation ]; then mkdir -p $T/res-nav/xml; cp src/main/res/navigation/*.xml $T/res-nav/xml/; N="-S $T/res-nav"; fi
aapt package -f -m --auto-add-overlay --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:!navigation' \
  -M src/main/AndroidManifest.xml -S src/main/res $N $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages "cn.hxonline.yxt:cn.briretix.prtcw$P"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.briretix.student.lib
P
R=$T/generated-sources/r/com/briretix/student/lib/R.java
if [ -n "$N" ]; then
  { echo '    public static final class navigation {'
    for g in src/main/res/navigation/*.xml; do g=$(basename $g .xml); grep -m1 " int $g=" <(sed -n '/^    public static final class xml {/,/^    }/p' $R); done
    echo '    }'; echo '}'; } > $R.nav
  sed -i '$d' $R && cat $R.nav >> $R && rm $R.nav
fi
