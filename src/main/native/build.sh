#!/bin/sh
# Builds the JNI libraries the audio code loads into target/native: liblame.so and
# libmpg123-jni.so (glue over Debian's libmp3lame-dev and libmpg123-dev) and libeval.so (the
# scoring stand-in in stubs/native). Run from anywhere; paths are taken from this file.
set -e
ROOT=$(cd "$(dirname "$0")/../../.." && pwd)
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=/usr/lib/jvm/default-java
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
OUT="$ROOT/target/native"
CFLAGS="-shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
mkdir -p "$OUT"
gcc $CFLAGS -o "$OUT/liblame.so" "$ROOT/src/main/native/lame.c" -lmp3lame -lpthread
gcc $CFLAGS -o "$OUT/libmpg123-jni.so" "$ROOT/src/main/native/mpg123_jni.c" -lmpg123 -lpthread
gcc $CFLAGS -o "$OUT/libeval.so" "$ROOT/stubs/native/eval.c" -lm
