#!/usr/bin/env bash
# AndroidX without its POMs' dependencies, which clash, and its resources linked for Robolectric.
set -e
mkdir -p "$(dirname "$0")/target" && cd "$(dirname "$0")/target"
[ -f classes/com/android/tools/test_config.properties ] && exit 0
mkdir -p classes/com/android/tools gen aar libs
echo "activity 1.11.0 activity{,-compose}
compose.animation 1.9.4 animation{,-core}-android
compose.foundation 1.9.4 foundation{,-layout}-android
compose.material 1.7.8 material-icons-{core,extended}-android
compose.material 1.9.3 material-ripple-android
compose.material3 1.4.0 material3-android
compose.runtime 1.9.4 runtime{,-saveable}-android
compose.ui 1.9.4 ui{,-geometry,-graphics,-text,-unit,-util}-android
core 1.16.0 core{,-ktx}
core 1.0.0 core-viewtree
customview 1.0.0 customview-poolingcontainer
emoji2 1.4.0 emoji2
graphics 1.0.1 graphics-path
lifecycle 2.9.4 lifecycle-{runtime,runtime-compose,viewmodel,viewmodel-savedstate}-android
media3 1.8.0 media3-{common,container,datasource,decoder,exoplayer,extractor}
savedstate 1.3.3 savedstate{,-compose}-android
test 1.8.0 monitor
annotation 1.9.1 annotation-jvm.jar
collection 1.5.0 collection-jvm.jar
arch.core 2.2.0 core-runtime
arch.core 2.2.0 core-common.jar
lifecycle 2.9.4 lifecycle-common-jvm.jar
com.google.guava 33.3.1-android guava.jar
com.google.guava 1.0.2 failureaccess.jar
org.jetbrains.kotlin 2.2.21 kotlin-stdlib.jar
org.jetbrains.kotlinx 1.10.2 kotlinx-coroutines-{android,core-jvm}.jar
org.jetbrains.kotlinx 1.7.3 kotlinx-serialization-core-jvm.jar" | while read -r g v as; do
  [[ $g = com.* || $g = org.* ]] || g=androidx.$g
  for a in $(eval echo "$as"); do t=aar; [[ $a = *.jar ]] && t=jar a=${a%.jar}
    mvn -q dependency:copy -Dartifact=$g:$a:$v:$t -DoutputDirectory=libs
  done
done
for f in libs/*.jar; do unzip -qo "$f" -d classes; done
for f in libs/*.aar; do d=aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  P+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2); [ -d "$d/res" ] && S+=" -S $d/res"
done
sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P:1}" -F res.apk -J gen
javac -nowarn -d classes $(find gen -name R.java)
echo "android_resource_apk=$PWD/res.apk" > classes/com/android/tools/test_config.properties
