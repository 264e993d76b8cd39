#!/usr/bin/env bash
# Unpacks each AAR in the folder given into a folder of its own name: Maven has no AAR unpacker.
set -euo pipefail
cd "$1"
for aar in *.aar; do
    rm -rf "${aar%.aar}"
    mkdir "${aar%.aar}"
    (cd "${aar%.aar}" && jar xf "../$aar")
done
