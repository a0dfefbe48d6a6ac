# Unpacks the AARs, builds R and the resources for Robolectric.
set -e
t=$PWD/target c=$t/classes g=$t/r S= P=
mkdir -p $c/com/android/tools $g
for f in $t/dependency/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $c
  [ ! -d $d/res ] || S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $g --extra-packages ${P#:} -F $t/res.apk
javac -d $c $(find $g -name R.java)
printf "android_merged_manifest=$PWD/src/main/AndroidManifest.xml\nandroid_resource_apk=$t/res.apk\n" >$c/com/android/tools/test_config.properties
