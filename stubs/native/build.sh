#!/usr/bin/env bash
# Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM:
# builds the JNI bridge. Usage: build.sh OUTDIR -> OUTDIR/native/<os.arch>/libmonobridge.so (os.arch: amd64, aarch64)
set -euo pipefail
out=${1:?usage: build.sh OUTDIR}
here=$(cd "$(dirname "$0")" && pwd)
case $(uname -m) in
	x86_64|amd64) arch=amd64 ;;
	aarch64|arm64) arch=aarch64 ;;
	*) arch=$(uname -m) ;;
esac
jdk=${JAVA_HOME:-}
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
	jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -f "$jdk/include/jni.h" ] || { echo "build.sh: no include/jni.h in JAVA_HOME or the javac JDK ($jdk)" >&2; exit 1; }
if ! echo '#include <ffi.h>' | gcc -E -x c - >/dev/null 2>&1; then
	echo "build.sh: ffi.h not found: install libffi-dev (apt-get install -y libffi-dev)" >&2
	exit 1
fi
mkdir -p "$out/native/$arch"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
	-o "$out/native/$arch/libmonobridge.so" "$here/monobridge.c" -lffi
