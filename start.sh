#!/usr/bin/env bash
# Starts the app (after `mvn -B test` has built it): the backend replacement on a loopback port, then the manifest's
# launcher activity under Robolectric against it; prints the first screen's texts and writes target/start-screen.png.
cd "$(dirname "$0")"
exec mvn -q surefire:test -Dtest=StartAppTest
