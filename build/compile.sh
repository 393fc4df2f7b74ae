#!/usr/bin/env bash
# Parallel work: compiles (or, with test arguments, tests) in a build folder of the caller's own,
# BUILD_DIR (default target).
cd "$(dirname "$0")/.." && mvn -q -B -o -Dbuild.dir="${BUILD_DIR:-$PWD/target}" "${@:-compile}" 2>&1
