#!/usr/bin/env bash
# Run by Maven before compiling: fetches the AndroidX closure of build/deps.txt (Maven puts no AAR
# on a class path), unpacks its classes into target/classes or target/test-classes, packages
# src/main/res with every AAR's res through Debian's aapt into target/resources.ap_ and compiles
# the R classes of the AAR packages.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes
if [ ! -e $T/deps/.done ]; then
  {
    echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>local</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
    grep -v '^#' build/deps.txt | while read -r g a v k s; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$k</type>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done
    echo '</dependencies></project>'
  } > $T/fetch.xml
  mvn -q -B -f $T/fetch.xml dependency:copy-dependencies -DoutputDirectory=deps \
    -Dmdep.stripVersion=true -Dmdep.prependGroupId=true
  grep -v '^#' build/deps.txt | while read -r g a v k s; do
    f=$T/deps/$g.$a.$k
    out=$T/classes
    [ "$s" = test ] && out=$T/test-classes
    [ "$s" = plugin ] && continue
    if [ "$k" = aar ]; then
      d=$T/aar/$s/$g.$a
      mkdir -p $d
      unzip -qo $f -d $d
      for j in $d/classes.jar $d/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d $out
      done
    else
      unzip -qo $f -d $out
    fi
  done
  find $T/classes $T/test-classes -name module-info.class -delete
  # AAR res is written for aapt2: aapt v1 wants ids as items and knows no android:lStar (API 29).
  find $T/aar/main -path '*/res/*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/]*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"/d' {} +
  touch $T/deps/.done
fi

# Pins the ids of the checked-in R files, attr and array swapped for aapt.
NAMESPACE=io/github/galvetro/hyperoskeyboardfix
R_FILES="src/main/java/$NAMESPACE/R.java $(find src/main/java -name R.java ! -path "*/$NAMESPACE/*")"
rm -rf $T/pub $T/gen && mkdir -p $T/pub/values $T/gen
java build/Res.java pub $T/pub/values/public.xml src/main/res $R_FILES
res="-S $T/pub -S src/main/res"
pkgs=""
for d in $T/aar/main/*/; do
  [ -d $d/res ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -s $d/R.txt ] && [ ! -e src/main/java/${p//.//}/R.java ] && pkgs="$pkgs:$p"
done
# Manifest attributes newer than API 29 are unknown to Debian's framework-res.
grep -v -E 'enableOnBackInvokedCallback|dataExtractionRules|localeConfig' src/main/AndroidManifest.xml > $T/gen/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --custom-package ${NAMESPACE//\//.} --no-version-vectors -M $T/gen/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages "${pkgs#:}" -J $T/gen -F $T/resources.ap_
java build/Res.java swap $T/resources.ap_ $T/gen $R_FILES
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
