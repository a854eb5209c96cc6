#!/usr/bin/env bash
# The start command: builds, then runs the backend stand-in and the app's launcher on the phone stand-in
# (host.StartApp), reading commands from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.StartApp
