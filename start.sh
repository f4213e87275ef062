#!/usr/bin/env bash
# The start command: serves the stub feeds on loopback and launches HomeActivity under Robolectric
# (HomeScreenExample), which prints the home screen and saves target/home.png.
set -e
cd "$(dirname "$0")"
python3 -m http.server 8724 --bind 127.0.0.1 --directory stubs/feed >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=HomeScreenExample -Dsurefire.failIfNoSpecifiedTests=false
