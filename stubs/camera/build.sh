#!/bin/bash
# Builds the stand-ins for the camera devices and their vendor SDKs (devices are not rebuilt):
#   OUTDIR/libvidsdk.so  the SDK library, given to the JVM with LD_PRELOAD
#   OUTDIR/camera        the camera program: camera PORT SERIAL CHANNELS USER PASSWORD [127.x.y.z]
# Usage: build.sh OUTDIR
set -euo pipefail
out=${1:?usage: build.sh OUTDIR}
src=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
gcc -O2 -Wall -shared -fPIC -pthread -o "$out/libvidsdk.so" "$src/vidsdk.c"
gcc -O2 -Wall -o "$out/camera" "$src/camera.c"
