#!/usr/bin/env bash
# Stand-in build: not the engine. Turns the JNI headers that javac wrote into C trampolines that
# hand every native call of the library to the stand-in's Java code (standin.Engine), and builds
#   <target>/standin/lib/libCumulusJCBoot.so   Cumulus.loadGlobally, addToPathEnvVar
#   <target>/standin/lib/libCumulusJC.so       every other native of the library
#   <target>/standin/classes                   the stand-in's Java code (stubs/java)
# Run by Maven in process-classes: bash stubs/build.sh target
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$(cd "${1:-target}" && pwd)
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
out=$target/standin
gen=$target/standin-gen
mkdir -p "$out/lib" "$out/classes" "$gen"
inc=(-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -I"$here")
"$JAVA_HOME/bin/java" "$here/GenTrampolines.java" "$target/jni" "$gen/trampolines.c"
gcc -shared -fPIC -O1 -w "${inc[@]}" -o "$out/lib/libCumulusJC.so" "$here/call.c" "$gen/trampolines.c"
gcc -shared -fPIC -O1 "${inc[@]}" -o "$out/lib/libCumulusJCBoot.so" "$here/boot.c" -ldl
rm -rf "$out/classes"
"$JAVA_HOME/bin/javac" -nowarn -encoding UTF-8 -cp "$target/classes" -d "$out/classes" $(find "$here/java" -name '*.java')
