#!/usr/bin/env bash
# Serialised offline compile for parallel work: prints javac errors only.
cd "$(dirname "$0")/.." && flock /tmp/mvn.lock mvn -q -B -o compile 2>&1 | grep -E "ERROR.*\.java|symbol|location" | sed 's|.*/mp3musicdownload/||'
