#!/usr/bin/env bash
# Builds the app: installs Debian's aapt when missing, takes the served AARs' classes out to
# lib/aar-classes.jar, makes R and the resource package with aapt into gen/, then runs Maven
# with the given arguments (default: test). BUILD_DIR sets Maven's output folder.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

if [ ! -f lib/aar-classes.jar ] || [ ! -d lib/res/ultra-ptr ]; then
  rm -rf lib && mkdir -p lib/x
  mvn -q -f aars/pom.xml dependency:copy-dependencies -DoutputDirectory=../lib/aar
  for f in lib/aar/*; do
    case "$f" in
      */annotation-*|*/annotations-*|*/kotlin-*) ;;
      *.aar) unzip -qo "$f" classes.jar -d lib/tmp && { unzip -qo lib/tmp/classes.jar -d lib/x || [ $? -le 1 ]; } ;;
      *.jar) unzip -qo "$f" -d lib/x ;;
    esac
  done
  rm -rf lib/x/META-INF && (cd lib/x && jar cf ../aar-classes.jar .)
  # ultra-ptr's views read their own styleable: its resources join the app's
  mkdir -p lib/res/ultra-ptr && unzip -qo lib/aar/ultra-ptr-*.aar 'res/*' -d lib/res/ultra-ptr
  rm -rf lib/x lib/tmp
fi

GEN="${BUILD_DIR:-target}/gen"
rm -rf "$GEN" && mkdir -p "$GEN/r" "$GEN/config/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$GEN/r" -M src/main/AndroidManifest.xml -S src/main/res -S lib/res/ultra-ptr/res -A src/main/assets \
  -I "$FRAMEWORK" -F "$GEN/resources.ap_" \
  --extra-packages com.meldarix.utils:com.wellatec.appupdate:datewheel.raiing.com.datewheel_libary:in.srain.cube.views.ptr
cat > "$GEN"/config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$GEN")/resources.ap_
android_custom_package=com.wellatec.thermometer
PROPS

# the stand-ins for the native algorithm libraries (stubs/native), for this machine
JDK="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$GEN/../native"
for lib in CTMAlarmProcess:ctm_alarm CTMProcess:ctm_process TSSensor:tssensor; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" "stubs/native/${lib#*:}.c" -o "$GEN/../native/lib${lib%%:*}.so"
done

[ $# -gt 0 ] || set -- test
exec mvn -B ${BUILD_DIR:+-Dbuild.dir="$BUILD_DIR"} "$@"
